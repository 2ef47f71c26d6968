/*
 * Called by BaseSocialMedia.loggedIn with the network's user.
 */
package com.pelbera.socialmedia;

/**
 * Hears that the user may share on a network; the share follows from there.
 */
public interface OnSocialLoginListener
{
    void onSocialLogin(SocialMedia socialMedia);
}
