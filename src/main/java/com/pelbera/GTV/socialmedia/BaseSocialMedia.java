package com.PelbeRa.GTV.socialmedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.PelbeRa.GTV.data.Order;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Base for each social media provider. Subclasses do login, sharing and result handling. The login
 * listener is optional and set by the caller.
 */
public abstract class BaseSocialMedia {

    private OnSocialLoginListener socialLoginListener;

    public OnSocialLoginListener getSocialLoginListener() {
        return socialLoginListener;
    }

    public void setSocialLoginListener(OnSocialLoginListener socialLoginListener) {
        this.socialLoginListener = socialLoginListener;
    }

    public BaseSocialMedia() {
        super();
    }

    public abstract void login();

    @Override public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * on activity result.
     *
     * @param requestCode
     *            request code
     * @param resultCode
     *            result code
     * @param data
     *            data
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Shares the image with the passed text.
     *
     * @param text  the text what we want to send (e.g. caption or description).
     * @param s     current social media in which data is being shared.
     * @param linkUrl  a link to go with the photo.
     * @param fileName the photo's file name.
     */
    public abstract void shareImage(Bitmap bitmap, String text, SocialMedia s, String linkUrl, String fileName);

    /**
     * Shares a video with the passed text.
     *
     * @param text  the text what we want to send (e.g. caption or description).
     * @param s     current social media in which data is being shared.
     * @param linkUrl   a link to go with the video.
     * @param fileName  the video's file name.
     * @param videoMode the video mode ("highlight" or "full").
     */
    public abstract void shareVideo(String text, SocialMedia s, String linkUrl, String fileName, String videoMode,
            Order order);


    /**
     * Inserts the bitmap into the media store.
     *
     * @param inContext context used to reach the content resolver
     * @param inImage   bitmap to insert
     * @return URI of the inserted image
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the media store under the title "gtv" and returns the
        // new content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "gtv", null);
        return Uri.parse(path);
    }

    /**
     * Always writes to appimage/image.jpg under external storage, so each call overwrites the
     * image from the previous call. Returns the file path, or null when the file cannot be opened.
     */
    public String getImagePath(Bitmap imageBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/appimage");
        // If the directory is already there this is a no-op. If it cannot be created,
        // FileOutputStream throws FileNotFoundException and null is returned.
        myDir.mkdir();
        String fname = "image.jpg";
        File file = new File(myDir, fname);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
