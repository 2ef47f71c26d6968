/*
 * Shares a bitmap to Instagram: shareImage saves it to a fixed JPEG through getImagePath, wraps
 * the file in a FileProvider content URI and sends it with the caption straight to the Instagram
 * package, showing a dialog when the app or file is missing. login only reports a user with
 * provider "instagram", onActivityResult deletes the saved file, and video sharing does nothing.
 */
package com.PelbeRa.GTV.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.Utils;

import java.io.File;

public class ShareOnInstagram extends BaseSocialMedia {

    private BaseActivity context;
    /**
     * Holds the last file written by shareImage so onActivityResult can delete it; every share
     * overwrites the same image.jpg.
     */
    private File mfile;

    public ShareOnInstagram(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before the first share, when no file has been saved yet.
        if (mfile != null)
            mfile.delete();
    }

    @Override
    public void login() {
        if (getSocialLoginListener() != null) {
            SocialMedia user = new SocialMedia();
            user.setProvider("instagram");
            getSocialLoginListener().onSocialLogin(user);
        }
    }

    @Override
    public void shareImage(Bitmap imageBitmap, String instagramText, SocialMedia userDetail,
            final String title, final String imageUrl) {

        String imagePath = getImagePath(imageBitmap);
        // A null or empty path means the bitmap could not be saved; this case shows no dialog.
        if (!TextUtils.isEmpty(imagePath)) {

            mfile = new File(imagePath);
            if (mfile.exists()) {
                if (Utils.getInstance().appInstalledOrNot(Utils.getInstance().getPackageNameInstagram(), context)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri imageUri;
                    Log.e("Image Path", mfile.getPath());
                    imageUri = FileProvider.getUriForFile(context, "com.PelbeRa.GTV.provider", mfile);

                    // The stream and image type are added only for a non-null URI; the caption is
                    // attached either way.
                    if (imageUri != null) {
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                    share.putExtra(Intent.EXTRA_TITLE, instagramText);
                    share.putExtra(Intent.EXTRA_TEXT, instagramText);
                    // Restricting the intent to the Instagram package skips the chooser; the
                    // install check above guards against no activity resolving.
                    share.setPackage(Utils.getInstance().getPackageNameInstagram());
                    context.startActivity(share);
                } else {
                    Utils.getInstance().showOneButtonDialog(context, context.getString(R.string.app_name),
                            context.getString(R.string.instagram_not_installed),
                            context.getString(R.string.ok), null);
                }
            } else {
                Utils.getInstance().showOneButtonDialog(context, context.getString(R.string.app_name),
                        context.getString(R.string.msgNoFileExists),
                        context.getString(R.string.ok), null);
            }
        }
    }


    @Override
    public void shareVideo(String text, SocialMedia s, String title, String url, String videoURL, Order order) {

    }
}
