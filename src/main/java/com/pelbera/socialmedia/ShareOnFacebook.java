/*
 * Shares to Facebook through the SDK's ShareDialog. login checks that the Facebook app is
 * installed, builds the dialog bound to the activity and to the CallbackManager, and only then
 * reports the network as logged in. shareImage and shareVideo both show content on that dialog, so
 * they depend on a login that found the app. Results come back through the host activity, which
 * must pass its onActivityResult here so the callback registered in login runs.
 */
package com.pelbera.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.PelbeRa.GTV.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Order;

import java.io.File;

/**
 * Shares through the Facebook app's share dialog: a photo with its hashtag, or a downloaded video.
 */
public class ShareOnFacebook extends BaseSocialMedia
{
    /**
     * Created once per instance; it routes the dialog's activity result to the callback registered
     * in login.
     */
    private final CallbackManager mCallbackManager;
    /**
     * Set only in login when the Facebook app is installed, so the share methods need that login
     * first.
     */
    private ShareDialog shareDialog;

    public ShareOnFacebook(BaseActivity context)
    {
        super(context);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void login()
    {
        if (Utils.getInstance().isPackageExists(context, "com.facebook.katana"))
        {
            shareDialog = new ShareDialog(context);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>()
            {
                // A finished share needs no message, so success does nothing.
                @Override
                public void onSuccess(Sharer.Result result)
                {
                }

                @Override
                public void onCancel()
                {
                    context.showErrorMessage(context.getString(R.string.msg_share_canceled_facebook));
                }

                @Override
                public void onError(FacebookException error)
                {
                    context.showErrorMessage(error.getMessage());
                }
            });
            // Reports the session only after the dialog is ready; no token is stored for this
            // network.
            loggedIn(new SocialMedia("facebook"));
        }
        else
        {
            context.showErrorMessage(context.getString(R.string.msg_install_facebook));
        }
    }

    @Override
    public void shareImage(Bitmap bitmap, String text, SocialMedia socialMedia, String linkUrl, String fileName)
    {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        // The caption goes in as the post's hashtag, not as free text.
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(text).build())
                .build();
        shareDialog.show(content);
    }

    /** The video must be downloaded: socialMedia's image is its local path. */
    @Override
    public void shareVideo(String text, SocialMedia socialMedia, String linkUrl, String fileName, String videoMode, Order order)
    {
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.fromFile(new File(socialMedia.getImage())))
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(text).build())
                .build();
        // AUTOMATIC lets the SDK pick how the dialog is shown.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
