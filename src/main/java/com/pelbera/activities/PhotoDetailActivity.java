/*
 * Shows one photo from an order at full size and lets the user swipe through a shared photo list,
 * zoom in, and download or share the photo. onCreate picks the layout from the user's show_screen
 * setting. setData then reads the starting photo from the intent, numbers the shared list and asks
 * PhotoGalleryPresenter for a page of photos, which arrives in setPhotoGallery. Each display goes
 * through loadPhoto and setPhotoImage, which load the image, rotate it by its EXIF value into
 * mBitmap and report status through handlerErrorMessage. swipeCount, mSlideInfo and mPageNumber
 * together track the current index, the current photo and the next page to fetch.
 */
package com.pelbera.activities;

import android.animation.Animator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.customcontrolls.ExTextView;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.listeners.OnSwipeTouchListener;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.permissions.StoragePermission;
import com.caltezo.permissions.onPermissionListener;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_presenter.PhotoGalleryPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.PhotoGalleryView;
import com.pelbera.fragments.ShareDialogFragment;
import com.pelbera.socialmedia.BaseSocialMedia;
import com.pelbera.socialmedia.OnSocialLoginListener;
import com.pelbera.socialmedia.SocialMedia;
import com.pelbera.socialmedia.SocialMediaFactory;
import com.pelbera.viewholders.PhotoDetailViewHolder;

