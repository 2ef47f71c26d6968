/*
 * Connects the app's social-media layer to Twitter for login and for sharing images and videos.
 * Login runs the Twitter SDK authorization flow, then verifies credentials to fill a SocialMedia
 * record with the token pair, email, provider id, split name and avatar URL, and hands it to the
 * login listener. Image sharing opens the tweet composer when the Twitter app is present;
 * otherwise it posts the status directly through twitter4j on a background AsyncTask, using tokens
 * from an earlier login. Video sharing is passed to the app's own server through GtvApiClient.
 * Every progress indicator and user message goes to the BaseActivity given to the constructor.
 */
package com.PelbeRa.GTV.socialmedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.Utils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Response;

import twitter4j.StatusUpdate;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ShareOnTwitter extends BaseSocialMedia {

    /**
     * Activity used as the Android context for SDK calls, composers and resources, and for every
     * progress indicator or message shown to the user.
     */
    private BaseActivity context;
    /**
     * Kept for the object's lifetime because the result of the authorization activity must be
     * routed back to this same client through onActivityResult.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Temporary image file for a direct API post. It is set in shareOnTwitterWithWebView and
     * deleted by the task once the post finishes, whatever the outcome.
     */
    private File mfile;

    public ShareOnTwitter(BaseActivity context) {
        this.context = context;
        twitterAuthClient = new TwitterAuthClient();
    }

    /**
     * Turns an authorized session into a SocialMedia record. The tokens are copied first, then
     * verifyCredentials fetches the profile, and on success the remaining fields are filled in
     * before the listener is called. A credential failure goes to the same handler as a failed
     * login.
     */
    public void onTwitterSuccess(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
        final SocialMedia socialMedia = new SocialMedia();
        socialMedia.setAccessToken(twitterSessionResult.data.getAuthToken().token);
        socialMedia.setAccessTokenSecret(twitterSessionResult.data.getAuthToken().secret);
        TwitterApiClient twitterApiClient = Twitter.getApiClient(twitterSessionResult.data);
        AccountService accountService = twitterApiClient.getAccountService();
        accountService.verifyCredentials(true, true, new Callback<User>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<User> result) {
                String imageUrl = result.data.profileImageUrl;
                String email = result.data.email;
                String name = result.data.name;
                System.out.println(imageUrl);
                System.out.println(email);
                System.out.println(name);
                if(getSocialLoginListener() != null) {
                    socialMedia.setEmail(email);
                    socialMedia.setProvider("twitter");
                    socialMedia.setProviderId(String.valueOf(result.data.id));
                    // Splits on single spaces. "Ann Lee" gives first name Ann and last name Lee,
                    // "Ann" sets only a first name, and "Ann Marie Lee" keeps Ann and Marie and
                    // drops the rest.
                    String[] fullName = name.split(" ");
                    switch (fullName.length)
                    {
                        case 1:
                            socialMedia.setFirstName(fullName[0]);
                            break;
                        case 2:
                            socialMedia.setFirstName(fullName[0]);
                            socialMedia.setLastName(fullName[1]);
                            break;
                        default:
                            socialMedia.setFirstName(fullName[0]);
                            socialMedia.setLastName(fullName[1]);
                            break;
                    }

                    socialMedia.setImage(imageUrl);
                    getSocialLoginListener().onSocialLogin(socialMedia);
                }
            }

            @Override
            public void failure(TwitterException e) {
                onTwitterFailed(e);
            }
        });

    }

    /**
     * Shared failure path for authorization and for the credential lookup. It hides the indicator
     * that login showed and tells the user the action was cancelled; the exception itself is not
     * reported.
     */
    public void onTwitterFailed(TwitterException e)
    {
        context.hideProgressIndicator();
        context.showApiMessage("Your sharing on twitter has been canceled. Please verify twitter application is installed and authorized.");
    }

    /**
     * Must be forwarded from the host activity's onActivityResult, otherwise the authorize
     * callback in login never fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // Authorization only starts when Utils reports the Twitter package as installed; otherwise
        // the user gets an install prompt and no callback runs.
        if(Utils.getInstance().isPackageExists(context,"com.twitter.android")) {
            context.showProgressIndicator();
            twitterAuthClient.authorize(context, new Callback<TwitterSession>() {
                @Override
                public void success(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
                    onTwitterSuccess(twitterSessionResult);
                }

                @Override
                public void failure(TwitterException twitterException) {
                    onTwitterFailed(twitterException);
                }
            });
        }

        else
        {
            context.showApiMessage("Please install twitter app to share images.");
        }
    }

    /**
     * With the Twitter app installed, the composer shows the caption and image with hashTag as its
     * link. Without it, the image is posted directly with the tokens in socialMedia, so a prior
     * login must have filled them.
     */
    @Override
    public void shareImage(Bitmap bitmap, String caption, SocialMedia socialMedia, String hashTag, String url) {
        if (Utils.getInstance().isTwitterAppInstalled(context))
            shareOnTwitter(bitmap, caption, hashTag);
        else
            shareOnTwitterWithWebView(bitmap, caption, socialMedia);
    }

    /**
     * Asks the app server to post the video, passing the user's token and secret, the consumer key
     * and secret held in socialMedia, the order's barcode and the caption. Only a successful
     * response with a body produces a message; any other response just hides the indicator.
     */
    @Override
    public void shareVideo(String caption, final SocialMedia socialMedia, String title, String videoName,String mode, Order order) {
        GtvApiClient gtvApiClient = new GtvApiClient();
        context.showProgressIndicator();
        gtvApiClient.share_videoOntwitter_with_hash(socialMedia.getAccessToken(),socialMedia.getAccessTokenSecret(),socialMedia.getTwitterConsumerKey(),socialMedia.getTwitterConsumerSecret(),videoName, mode, order.getBarcode(),caption ).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                context.hideProgressIndicator();
                if (response != null) {
                    if (response.isSuccessful()) {
                        CallResult callResult = response.body();
                        if (callResult != null) {
                            context.showApiMessage(callResult.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                Log.e("Code", t.toString());
                context.hideProgressIndicator();
                // Failures are classified by message text. "connect failed", "timed out" or a
                // missing message shows the timeout error; any other text shows the
                // invalid-response error.
                if (t.getMessage() != null) {
                    if (t.getMessage().contains("failed") || t.getMessage().contains("timed out")) {

                        context.showErrorMessage(R.string.msg_connection_timeout);

                    } else {
                        context.showErrorMessage(R.string.invalid_response);
                    }
                } else {
                    context.showErrorMessage(R.string.msg_connection_timeout);
                }
            }
        });
    }


    /**
     * Builds a twitter4j client from the consumer key and secret in resources plus the user's
     * token pair, then posts the caption as a text-only status on the background task.
     */
    private void shareTextOnTwitterWithWebView(String caption, SocialMedia socialMedia) {

        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumerKey));
        cb.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumerSecrete));
        cb.setOAuthAccessToken(socialMedia.getAccessToken());
        cb.setOAuthAccessTokenSecret(socialMedia.getAccessTokenSecret());
        Configuration configuration = cb.build();
        twitter4j.Twitter twitter = new TwitterFactory(configuration).getInstance();
        StatusUpdate status = new StatusUpdate(caption);

        new callTwitterShareApi().execute(twitter, status);
    }

    /**
     * Opens the SDK composer with the caption and treats hashTag as a link. If hashTag is not a
     * well-formed URL, new URL throws, the exception is printed and no composer opens.
     */
    private void shareTextOnTwitter(String caption, String hashTag) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .text(caption)
                    .url(new URL(hashTag));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same client setup as the text variant, but the bitmap is first written out through
     * getImagePath and attached as media. A null path stops here with the share-error message
     * before any network work starts.
     */
    private void shareOnTwitterWithWebView(Bitmap bitmap, String caption, SocialMedia socialMedia) {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumerKey));
        cb.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumerSecrete));
        cb.setOAuthAccessToken(socialMedia.getAccessToken());
        cb.setOAuthAccessTokenSecret(socialMedia.getAccessTokenSecret());
        Configuration configuration = cb.build();
        twitter4j.Twitter twitter = new TwitterFactory(configuration).getInstance();
        StatusUpdate status = new StatusUpdate(caption);
        final String path = getImagePath(bitmap);
        if (path == null) {
            context.showApiMessage(context.getString(R.string.msgImageShareError));
            return;
        }
        // Held in the field rather than a local so the task can delete the file after posting.
        mfile = new File(path);
        status.setMedia(mfile);

        new callTwitterShareApi().execute(twitter, status);
    }
    /**
     * Composer path used when the Twitter app is installed. The bitmap becomes a Uri through
     * getImageUri, and link must parse as a URL; any exception, including a malformed link, is
     * printed and the composer is not shown.
     */
    private void shareOnTwitter(Bitmap combinedImage, String caption, String link) {
        try {
            Uri uri = getImageUri(context, combinedImage);
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .text(caption)
                    .image(uri)
                    .url(new URL(link));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Background poster for twitter4j. execute must receive the Twitter client first and the
     * StatusUpdate second, because doInBackground casts params by position. It shows the indicator
     * before the call and reports the outcome on the UI thread afterwards.
     */
    class callTwitterShareApi extends AsyncTask<Object, String, twitter4j.Status> {
        /**
         * Set on the worker thread and read in onPostExecute to compare the text sent with the
         * status returned.
         */
        StatusUpdate mStatus = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context.showProgressIndicator( );
        }

        @Override
        protected twitter4j.Status doInBackground(Object... params) {
            try {
                twitter4j.Twitter twitter = (twitter4j.Twitter) params[0];
                mStatus = (StatusUpdate) params[1];
                return twitter.updateStatus(mStatus);
            } catch (twitter4j.TwitterException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(twitter4j.Status status) {
            super.onPostExecute(status);
            context.hideProgressIndicator();
            mfile.delete();
            if (status != null) {
                // A returned status counts as success only if its text contains the text sent. For
                // example, sending "Hi" and getting back "Hi #trip" passes.
                if (status.getText().contains(mStatus.getStatus())) {
                    context.showApiMessage(context.getString(R.string.msgImageShareSuccessTwitter));
                } else {
                    context.showApiMessage(context.getString(R.string.msgImageShareError));
                }
            } else {
                context.showApiMessage(context.getString(R.string.msgImageShareError));
            }
        }
    }
}
