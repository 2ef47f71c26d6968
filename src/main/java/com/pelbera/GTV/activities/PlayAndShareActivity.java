/*
 * Screen offering play, download, share and DVD-order actions for one video whose URL and mode
 * arrive in the launching intent's extras. onCreate takes the file name from the URL, builds an
 * OrderPresenter and, through setVideoPath, looks for an already downloaded copy in a per-order
 * folder; filePath then holds that local path or stays null. Download and share pass a
 * storage-permission check and then startProcess, which records the action in mCurrentProcessMode;
 * onRequestPermissionsResult hands that value back to startProcess after a grant. A finished
 * download reports through showVideoNotification, which stores filePath, and sharing runs
 * ShareDialogFragment and then a social-media login whose listener posts the video, preferring the
 * local file over the URL.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.fragments.ShareDialogFragment;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.presenter.DownloadPresenter;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.socialmedia.BaseSocialMedia;
import com.PelbeRa.GTV.socialmedia.OnSocialLoginListener;
import com.PelbeRa.GTV.socialmedia.SocialMedia;
import com.PelbeRa.GTV.socialmedia.SocialMediaFactory;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.DownloadView;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.viewholders.PlayAndShareViewHolder;

import java.io.File;

/**
 * Video Options like play, share, download and order screen
 */
public class PlayAndShareActivity extends BaseActivity implements OrderView, DownloadView, ShareDialogFragment.OnSharedDialogSelectionListener {

    /**
     * Last path segment of mVideoURL, used by setVideoPath to look for a downloaded copy.
     */
    private String fileName;
    /**
     * Holds the same value as fileName; it is the download target name and is passed to
     * shareVideo.
     */
    private String originalFileName;
    /**
     * Local path of a downloaded copy, or null when none is known; play and share prefer it over
     * mVideoURL, and a non-empty value refuses a repeat download.
     */
    private String filePath;
    private String mVideoURL;

    private PlayAndShareViewHolder mHolder;

