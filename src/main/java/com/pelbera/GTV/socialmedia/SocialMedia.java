/*
 * A plain mutable holder with only the default constructor: every field starts null, setters store
 * values as given, and getters return them unchanged, with no empty-string fallback like
 * GalleryImage's. One instance carries both the user's identity and everything a share call reads.
 */
package com.PelbeRa.GTV.socialmedia;

/**
 * The signed-in social account handed from login() to the share calls: the provider and the
 * user's id, e-mail and name, the access token pair (Twitter), the picture or local file to share,
 * the app's Twitter consumer key pair and the screen mode (show_screen) the share came from.
 */
public class SocialMedia {

    private String provider;
    private String providerId;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * Text only; nothing here tells a remote address from a local path.
     */
    private String image;
    /**
     * The token and its secret are stored separately; a share call reads each through its own
     * getter.
     */
    private String accessToken;
    private String accessTokenSecret;
    /**
     * The app's consumer key pair sits beside the user's token pair in the same object.
     */
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String screenMode;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getTwitterConsumerKey() {
        return twitterConsumerKey;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public String getTwitterConsumerSecret() {
        return twitterConsumerSecret;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }
}
