/*
 * Connects the app to Facebook for login and for sharing photos and local videos through the
 * Facebook share dialog. The constructor creates one CallbackManager and registers the login
 * callback on it; login() then creates the ShareDialog and registers its share callback on the
 * same manager, so login() must run before shareImage or shareVideo use the dialog. The host
 * activity must forward its results to onActivityResult, which hands them to the manager so both
 * callbacks fire. A successful login asks the Graph API for the user's profile and passes a
 * SocialMedia built from the token, id, email and name to the listener.
 */
package com.PelbeRa.GTV.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareOnFacebook extends BaseSocialMedia {
    private BaseActivity context;
    /**
     * Shared by the login callback and the share dialog callback; it only delivers results passed
     * in through onActivityResult.
     */
    private CallbackManager mCallbackManager;
    /**
     * Null until login() runs, which is the only place it is created.
     */
    private ShareDialog shareDialog;

    public ShareOnFacebook(BaseActivity context) {
        this.context = context;
        mCallbackManager = CallbackManager.Factory.create();
        initCallBack();
        Utils.getInstance().generateHashKey(context);

    }

    @Override
    public void login() {
        // Sharing depends on the native Facebook app; when its package is missing only a message
        // is shown and the listener is not called.
        boolean isAppInstalled = Utils.getInstance().isPackageExists(context, "com.facebook.katana");
        if (isAppInstalled) {
            shareDialog = new ShareDialog(context);
            initShareDialogCallBack();
            SocialMedia user = new SocialMedia();
            // The listener must already be set, since it is called without a null check here; the
            // reported user carries no fields.
            getSocialLoginListener().onSocialLogin(user);
        } else {
            context.showApiMessage("Please install facebook app to share images.");
        }
    }

    private void initShareDialogCallBack() {
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            // A successful share gives no feedback; only cancel and error reach the user as
            // messages.
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
                context.showApiMessage("You have canceled sharing on Facebook.");
            }

            @Override
            public void onError(FacebookException error) {
                context.showApiMessage(error.getMessage());
            }
        });
    }

    /**
     * Shares the image through the share dialog with the passed text as hashtag.
     *
     * @param text        the hashtag text
     * @param socialMedia current social media (unused)
     * @param title       the title
     * @param url         the url
     */
    @Override
    public void shareImage(Bitmap bitmap, final String text, SocialMedia socialMedia, String title, String url) {
        // Nothing is shown or reported when the dialog cannot show link content.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            SharePhoto sharePhotoImage = new SharePhoto.Builder().setBitmap(bitmap).build();

            // The text becomes the post's hashtag rather than a caption, so it is passed to the
            // builder as given.
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(text).build();

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhotoImage)
                    .setShareHashtag(shareHashtag)
                    .build();

            shareDialog.show(sharePhotoContent);
        }
    }

    /**
     * Shares a local video through the share dialog with the passed text as hashtag.
     *
     * @param text        the hashtag text
     * @param socialMedia social media whose image holds the local video path
     * @param title       the title
     * @param url         the url
     */
    @Override
    public void shareVideo(String text, SocialMedia socialMedia, String title, String url, String videoURL,
            Order order) {
        // The video is read from the local file path stored in socialMedia's image field; the
        // title, url, videoURL and order arguments are not used.
        Uri localUrl = Uri.fromFile(new File(socialMedia.getImage()));

        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(localUrl)
                .build();

        ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(text).build();

        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .setShareHashtag(shareHashtag).build();

        // AUTOMATIC lets the SDK pick how the dialog is presented.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes every result to the shared CallbackManager, which dispatches it to whichever
        // registered login or share callback matches the request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * initialize facebook callback.
     */
    public void initCallBack() {
        // Registers on the LoginManager singleton with this instance's CallbackManager, so login
        // results reach it only through onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    // Held as a field of the callback so the Graph callback below can read the
                    // avatar URL built in onSuccess.
                    URL imageURL;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Profile profile = Profile.getCurrentProfile();
                        try {
                            // Appends the user id and a large picture type query to the Graph host
                            // to form the avatar URL.
                            imageURL = new URL("https://graph.facebook.com/" + loginResult.getAccessToken().getUserId() + "/picture?type=large");
                            Log.d("Facebook Avatar Url", imageURL.toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        Log.d("Facebook Success", "Login");
                        Log.d("Facebook ID", loginResult.getAccessToken().getUserId());

                        // The profile is fetched asynchronously; the listener is notified only
                        // from this callback, after the login callback has already returned.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Log.v("ShareOnFacebook", response.toString());
                                        try {
                                            String email = "";
                                            String name = "";
                                            if (object != null) {
                                                try {
                                                    // email is read before name, so when the response
                                                    // lacks email the JSONException also skips name and
                                                    // both stay empty.
                                                    email = object.getString("email");
                                                    name = object.getString("name");

                                                    Log.e("Facebook email", email);
                                                    Log.e("Facebook name", name);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            String uid = "";

                                            try {
                                                uid = loginResult.getAccessToken().getToken();
                                                if (getSocialLoginListener() != null) {
                                                    SocialMedia user = new SocialMedia();
                                                    user.setEmail(email);
                                                    user.setProvider("facebook");
                                                    // Provider id is the Facebook user id, while the
                                                    // access token field gets the token string itself.
                                                    user.setProviderId(loginResult.getAccessToken().getUserId());
                                                    user.setAccessToken(loginResult.getAccessToken().getToken());
                                                    if (!TextUtils.isEmpty(name)) {
                                                        // Splits on single spaces: "one" sets only the first
                                                        // name, "one two" sets first and last, and "one two
                                                        // three" keeps just "one" and "two", dropping the
                                                        // rest.
                                                        String[] split = name.split(" ");
                                                        switch (split.length) {
                                                            case 1:
                                                                user.setFirstName(split[0]);
                                                                break;
                                                            case 2:
                                                                user.setFirstName(split[0]);
                                                                user.setLastName(split[1]);
                                                                break;
                                                            default:
                                                                user.setFirstName(split[0]);
                                                                user.setLastName(split[1]);
                                                                break;
                                                        }
                                                    }
                                                    // Uses the avatar URL built in onSuccess; the catch
                                                    // blocks below only print exceptions, so a failure
                                                    // here means the listener is never called.
                                                    user.setImage(imageURL.toString());
                                                    getSocialLoginListener().onSocialLogin(user);

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Only name and email from these fields are read by the callback above.
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                        // Login cancel and error are reported as toasts, while share cancel and
                        // error use showApiMessage.
                        Toast.makeText(context, "Login Cancel", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

}