    private OrderPresenter mPresenter;
    /**
     * Taken from the VIDEO_MODE extra; the value full hides download and share, and it is
     * forwarded to shareVideo.
     */
    private String mVideoMode;
    /**
     * Action (share or download) last started through startProcess, passed back to startProcess
     * once storage permission is granted.
     */
    private String mCurrentProcessMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_and_share);
        setActionBarTitle(getString(R.string.videooptions));
        setUI();
        setListeners();
        setTitle("www.tourfilms.example");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVideoURL = bundle.getString("VIDEO_URL");
            // lastIndexOf gives -1 when the URL has no slash, so the substring then covers the
            // whole string; for .../videos/clip.mp4 it yields clip.mp4.
            int startIndex = mVideoURL.lastIndexOf("/");
            mVideoMode = bundle.getString("VIDEO_MODE");
            fileName = mVideoURL.substring(startIndex + 1, mVideoURL.length());
            originalFileName = mVideoURL.substring(startIndex + 1, mVideoURL.length());
        }
        // Must exist before setVideoPath and the click handlers, which all read the current order
        // from it.
        mPresenter = new OrderPresenter(this, this);
        // In full mode only play and DVD order stay visible.
        if (mVideoMode.compareTo("full") == 0) {
            mHolder.getBtnDownload().setVisibility(View.GONE);
            mHolder.getBtnShare().setVisibility(View.GONE);
        }
        // Runs after the URL parsing above because it looks for fileName inside the order folder.
        setVideoPath();
    }

    //Set UI
    private void setUI() {
        mHolder = new PlayAndShareViewHolder(this);
    }

    // set listeners
    private void setListeners() {
        // The activity handles all four buttons itself; onClick first passes the view on to
        // BaseActivity.
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnOrderDVD).setOnClickListener(this);
    }

    // on Click listener
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDownload:
                // A non-empty filePath means a local copy was found at start or a download already
                // finished, so no second download is started.
                if (TextUtils.isEmpty(filePath)) {
                    // On Android 6.0 and later the request is made only when neither storage
                    // permission is granted, and this click then ends without starting anything.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(PlayAndShareActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            && (ActivityCompat.checkSelfPermission(PlayAndShareActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(PlayAndShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                        return;
                    }
                    startProcess("download");
                } else {
                    showApiMessage("Video already exists.");
                }
                break;

            case R.id.btnShare:

                // Share uses the same storage check as download but does not depend on an existing
                // local copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(PlayAndShareActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(PlayAndShareActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(PlayAndShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                    return;
                }
                startProcess("share");
                break;

            case R.id.btnPlay:
                playVideo();
                break;

            case R.id.btnOrderDVD:
                orderDVD();
                break;
        }
    }

    /**
     * Start process for download and share
     *
     * @param mode
     */
    private void startProcess(String mode) {
        // A null or empty mode does nothing, and any value other than share or download is also
        // ignored.
        if (!TextUtils.isEmpty(mode)) {
            switch (mode) {
                case "share":
                    mCurrentProcessMode = mode;
                    showShareDialog();
                    break;

                case "download":
                    mCurrentProcessMode = mode;
                    startDownloading();
                    break;
            }
        }
    }

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both permissions must come back granted, in the order they were requested, before the
        // stored action is replayed.
        if (requestCode == AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startProcess(mCurrentProcessMode);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When the system will show no rationale for the first permission, the dialog
                    // offers to open this app's settings page so it can be granted by hand.
                    if (!this.shouldShowRequestPermissionRationale(permissions[0])) {
                        Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.storagepermission),
                                getString(R.string.permission_needed_writestorage),
                                getString(R.string.yes), getString(R.string.cancel), new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isClickOk) {
                                        if (isClickOk) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A package URI built from this app's own package name
                                            // selects its details page in system settings.
                                            Uri uri = Uri.fromParts("package", PlayAndShareActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                        }
                                    }
                                }
                        );
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        // A rationale is due for write storage, so this dialog offers a retry that
                        // repeats the same two-permission request.
                        Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.storagepermission),
                                getString(R.string.permission_denied_writestorage), getString(R.string.retry),
                                getString(R.string.cancel), new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isClickOk) {
                                        if (isClickOk) {
                                            String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
                                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * Start Video Download
     */
    private void startDownloading() {
        // Without a network only an error dialog is shown and no presenter is created.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            switch (mCurrentProcessMode) {
                // In this mode an existing local copy is reported through showVideoNotification
                // rather than being downloaded again.
                case "download_and_share":
                    Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts_share), null);
                    if (TextUtils.isEmpty(filePath)) {
                        DownloadPresenter downloadPresenter = new DownloadPresenter(this, this);
                        downloadPresenter.downloadVideo(mVideoURL, originalFileName);
                    } else {
                        showVideoNotification(filePath);
                    }
                    break;

                // A plain download always builds a new DownloadPresenter; the outcome comes back
                // through showVideoNotification.
                default:
                    Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts), null);
                    DownloadPresenter downloadPresenter = new DownloadPresenter(this, this);
                    downloadPresenter.downloadVideo(mVideoURL, originalFileName);
                    break;


            }
        } else {
            Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), null);
        }
    }

    //For share dialog
    private void showShareDialog() {
        // Any fragment already tagged dialog is removed first so only one share dialog is shown,
        // and the back-stack entry lets Back dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The fragment reports the chosen network back through onSocialMediaSelected.
        DialogFragment newFragment = ShareDialogFragment.newInstance(mPresenter.getCurrentOrder(), "video");
        newFragment.show(ft, "dialog");
    }

    @Override
    public void showVideoNotification(String filePath) {
        // A null or empty path counts as a failed download; only a real path is stored, which then
        // lets play use the local copy and blocks another download.
        if (filePath == null || filePath.length() == 0) {
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed), null, getActivity(), 0);
        } else {
            // The path is passed so the notification can refer to the file, with a different id
            // from the failure case.
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded), filePath, getActivity(), 2020);
            this.filePath = filePath;
        }
    }


    /**
     * Open Video order web-page
     */
    private void orderDVD() {
        if (Utils.getInstance().isNetworkAvailable(this)) {
            // The order's username is URI-encoded before being appended as a query parameter, so
            // spaces or ampersands cannot break the query string.
            String url = "https://www.tourfilms.example/log_in.php?var1=" + Uri.encode(mPresenter.getCurrentOrder().getUsername())
                    + "&user_passport=true";
            Utils.getInstance().openWebURL(url, this);
        } else {
            Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), null);
        }
    }

    /**
     * Play Video
     */
    private void playVideo() {
        // The network check applies even when a local copy exists.
        if (Utils.getInstance().isNetworkAvailable(this)) {
            Bundle bundle = new Bundle();
            // The player gets the local file when one is known, otherwise the remote URL, under
            // the same VIDEO_URL key.
            if (filePath != null && !filePath.isEmpty()) {
                bundle.putString("VIDEO_URL", filePath);
            } else {
                bundle.putString("VIDEO_URL", mVideoURL);
            }

            Utils.getInstance().callIntent(VideoPlayerActivity.class.getName(), PlayAndShareActivity.this, bundle);
        } else {
            Utils.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), null);
        }
    }

    /**
     * method to set filepath
     */
    private void setVideoPath() {
        // With no current order filePath keeps its previous value, which is null at first.
        if (mPresenter.getCurrentOrder() != null) {
            // The folder is named title_orderID under FOLDER_PATH; for title Rome and order 42 the
            // file is looked for as FOLDER_PATH/Rome_42/clip.mp4.
            String path = AppConstant.FOLDER_PATH + "/" + mPresenter.getCurrentOrder().getMainTitle() + "_" + mPresenter.getCurrentOrder().getOrderID();
            File file = new File(path);
            // The mkdirs result is not checked; if the folder cannot be made, the file simply is
            // not found and filePath becomes null.
            file.mkdirs();
            File f = new File(file, fileName);
            if (f.exists()) {
                filePath = f.getPath();
            } else {
                filePath = null;
            }
        }
    }

    @Override
    public void onSocialMediaSelected(String mediaName) {
        // This network needs a downloaded file; the other names go on to login and fall back to
        // the URL.
        if (mediaName.compareTo("facebook") == 0) {
            if (TextUtils.isEmpty(filePath)) {
                showApiMessage("Please download video first.");
                return;
            }
        }
        // The factory gets the current context before building the handler, and the login result
        // arrives in socialMediaListener.
        SocialMediaFactory.getInstance().setContext(getActivity());
        mBaseSocialMedia = SocialMediaFactory.getInstance().getSocialMedia(mediaName);
        mBaseSocialMedia.setSocialLoginListener(socialMediaListener);
        mBaseSocialMedia.login();
    }

    /**
     * Left empty; order data is read from mPresenter.getCurrentOrder() wherever it is needed.
     */
    @Override
    public void setOrderInformation(OrderInfo orderInfo) {

    }

    /**
     * Handler for the network picked last; onActivityResult forwards results to it so its login
     * flow can complete.
     */
    private BaseSocialMedia mBaseSocialMedia;

    /**
     * Social medias - listener handling
     */
    private OnSocialLoginListener socialMediaListener = new OnSocialLoginListener() {
        @Override
        public void onSocialLogin(SocialMedia socialMedia) {
            // Runs after a successful login: the order's screen mode, the media source and the API
            // credentials from string resources are set on socialMedia before the post.
            hideProgressIndicator();
            String message = " #GroupTravelVideos";
            socialMedia.setScreenMode(mPresenter.getCurrentOrder().getShowScreen());
            // The local file is preferred; otherwise the remote URL is handed over in its place.
            if (!TextUtils.isEmpty(filePath)) {
                socialMedia.setImage(filePath);
            } else {
                socialMedia.setImage(mVideoURL);
            }
            socialMedia.setTwitterConsumerKey(getString(R.string.twitter_consumerKey));
            socialMedia.setTwitterConsumerSecret(getString(R.string.twitter_consumerSecrete));
            mBaseSocialMedia.shareVideo(message, socialMedia, "https://www.lensworks.example", originalFileName, mVideoMode, mPresenter.getCurrentOrder());
        }
    };

    /**
     * Method to handle activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a network has been chosen; the progress indicator is hidden on every result
        // either way.
        if (mBaseSocialMedia != null) {
            mBaseSocialMedia.onActivityResult(requestCode, resultCode, data);
        }
        hideProgressIndicator();
    }

    /**
     * Left empty; in this screen downloads are acted on only through showVideoNotification.
     */
    @Override
    public void showDownloadPath(String filePath, boolean isShareRequest) {

    }
}
