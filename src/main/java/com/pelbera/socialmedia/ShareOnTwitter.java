/*
 * Shares to Twitter with the Twitter SDK. login authorizes through TwitterAuthClient, shows the
 * progress indicator until the callback answers, and stores the session's token and secret on a
 * SocialMedia before it reports the login. The host activity must forward onActivityResult so the
 * auth client gets the answer. Both share methods open TweetComposer with the caption and an
 * optional link that toURL parses, and any value that is not a valid URL is dropped.
 */
package com.pelbera.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;

import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Order;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shares through the Twitter app: the user authorizes the app, then a tweet is composed with the
 * photo, or with the video's link.
 */
public class ShareOnTwitter extends BaseSocialMedia
{
    /**
     * Kept for the object's life because the client that started authorize must also receive the
     * activity result.
     */
    private final TwitterAuthClient twitterAuthClient;

    public ShareOnTwitter(BaseActivity context)
    {
        super(context);
        twitterAuthClient = new TwitterAuthClient();
    }

    @Override
    public void login()
    {
        if (Utils.getInstance().isPackageExists(context, "com.twitter.android"))
        {
            // Both paths out of authorize hide the indicator again.
            context.showProgressIndicator();
            twitterAuthClient.authorize(context, new Callback<TwitterSession>()
            {
                @Override
                public void success(Result<TwitterSession> result)
                {
                    context.hideProgressIndicator();
                    SocialMedia socialMedia = new SocialMedia("twitter");
                    socialMedia.setAccessToken(result.data.getAuthToken().token);
                    socialMedia.setAccessTokenSecret(result.data.getAuthToken().secret);
                    loggedIn(socialMedia);
                }

                @Override
                public void failure(TwitterException exception)
                {
                    context.hideProgressIndicator();
                    // The exception's own text is not shown; every failure gets the canceled
                    // message.
                    context.showErrorMessage(context.getString(R.string.msg_share_canceled_twitter));
                }
            });
        }
        else
        {
            context.showErrorMessage(context.getString(R.string.msg_install_twitter));
        }
    }

    @Override
    public void shareImage(Bitmap bitmap, String text, SocialMedia socialMedia, String linkUrl, String fileName)
    {
        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                .text(text)
                .image(getImageUri(bitmap, fileName));
        // A missing or malformed linkUrl leaves the tweet without a link instead of failing the
        // share.
        URL link = toURL(linkUrl);
        if (link != null)
        {
            builder.url(link);
        }
        builder.show();
    }

    /** The tweet carries the caption and the video's link (socialMedia's image). */
    @Override
    public void shareVideo(String text, SocialMedia socialMedia, String linkUrl, String fileName, String videoMode, Order order)
    {
        TweetComposer.Builder builder = new TweetComposer.Builder(context).text(text);
        // The video's own address wins, and linkUrl is only the fallback. For example, a local
        // path such as /sdcard/v.mp4 has no protocol, so new URL throws, toURL gives null and
        // linkUrl is tried next.
        URL link = toURL(socialMedia.getImage());
        if (link == null)
        {
            link = toURL(linkUrl);
        }
        if (link != null)
        {
            builder.url(link);
        }
        builder.show();
    }

    /**
     * Turns null, or a string that Java's URL cannot parse, into null, so callers only need to
     * test for null.
     */
    private URL toURL(String value)
    {
        try
        {
            return value == null ? null : new URL(value);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
