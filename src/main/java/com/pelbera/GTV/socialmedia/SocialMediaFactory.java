/*
 * Eagerly created singleton that maps a provider name to a new sharing handler built around the
 * activity last passed to setContext. Call setContext first: every handler receives the stored
 * activity, which is null until then.
 */
package com.PelbeRa.GTV.socialmedia;

import com.PelbeRa.GTV.activities.BaseActivity;

public class SocialMediaFactory {

    private BaseActivity context;

    private static SocialMediaFactory ourInstance = new SocialMediaFactory();

    public static SocialMediaFactory getInstance() {
        return ourInstance;
    }

    /**
     * Matches only the exact lowercase names "facebook", "twitter", "instagram" and "email". Any
     * other string returns null, and a null type throws NullPointerException from the string
     * switch.
     */
    public BaseSocialMedia getSocialMedia(String type)
    {
        BaseSocialMedia baseSocialMedia = null;

        switch (type)
        {
            case "facebook":
                baseSocialMedia = new ShareOnFacebook(context);

                break;
            case "twitter":
                baseSocialMedia = new ShareOnTwitter(context);

                break;
            case "instagram":
                baseSocialMedia = new ShareOnInstagram(context);

                break;
            case "email":
                baseSocialMedia = new ShareOnEmail(context);
                break;
            default:
                break;
        }

        return baseSocialMedia;
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

}
