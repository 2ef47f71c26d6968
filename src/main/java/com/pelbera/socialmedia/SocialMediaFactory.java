/*
 * Keeps one shared factory that builds a new sharer for each choice and passes it the activity
 * held in context. That activity must be set with setContext before getSocialMedia is called, or
 * the sharer gets null. A type other than the four names returns null.
 */
package com.pelbera.socialmedia;

import com.pelbera.activities.base.BaseActivity;

/**
 * Makes the network a share goes to, by the share dialog's choice ("facebook", "twitter",
 * "instagram", "email"); setContext first.
 */
public class SocialMediaFactory
{
    private static final SocialMediaFactory ourInstance = new SocialMediaFactory();

    private BaseActivity context;

    public static SocialMediaFactory getInstance()
    {
        return ourInstance;
    }

    public BaseSocialMedia getSocialMedia(String type)
    {
        // Switching on a null type throws NullPointerException.
        switch (type)
        {
            case "facebook":
                return new ShareOnFacebook(context);
            case "twitter":
                return new ShareOnTwitter(context);
            case "instagram":
                return new ShareOnInstagram(context);
            case "email":
                return new ShareOnEmail(context);
            default:
                return null;
        }
    }

    public BaseActivity getContext()
    {
        return context;
    }

    public void setContext(BaseActivity context)
    {
        this.context = context;
    }
}
