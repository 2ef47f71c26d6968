/*
 * Holds one network's share state as plain fields. The provider name is fixed when the object is
 * built; set later are the image or video location, the user's access token and secret, the
 * consumer key and secret, and the screen mode. ShareOnTwitter fills the token pair after
 * authorization, and the share methods of ShareOnFacebook, ShareOnInstagram and ShareOnTwitter
 * read image as the file path or link to share. Every field except provider starts null.
 */
package com.pelbera.socialmedia;

/**
 * The network a share goes to ("facebook", "twitter", "instagram", "gmail"), the user's tokens
 * there and what is shared (image: a path or URL).
 */
public class SocialMedia
{
    /**
     * The only field with no setter, so the provider stays the same for the object's life.
     */
    private String provider;
    private String image;
    private String accessToken;
    private String accessTokenSecret;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String screenMode;

    public SocialMedia(String provider)
    {
        this.provider = provider;
    }

    public String getProvider()
    {
        return provider;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret()
    {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret)
    {
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getTwitterConsumerKey()
    {
        return twitterConsumerKey;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey)
    {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public String getTwitterConsumerSecret()
    {
        return twitterConsumerSecret;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret)
    {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    /** The account's show_screen ("upload_photo" or "photo_gallery"). */
    public String getScreenMode()
    {
        return screenMode;
    }

    public void setScreenMode(String screenMode)
    {
        this.screenMode = screenMode;
    }
}
