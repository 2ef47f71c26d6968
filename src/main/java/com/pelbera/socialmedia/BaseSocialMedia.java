/*
 * Shared base of the share targets. A subclass implements login, which should end in loggedIn, and
 * the two share methods. This class keeps the host activity and the listener, and turns a bitmap
 * or a path into a content Uri through the FileProvider authority, so a receiving app can read the
 * file once granted. Set the listener before login, since loggedIn drops the result when none is
 * set.
 */
package com.pelbera.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A network to share photos and videos on: login() makes sure the user can share there and then
 * reports to the OnSocialLoginListener, which calls shareImage or shareVideo.
 */
public abstract class BaseSocialMedia
{
    /** The FileProvider's authority (manifest, xml/provider_paths). */
    protected static final String PROVIDER_AUTHORITY = "com.PelbeRa.GTV.provider";

    /**
     * The host activity, used for the cache folder and the FileProvider, and by subclasses to
     * start screens and show messages.
     */
    protected final BaseActivity context;
    private OnSocialLoginListener socialLoginListener;

    protected BaseSocialMedia(BaseActivity context)
    {
        this.context = context;
    }

    public OnSocialLoginListener getSocialLoginListener()
    {
        return socialLoginListener;
    }

    public void setSocialLoginListener(OnSocialLoginListener socialLoginListener)
    {
        this.socialLoginListener = socialLoginListener;
    }

    /** Hands a SocialMedia of this network to the listener once sharing is possible. */
    public abstract void login();

    /** The host screen passes its activity results on (login and share screens). */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @param bitmap the photo.
     * @param text the hashtag or caption.
     * @param socialMedia the network's user, from login.
     * @param linkUrl a link to go with the photo.
     * @param fileName the photo's file name.
     */
    public abstract void shareImage(Bitmap bitmap, String text, SocialMedia socialMedia, String linkUrl, String fileName);

    /**
     * @param text the hashtag or caption.
     * @param socialMedia the network's user; its image is the video's local path or URL.
     * @param linkUrl a link to go with the video.
     * @param fileName the video's file name.
     * @param videoMode the video mode ("highlight" or "full").
     * @param order the user's order.
     */
    public abstract void shareVideo(String text, SocialMedia socialMedia, String linkUrl, String fileName, String videoMode, Order order);

    /** Passes the SocialMedia to the listener, if one listens. */
    protected void loggedIn(SocialMedia socialMedia)
    {
        if (socialLoginListener != null)
        {
            socialLoginListener.onSocialLogin(socialMedia);
        }
    }

    /** Writes the photo to the app's cache and returns a content Uri other apps may read. */
    protected Uri getImageUri(Bitmap bitmap, String fileName)
    {
        if (bitmap == null)
        {
            return null;
        }
        File folder = new File(context.getCacheDir(), "share");
        // mkdirs returns false when the folder already exists; its result is not checked, and a
        // missing folder surfaces as the IOException below.
        folder.mkdirs();
        // A null or empty name falls back to "photo.jpg"; the same name overwrites the earlier
        // file in the cache folder.
        File file = new File(folder, fileName == null || fileName.isEmpty() ? "photo.jpg" : fileName);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // JPEG at quality 95 of 100; the stream closes on leaving the try, even after an
            // error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        catch (IOException e)
        {
            // A failed write returns null, the same as a missing bitmap, so callers handle both
            // alike.
            return null;
        }
        return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
    }

    /** A content Uri for a local file, or null when it does not exist. */
    protected Uri getFileUri(String path)
    {
        if (path == null)
        {
            return null;
        }
        File file = new File(path);
        // The path must already exist, and getUriForFile throws for a file outside the folders the
        // provider is configured to share.
        return file.exists() ? FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file) : null;
    }
}
