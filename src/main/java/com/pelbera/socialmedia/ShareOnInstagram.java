/*
 * Shares to Instagram with an ACTION_SEND intent aimed at the Instagram package, carrying the file
 * as a stream and the caption as text. login needs no account and reports the network at once.
 * Both share methods turn their file into a content Uri and go through share, which checks the app
 * and the Uri before it starts the activity. Nothing comes back, so onActivityResult is empty.
 */
package com.pelbera.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Order;

/**
 * Hands the photo (or the downloaded video) to the Instagram app.
 */
public class ShareOnInstagram extends BaseSocialMedia
{
    public ShareOnInstagram(BaseActivity context)
    {
        super(context);
    }

    @Override
    public void login()
    {
        loggedIn(new SocialMedia("instagram"));
    }

    @Override
    public void shareImage(Bitmap bitmap, String text, SocialMedia socialMedia, String linkUrl, String fileName)
    {
        share(getImageUri(bitmap, fileName), "image/*", text);
    }

    @Override
    public void shareVideo(String text, SocialMedia socialMedia, String linkUrl, String fileName, String videoMode, Order order)
    {
        share(getFileUri(socialMedia.getImage()), "video/*", text);
    }

    private void share(Uri uri, String type, String text)
    {
        String instagram = Utils.getInstance().getPackageNameInstagram();
        if (!Utils.getInstance().appInstalledOrNot(instagram, context))
        {
            context.showErrorMessage(context.getString(R.string.msg_install_instagram));
            return;
        }
        // With no Uri there is nothing to send, so the user gets a message and no intent starts.
        if (uri == null)
        {
            context.showErrorMessage(context.getString(R.string.msg_no_file_to_share));
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Lets Instagram read the content Uri, which its own permissions would not open.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage(instagram);
        context.startActivity(share);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
