package com.PelbeRa.GTV.socialmedia;

/**
 * interface which will be executed by each social media functionality for login.
 */

public interface OnSocialLoginListener {
    /**
     * Receives the user data a provider gathered. Which fields are filled depends on the provider.
     */
    void onSocialLogin(SocialMedia socialMedia);
}
