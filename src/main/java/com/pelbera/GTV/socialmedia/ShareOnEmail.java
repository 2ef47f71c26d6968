/*
 * Shares a bitmap as an email attachment: shareImage saves it to a fixed JPEG file through
 * getImagePath, wraps that file in a FileProvider content URI and launches a send intent, steering
 * it to a Gmail activity when one resolves. login only reports a user with provider "gmail" to the
 * listener, and video sharing and activity results do nothing here.
 */
package com.PelbeRa.GTV.socialmedia;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;

import java.io.File;
import java.util.List;

public class ShareOnEmail extends BaseSocialMedia {

    private BaseActivity context;
    private File mfile;
    public ShareOnEmail(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void login() {
        // Without a listener the call does nothing; no account data is gathered, only the provider
        // name.
        if (getSocialLoginListener() != null) {
            SocialMedia user = new SocialMedia();
            user.setProvider("gmail");
            getSocialLoginListener().onSocialLogin(user);
        }
    }

    @Override
    public void shareImage(Bitmap imageBitmap, String text, SocialMedia s, String title, String url) {

        String imagePath = getImagePath(imageBitmap);
        if (!TextUtils.isEmpty(imagePath)) {
            mfile = new File(imagePath);
            if (mfile.exists()) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND,
                        Uri.fromParts("mailto", "", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                // Lets the receiving mail app read the content URI attached below; without it the
                // app could not open the image.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String path = mfile.getPath();
                File file = new File(
                        path);
                if (file.exists()) {
                    Log.e("Image Path", path);

                    Uri imageUri;
                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException.
                    imageUri = FileProvider.getUriForFile(context, "com.PelbeRa.GTV.provider", mfile);

                    List<ResolveInfo> resInfos = context.getPackageManager().
                            queryIntentActivities(intent, 0);

                    // prefer the Gmail app when it is installed
                    ResolveInfo info = null;
                    // There is no break, so when several activities match, the last one in the
                    // query order wins.
                    for (ResolveInfo resInfo : resInfos) {
                        if (resInfo.activityInfo.packageName.endsWith(".gm")
                                || resInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                            info = resInfo;
                        }
                    }
                    if (info != null) {
                        intent.setClassName(
                                info.activityInfo.packageName,
                                info.activityInfo.name);
                    }
                    // setType also clears the mailto data set at construction, so the query above
                    // ran with mailto data while the sent intent carries only the type and stream.
                    intent.setType("application/image");
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);

                    context.startActivityForResult(intent, 101);
                } else {
                    context.showErrorMessage(R.string.msgNoFileExists);
                }

            }
        } else {
            context.showErrorMessage(R.string.msgNoFileExists);
        }
    }

    @Override
    public void shareVideo(String text, SocialMedia s, String title, String url, String videoURL, Order order) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