import java.io.File;
import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity implements OrderView, DownloadView, PhotoGalleryView, ShareDialogFragment.OnSharedDialogSelectionListener {

    private PhotoDetailViewHolder mHolder;
    /**
     * The photo on screen. Every caller of loadPhoto sets this first, so setPhotoImage,
     * startDownloading and socialMediaListener all build their paths from it.
     */
    private GtvPhoto mSlideInfo;
    /**
     * Holds the same list reference as AppCommon.SLIDE_INFO_LIST, so photos appended in
     * setPhotoGallery also land in that shared list.
     */
    private ArrayList<GtvPhoto> mSlideInfoArrayList;
    private OrderPresenter mOrderPresenter;
    /**
     * Set to "share" or "download" by the buttons and again by startProcess.
     */
    private String mCurrentProcessMode;
    private ImageLoader imageLoader;
    /**
     * The page that the next gallery request asks for. It is incremented after each request it is
     * used in.
     */
    private int mPageNumber;
    /**
     * Index of the current photo in mSlideInfoArrayList, copied from the photo's position in
     * setPhotoImage and moved by one on each swipe.
     */
    int swipeCount = 0;
    /**
     * The rotated copy shown on screen. Zoom, share and download use it, and recycleBitmap frees
     * it before the next load and in onDestroy.
     */
    private Bitmap mBitmap;
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    private BaseSocialMedia baseSocialMedia;

    /**
     * Built on the thread that creates the activity, so its callback changes views on that thread.
     * Each message hides the progress layout and shows msg.obj; an empty string clears the text
     * after a successful load.
     */
    Handler handlerErrorMessage = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            findViewById(R.id.layoutProgressDetail).setVisibility(View.GONE);
            ((ExTextView) findViewById(R.id.txtMessage)).setText(msg.obj.toString());
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "photo_gallery" show_screen gets the video variant of the layout; every other value
        // gets the plain detail layout.
        if (getUserDetails().getShow_screen().compareTo("photo_gallery") == 0)
            setContentView(R.layout.activity_photo_detail_video);
        else
            setContentView(R.layout.activity_photo_detail);

        // setUI must run before setBranding, which reads mHolder. initImageLoader must run before
        // setData, whose loadPhoto call uses imageLoader.
        setUI();
        setBranding();
        initImageLoader();
        mHolder = new PhotoDetailViewHolder(PhotoDetailActivity.this);
        mHolder.getTvMainTitleForm().setVisibility(View.GONE);
        setData();
        setListeners();
    }

    /**
     * Creates a ".temp_tmp" folder in external storage and configures the image loader singleton
     * with five high-priority threads, a weak-reference memory cache and RGB_565 bitmaps, which
     * use two bytes per pixel. Any exception is swallowed, so imageLoader can stay null if
     * getInstance is never reached.
     */
    private void initImageLoader() {
        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp");
            cacheDir.mkdirs();
            StorageUtils.getOwnCacheDirectory(getBaseContext(), cacheDir.getAbsolutePath());
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.polaceholder)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getBaseContext())
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .threadPoolSize(5)
                    .defaultDisplayImageOptions(defaultOptions)
                    .memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            // onDestroy destroys this singleton, so it has to be initialised again on every
            // onCreate.
            imageLoader.init(imageLoaderConfiguration);
        } catch (Exception ex) {
        }
    }

    @Override
    public void setUI() {
        mHolder = new PhotoDetailViewHolder(PhotoDetailActivity.this);
    }

    @Override
    public void setListeners() {
        // The activity itself handles these clicks; onClick branches on the view id.
        findViewById(R.id.imageZoom).setOnClickListener(this);
        findViewById(R.id.imageClose).setOnClickListener(this);
        findViewById(R.id.imageViewDownload).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void setData() {
        Bundle bundle = getIntent().getExtras();
        // The starting photo arrives serialized under the GtvPhoto class's simple name.
        mSlideInfo = (GtvPhoto) bundle.getSerializable(GtvPhoto.class.getSimpleName());
        mSlideInfoArrayList = AppCommon.SLIDE_INFO_LIST;
        // With no shared list there is no paging or swiping, and the download and share buttons
        // are hidden further down.
        if(mSlideInfoArrayList != null) {
            for (int i = 0; i < mSlideInfoArrayList.size(); i++) {
                GtvPhoto photo = mSlideInfoArrayList.get(i);
                photo.setPosition(i);
                // mSlideInfo is deserialized and not taken from the list, so its position has to
                // be set separately when its id matches a list entry.
                if (mSlideInfo.getId() == photo.getId()) {
                    mSlideInfo.setPosition(i);
                }
            }
            mPageNumber = bundle.getInt("PAGE_NUMBER");
            if (getUserDetails().getShow_screen().compareTo("photo_gallery") == 0) {
                PhotoGalleryPresenter presenter = new PhotoGalleryPresenter();
                presenter.setView(this);
                // The final false is the one argument that differs from the request in
                // onSwipeLeft, which passes true.
                presenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getBaseContext()), getCurrentOrder().getId(), "photo_gallery", mPageNumber, AppConstant.PAGE_SIZE, false);
            } else {
                PhotoGalleryPresenter presenter = new PhotoGalleryPresenter();
                presenter.setView(this);
                presenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getBaseContext()), getCurrentOrder().getId(), "upload_photo", mPageNumber, AppConstant.PAGE_SIZE, false);
            }
        }
        // This runs even when no request was sent. With PAGE_NUMBER 2, page 2 is requested here,
        // and the first swipe-triggered fetch then asks for page 3.
        mPageNumber++;
        if (mSlideInfo != null) {
            showProgressIndicator();
            loadPhoto(null);
        }
        if (mSlideInfoArrayList != null) {
            if (mSlideInfoArrayList.size() > 0) {
                // Swipe handling is attached only when the list has at least one photo.
                mHolder.getImageView().setOnTouchListener(imageViewTouchListener);
            }
        } else {
            mHolder.getBtnDownload().setVisibility(View.INVISIBLE);
            mHolder.getBtnShare().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setBranding() {
        // Branding is skipped entirely when no brand settings are loaded. Otherwise the background
        // gets a start-to-end colour pair, the action bar gets the top-bar colour, and both
        // buttons get the button and button-text colours.
        if (AppCommon.BRAND_SETTINGS != null) {
            setBackgroundViewColor(mHolder.getLayoutMain(), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setActionBarTitle(getString(R.string.downloadShare), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setButtonColor(mHolder.getBtnShare(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnShare(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setButtonColor(mHolder.getBtnDownload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnDownload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());

        }
    }

    /**
     * A null argument means the photo given in the intent. Swipes pass the list entry they have
     * just stored in mSlideInfo.
     */
    private void loadPhoto(GtvPhoto gtvPhoto) {
        if (gtvPhoto != null) {
            setPhotoImage(gtvPhoto);
        } else {
            setPhotoImage(mSlideInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is freed before the loader is destroyed so that no view keeps the freed
        // pixels.
        recycleBitmap();
        if (imageLoader != null) {
            imageLoader.destroy();
        }
    }

    private void setPhotoImage(final GtvPhoto slideInfo) {
        // The previous bitmap is recycled and the zoom overlay hidden before loading, so the
        // overlay never shows a recycled image.
        recycleBitmap();
        findViewById(R.id.viewZoom).setVisibility(View.INVISIBLE);
        if (imageLoader != null) {
            // Both caches are cleared and the options below disable caching, so every photo,
            // including one seen before, is fetched again.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
        ((ExTextView) findViewById(R.id.txtMessage)).setText("Please wait while image is loading.");
        findViewById(R.id.layoutProgressDetail).setVisibility(View.VISIBLE);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.polaceholder)
                .resetViewBeforeLoading(true).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        String _path = null;
        // For "photo_gallery" every "SIZE" in the path is replaced by "full", so
        // ".../img_SIZE.jpg" becomes ".../img_full.jpg". The path comes from mSlideInfo, which
        // callers have already set to slideInfo.
        if (getUserDetails().getShow_screen().compareTo("photo_gallery") == 0) {
            if (mSlideInfo.getImage_versions().getFile_path().contains("SIZE") == true)
                _path = mSlideInfo.getImage_versions().getFile_path().replace("SIZE", "full");
            else
                _path = mSlideInfo.getImage_versions().getFile_path();
        } else {
            _path = mSlideInfo.getImage_versions().getFile_path();
        }

        imageLoader.displayImage(_path, mHolder.getImageView(), options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        findViewById(R.id.layoutProgressDetail).setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failures and cancellations are posted as text to handlerErrorMessage
                        // instead of changing views directly.
                        Message message = new Message();
                        message.obj = "Unable to connect server.";
                        handlerErrorMessage.sendMessage(message);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int exif_orientation = 0;

                        // An empty value or the literal "<null>" leaves the angle at 0. Otherwise
                        // the text is parsed as degrees, so "90" rotates the image a quarter turn
                        // clockwise.
                        if (!TextUtils.isEmpty(slideInfo.getExif_orientation()) && slideInfo.getExif_orientation().compareTo("<null>") != 0) {
                            exif_orientation = Integer.parseInt(slideInfo.getExif_orientation());
                        }
                        // The rotated copy replaces what the loader put in the view, and it
                        // becomes the bitmap used for zoom, share and download.
                        mBitmap = rotateBitmap(loadedImage, exif_orientation);
                        mHolder.getImageView().setImageBitmap(mBitmap);
                        Message message = new Message();
                        message.obj = "";
                        handlerErrorMessage.sendMessage(message);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        Message message = new Message();
                        message.obj = "Cannot load the image.";
                        handlerErrorMessage.sendMessage(message);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {

                    }
                });
        // This syncs the swipe index to the photo just requested, using the position that setData
        // or setPhotoGallery assigned.
        swipeCount = slideInfo.getPosition();
    }

    private void recycleBitmap() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            // The field is cleared even when the bitmap was already recycled, so later null checks
            // in onClick treat the photo as not loaded.
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageClose:
                // Closing zoom drops the bitmap reference from the expanded view and restores the
                // zoom button.
                mHolder.getExpandedImageView().setImageBitmap(null);
                findViewById(R.id.viewZoom).setVisibility(View.GONE);
                findViewById(R.id.imageZoom).setVisibility(View.VISIBLE);
                break;
            case R.id.imageZoom:
                findViewById(R.id.viewZoom).setVisibility(View.VISIBLE);
                // reset is called before the bitmap is set, so each zoom starts from the expanded
                // view's reset state.
                mHolder.getExpandedImageView().reset();
                mHolder.getExpandedImageView().setImageBitmap(mBitmap);
                break;
            case R.id.btnShare:
                mCurrentProcessMode = "share";
                // Sharing needs both the shared list and a loaded bitmap. A null list hides the
                // button, and a missing bitmap shows a dialog instead.
                if (mSlideInfoArrayList != null) {
                    if (mBitmap != null) {
                        StoragePermission storagePermission = new StoragePermission();
                        storagePermission.setContext(PhotoDetailActivity.this);
                        storagePermission.setListener(new onPermissionListener() {
                            @Override
                            public void onPermissionGranted(boolean success) {
                                startProcess("share");
                            }
                        });
                        // startProcess runs from the permission callback, so nothing happens until
                        // the permission result comes back.
                        storagePermission.request();
                    } else {
                        MessageDialogs.Companion.getInstance().showDialog(PhotoDetailActivity.this, getString(R.string.app_name), getString(R.string.msgNoImageShare), new IDialogListener() {
                            @Override
                            public void onClickOk(boolean clicked) {
                            }
                        });
                    }
                } else {
                    mHolder.getBtnShare().setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btnDownload:
                mCurrentProcessMode = "download";
                // Downloading follows the same checks as sharing: a null list hides the button,
                // and a missing bitmap shows a dialog.
                if (mSlideInfoArrayList != null) {
                    if (mBitmap != null) {
                        StoragePermission storagePermission = new StoragePermission();
                        storagePermission.setContext(PhotoDetailActivity.this);
                        storagePermission.setListener(new onPermissionListener() {
                            @Override
                            public void onPermissionGranted(boolean success) {
                                startProcess("download");
                            }
                        });
                        storagePermission.request();
                    } else {
                        MessageDialogs.Companion.getInstance().showDialog(PhotoDetailActivity.this, getString(R.string.app_name), getString(R.string.msgNoImageDownload), new IDialogListener() {
                            @Override
                            public void onClickOk(boolean clicked) {
                            }
                        });
                    }
                } else {
                    mHolder.getBtnDownload().setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    private void startProcess(String mode) {
        switch (mode) {
            case "share":
                mCurrentProcessMode = "share";
                showShareDialog();
                break;
            case "download":
                mCurrentProcessMode = "download";
                // On OutOfMemoryError the download is retried once after System.gc. A second
                // failure shows the memory error and hides progress through the showErrorMessage
                // override.
                try {
                    startDownloading();
                } catch (OutOfMemoryError oome) {
                    oome.printStackTrace();
                    try {
                        System.gc();
                        startDownloading();
                    } catch (OutOfMemoryError oOme) {
                        showErrorMessage(R.string.errorMsgDownloadMemory);
                    }
                }
                break;
        }
    }

    private void showShareDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any open dialog with the "dialog" tag is removed first, so only one share dialog is ever
        // shown.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets Back dismiss the dialog. The user's choice
        // returns through onSocialMediaSelected.
        ft.addToBackStack(null);

        // Create and show the dialog.
        ShareDialogFragment newFragment = ShareDialogFragment.newInstance("photo");
        newFragment.show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int responseCode, final Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (baseSocialMedia != null) {
            // Login flows that go through another activity report back here, and the result is
            // forwarded to whichever network was chosen last.
            baseSocialMedia.onActivityResult(requestCode, responseCode, intent);
        }
    }

    private void startDownloading() {
        if (Utils.getInstance().isNetworkAvailable(PhotoDetailActivity.this)) {
            // Progress is shown only when a network is available; the presenter is still called
            // either way, with the network flag passed in.
            findViewById(R.id.layoutProgressDetail).setVisibility(View.VISIBLE);
        }
        DownloadPresenter downloadPresenter = DownloadPresenter.getInstance();
        downloadPresenter.setView(this);
        // This File is used only for its name, taken from the unmodified path. An "img_SIZE.jpg"
        // photo in "photo_gallery" mode is therefore saved as "img_SIZE.jpg" although it is
        // downloaded from the "full" URL.
        File tempoFile = new File(mSlideInfo.getImage_versions().getFile_path());
        String _path = null;
        if (getUserDetails().getShow_screen().compareTo("photo_gallery") == 0) {
            if (mSlideInfo.getImage_versions().getFile_path().contains("SIZE") == true)
                _path = mSlideInfo.getImage_versions().getFile_path().replace("SIZE", "full");
            else
                _path = mSlideInfo.getImage_versions().getFile_path();
        } else {
            _path = mSlideInfo.getImage_versions().getFile_path();
        }
        // The file is downloaded under the order's group name and id. The result comes back in
        // showDownloadPath.
        downloadPresenter.downloadFile("GTV", Utils.getInstance().isNetworkAvailable(PhotoDetailActivity.this), tempoFile.getName(), _path, getCurrentOrder().getGroup_name(), String.valueOf(getCurrentOrder().getId()), true);
    }

    @Override
    public void onBackPressed() {
        // While the zoom overlay is showing, Back only hides it and the activity stays open.
        if (findViewById(R.id.viewZoom).getVisibility() == View.VISIBLE) {
            findViewById(R.id.viewZoom).setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public void showDownloadPath(String path, boolean success) {
        findViewById(R.id.layoutProgressDetail).setVisibility(View.GONE);
        // On failure only the progress layout is hidden; on success the path is shown and the file
        // is handed to the media scanner.
        if (success) {
            showErrorMessage("The photo has been downloaded on the path = " + path);
            galleryAddPic(path);
        }
    }

    private void galleryAddPic(String path) {
        // The scan broadcast lets the device gallery index the newly saved file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void deleteApiResponse(CallResult callResult) {
    }

    @Override
    public void showErrorMessage(int resourceId) {
        // Every error also hides the progress layout so a failed step does not leave the spinner
        // showing.
        super.showErrorMessage(resourceId);
        findViewById(R.id.layoutProgressDetail).setVisibility(View.GONE);
    }

    @Override
    public void setOrderInformation(OrderInfo orderInformation) {
    }

    @Override
    public void showVideoNotification(String message) {

    }

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult photoGallery) {
        // New photos are appended only if the list does not already contain them, using GtvPhoto's
        // equals. Every entry is then renumbered, and mSlideInfo's position is refreshed so
        // swipeCount stays correct.
        if (photoGallery != null) {
            if(mSlideInfoArrayList != null) {
                for (int i = 0; i < photoGallery.getImages().getData().size(); i++) {
                    GtvPhoto photo = photoGallery.getImages().getData().get(i);
                    if (!mSlideInfoArrayList.contains(photo))
                        mSlideInfoArrayList.add(photo);
                }

                for (int i = 0; i < mSlideInfoArrayList.size(); i++) {
                    GtvPhoto photo = mSlideInfoArrayList.get(i);
                    photo.setPosition(i);
                    if (mSlideInfo.getId() == photo.getId()) {
                        mSlideInfo.setPosition(i);
                    }
                }
            }
        }
    }

    private final View.OnTouchListener imageViewTouchListener = new OnSwipeTouchListener(getActivity()) {
        @Override
        public void onSwipeRight() {
            // A right swipe goes back one photo and stops at index 0. Without a network it shows
            // an error and does not move.
            if (Utils.getInstance().isNetworkAvailable(getBaseContext())) {
                super.onSwipeRight();
                if (mSlideInfoArrayList != null && swipeCount != 0) {
                    swipeCount--;
                    Log.e("Swipe Count", swipeCount + "");
                    mSlideInfo = mSlideInfoArrayList.get(swipeCount);
                    loadPhoto(mSlideInfo);
                }
            } else {
                showErrorMessage(R.string.msgNetworkError);
            }
        }

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
            if (Utils.getInstance().isNetworkAvailable(getBaseContext())) {

                // A left swipe moves forward until the last index. With 5 photos and swipeCount 2,
                // the swipe moves to 3; since 3 equals size minus 2, the next page is requested
                // and mPageNumber is incremented.
                if (mSlideInfoArrayList != null && swipeCount < (mSlideInfoArrayList.size() - 1)) {
                    swipeCount++;
                    Log.e("Swipe Count", swipeCount + "");
                    mSlideInfo = mSlideInfoArrayList.get(swipeCount);
                    loadPhoto(mSlideInfo);
                    // Load the next page when the second-to-last photo is reached
                    if (swipeCount == mSlideInfoArrayList.size() - 2) {
                        PhotoGalleryPresenter presenter = new PhotoGalleryPresenter();
                        presenter.setView(PhotoDetailActivity.this);
                        presenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getBaseContext()), getCurrentOrder().getId(), getUserDetails().getShow_screen().compareTo("photo_gallery") == 0 ? "photo_gallery" : "upload_photo", mPageNumber, AppConstant.PAGE_SIZE, true);
                        mPageNumber++;
                    }
                }
            } else {
                showErrorMessage(R.string.msgNetworkError);
            }
        }
    };

    @Override
    public void onSocialMediaSelected(String socialMediaName) {
        // The factory builds the handler for the chosen network. It is kept in baseSocialMedia so
        // onActivityResult can forward to it.
        SocialMediaFactory socialMediaFactory = SocialMediaFactory.getInstance();
        socialMediaFactory.setContext(getActivity());
        baseSocialMedia = socialMediaFactory.getSocialMedia(socialMediaName);

        // The listener is set before login so that a successful login reaches socialMediaListener,
        // which does the actual share.
        baseSocialMedia.setSocialLoginListener(socialMediaListener);
        baseSocialMedia.login();
    }

    private OnSocialLoginListener socialMediaListener = new OnSocialLoginListener() {

        @Override
        public void onSocialLogin(SocialMedia socialMedia) {
            hideProgressIndicator();
            String text = "#TourMoments";
            socialMedia.setScreenMode(getUserDetails().getShow_screen());
            String image = mSlideInfo.getImage_versions().getFile_path();
            // index comes from the unmodified path. Since "SIZE" and "full" have the same length,
            // it still lines up after the replacement: "x/y/img_SIZE.jpg" gives index 3 and
            // imageName "img_full.jpg".
            int index = image.lastIndexOf("/");
            if(getUserDetails().getShow_screen().compareTo("photo_gallery") == 0){
                if(mSlideInfo.getImage_versions().getFile_path().contains("SIZE") == true)
                    image = mSlideInfo.getImage_versions().getFile_path().replace("SIZE", "full");
                else
                    image = mSlideInfo.getImage_versions().getFile_path();
            }else{
                image = mSlideInfo.getImage_versions().getFile_path();
            }
            socialMedia.setImage(image);
            String imageName = image.substring((index + 1), mSlideInfo.getImage_versions().getFile_path().length());
            // The bitmap on screen is shared, with the rewritten path set on socialMedia and the
            // file name computed above.
            baseSocialMedia.shareImage(mBitmap, text, socialMedia, "http://www.photo-share.example", imageName);
        }
    };

    /**
     * Rotates by angle degrees with filtering and returns a new bitmap of the rotated size; the
     * source bitmap is not changed.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
