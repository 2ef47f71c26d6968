/*
 * Shares by mail through the system chooser: login reports at once with no sign-in, and both share
 * methods build one ACTION_SEND intent through send.
 */
package com.pelbera.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Order;

/**
 * Opens a mail with the photo attached (or, for a video, its link or downloaded file).
 */
public class ShareOnEmail extends BaseSocialMedia
{
    private static final int REQUEST_EMAIL = 101;

    public ShareOnEmail(BaseActivity context)
    {
        super(context);
    }

    @Override
    public void login()
    {
        // No account check is needed, so login succeeds immediately.
        loggedIn(new SocialMedia("gmail"));
    }

    @Override
    public void shareImage(Bitmap bitmap, String text, SocialMedia socialMedia, String linkUrl, String fileName)
    {
        Uri uri = getImageUri(bitmap, fileName);
        if (uri == null)
        {
            context.showErrorMessage(context.getString(R.string.msg_no_file_to_share));
            return;
        }
        send("image/jpeg", text, uri);
    }

    @Override
    public void shareVideo(String text, SocialMedia socialMedia, String linkUrl, String fileName, String videoMode, Order order)
    {
        // The SocialMedia's image holds the video's location: an existing local file is attached,
        // and anything else, such as a URL, is sent as text under the caption.
        Uri uri = getFileUri(socialMedia.getImage());
        if (uri != null)
        {
            send("video/*", text, uri);
        }
        else
        {
            send("text/plain", text + "\n" + socialMedia.getImage(), null);
        }
    }

    private void send(String type, String text, Uri attachment)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null)
        {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            // Apps reading the content Uri need this grant to open the attachment.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The chooser lets the user pick any mail or share app; its result is unused, since
        // onActivityResult is empty.
        context.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.share_by_email_label)), REQUEST_EMAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
