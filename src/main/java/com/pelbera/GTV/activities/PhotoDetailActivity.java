/*
 * Shows one photo in full screen, lets the user swipe through a list of slides passed in the
 * launch intent, and offers download and share of the shown photo. onCreate picks a layout, sets
 * up the shared ImageLoader, and then runs setData, which reads the extras, asks for a gallery
 * page and displays the opening slide through loadPhoto. swipeCount, mSlideInfo and mBitmap are
 * shared by all paths. The swipe handlers move swipeCount and reload the photo, and they request
 * further pages that setPhotoGallery appends. Download and share both pass a storage-permission
 * gate, whose result resumes the mode saved in mCurrentProcessMode; share then continues through
 * the share dialog, a social-media login and a listener that posts the bitmap.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest.permission;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.ActionBar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.fragments.ShareDialogFragment;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.listeners.OnSwipeTouchListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.DownloadPresenter;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.PhotoGalleryPresenter;
import com.PelbeRa.GTV.socialmedia.BaseSocialMedia;
import com.PelbeRa.GTV.socialmedia.OnSocialLoginListener;
import com.PelbeRa.GTV.socialmedia.SocialMedia;
import com.PelbeRa.GTV.socialmedia.SocialMediaFactory;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.DownloadView;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.PelbeRa.GTV.viewholders.PhotoDetailViewHolder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the callbacks of the order, download and gallery presenters and the share dialog's
 * selection callback, so each presenter created here with this activity as its view reports back
 * into these methods.
 */
public class PhotoDetailActivity extends BaseActivity implements OrderView, DownloadView,
        PhotoGalleryView, ShareDialogFragment.OnSharedDialogSelectionListener {

    private final static String TAG = PhotoDetailActivity.class.getSimpleName();

    /**
     * The slide on screen. Swipes replace it, and the download and share paths read it.
     */
    private SlideInfo mSlideInfo;
    /**
     * Last bitmap delivered by a successful load. It stays null until the first load completes,
     * and the download and share buttons refuse to act while it is null.
     */
    private Bitmap mBitmap;
    private PhotoDetailViewHolder mHolder;
    /**
     * Gallery slides in display order. After setData and setPhotoGallery, each slide's position
     * equals its index in this list.
     */
    private ArrayList<SlideInfo> mSlideInfoArrayList;

    /**
     * Holds "download" or "share", so the permission result can resume the action the user tapped.
     */
    private String mCurrentProcessMode;
    private OrderPresenter mOrderPresenter;
    private View mThumbView;
    /**
     * Next gallery page to request. It is incremented after every request.
     */
    private int mPageNumber;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mOrderPresenter = new OrderPresenter(this, this);
        // The video variant of the layout is used only when the order's show screen equals
        // "photo_gallery" exactly. compareTo returns 0 only for identical strings.
        if (mOrderPresenter.getCurrentOrder().getShowScreen().compareTo("photo_gallery") == 0) {
            setContentView(R.layout.activity_photo_detail_video);
        } else {
            setContentView(R.layout.activity_photo_detail);
        }

        // The loader must be set up before setData, because setData calls loadPhoto and loadPhoto
        // uses imageLoader.
        initImageLoader();
        setActionBarTitle(getString(R.string.downloadShare));
        // Built after setContentView because the holder looks up its views in whichever layout was
        // just chosen.
        mHolder = new PhotoDetailViewHolder(this);
        mHolder.getTvMainTitleForm().setVisibility(View.GONE);

        setData();
        setListeners();
    }

    /**
     * Configures the process-wide ImageLoader. Images are decoded as RGB_565, which uses two bytes
     * per pixel instead of four. They are scaled exactly to the target view and cached on disk
     * without a size limit under a hidden folder on external storage. The memory cache holds
     * bitmaps only weakly, so the system may reclaim them. Any exception thrown during setup is
     * caught and dropped.
     */
    private void initImageLoader() {
        try {
            String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            // Creates the folder in advance. The directory that StorageUtils returns then backs
            // the unlimited disk cache.
            new File(cacheDir).mkdirs();

            File file = StorageUtils.getOwnCacheDirectory(getBaseContext(), cacheDir);
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiskCache(file))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            // getInstance returns the singleton shared by the whole app, so init configures it for
            // every user of the loader, not only for this screen.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    /**
     * Each of these views uses the activity as its click listener, so every tap is routed to
     * onClick.
     */
    private void setListeners() {
        findViewById(R.id.imageZoom).setOnClickListener(this);
        findViewById(R.id.imageClose).setOnClickListener(this);
        findViewById(R.id.imageViewDownload).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    private void setData() {
        // The opening slide is stored under its class's simple name, and the full list is stored
        // under "SLIDE_LIST".
        Bundle bundle = getIntent().getExtras();
        mSlideInfo = bundle.getParcelable(SlideInfo.class.getSimpleName());
        mSlideInfoArrayList = bundle.getParcelableArrayList("SLIDE_LIST");
        if (mSlideInfoArrayList != null) {
            // Numbers every slide by its index and marks the opened slide with the index whose
            // uploaded id matches. For example, if the match is the third entry, mSlideInfo gets
            // position 2, and loadPhoto then starts swipeCount at 2.
            for (int i = 0; i < mSlideInfoArrayList.size(); i++) {
                SlideInfo info = mSlideInfoArrayList.get(i);
                info.setPosition(i);
                if (mSlideInfo.getImagesUploadedID().compareTo(info.getImagesUploadedID()) == 0)
                    mSlideInfo.setPosition(i);
            }
        }
        // If PAGE_NUMBER is 3, page 3 is requested now with the false flag, and the increment
        // makes the first fetch triggered by a swipe ask for page 4.
        mPageNumber = bundle.getInt("PAGE_NUMBER");
        new PhotoGalleryPresenter(this, this).getPhotoGallery(mPageNumber, false);
        mPageNumber++;

        if (mSlideInfo != null) {
            // Shown before the load starts, so the indicator covers the gap before the loader's
            // own onLoadingStarted callback.
            showProgressIndicator();
            // Passing null makes loadPhoto show mSlideInfo and seed swipeCount from its position.
            loadPhoto(null);
        }

        // Swiping is enabled only when there is at least one slide to move between. Without a
        // list, both action buttons are hidden, since neither could work.
        if (mSlideInfoArrayList != null) {
            if (mSlideInfoArrayList.size() > 0)
                mHolder.getImageView().setOnTouchListener(imageViewTouchListener);
        } else {
            mHolder.getBtnDownload().setVisibility(View.INVISIBLE);
            mHolder.getBtnShare().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both branches display an image the same way; they differ only in which slide they take. A
     * non-null argument is shown directly, and null means the current mSlideInfo. The listener
     * shows progress on start and hides it on completion or failure. On success it also keeps the
     * bitmap for download, share and zoom.
     */
    private void loadPhoto(SlideInfo slideInfo) {
        if (slideInfo != null) {
            imageLoader.displayImage(slideInfo.getSlide_image(), mHolder.getImageView(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgressIndicator();
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    hideProgressIndicator();
                    mBitmap = loadedImage;
                    mHolder.getImageView().setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    hideProgressIndicator();
                }
            });
            // swipeCount is reset to the slide's position as soon as the request is made, without
            // waiting for the image. The next swipe therefore moves relative to this slide, even
            // if the image is still loading.
            swipeCount = slideInfo.getPosition();
        } else {
            imageLoader.displayImage(mSlideInfo.getSlide_image(), mHolder.getImageView(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgressIndicator();
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    hideProgressIndicator();
                    mBitmap = loadedImage;
                    mHolder.getImageView().setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    hideProgressIndicator();
                }
            });
            swipeCount = mSlideInfo.getPosition();
        }
    }

    /**
     * The zoom animation in progress, if any. It is cancelled before another zoom starts and
     * cleared when an animation ends or is cancelled.
     */
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    /**
     * Start scale and start bounds saved by zoomImageFromThumb, so that a tap on the expanded
     * image can animate back to them.
     */
    private float startScaleFinal;
    private Rect startBounds;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Download and share use the same gate. A slide list must exist, a bitmap must already be
     * loaded, and on API 23 and above both storage permissions must be granted. If they are not,
     * the permissions are requested and the method returns. The mode is stored before this check
     * so the permission result knows what to resume.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btnDownload:
                mCurrentProcessMode = "download";
                if (mSlideInfoArrayList != null) {
                    if (mBitmap != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Runtime permissions exist only from API 23. Below that, the
                            // install-time grant applies and the process starts at once.
                            if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        permission.WRITE_EXTERNAL_STORAGE,
                                        permission.READ_EXTERNAL_STORAGE}, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                return;
                            }
                        }
                        startProcess("download");
                    } else
                        Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNoImageDownload), null);
                } else
                    mHolder.getBtnDownload().setVisibility(View.INVISIBLE);
                break;
            case R.id.btnShare:
                mCurrentProcessMode = "share";

                if (mSlideInfoArrayList != null) {
                    if (mBitmap != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        permission.WRITE_EXTERNAL_STORAGE,
                                        permission.READ_EXTERNAL_STORAGE}, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                return;
                            }
                        }
                        startProcess("share");
                    } else
                        Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNoImageShare), null);

                } else
                    mHolder.getBtnShare().setVisibility(View.INVISIBLE);
                break;
            // Shows the current bitmap in the zoomable view. resetZoom stops a previous pinch
            // level from carrying over. The zoom button is then swapped for the close button.
            case R.id.imageZoom:
                mHolder.getExpandedImageView().setImageBitmap(mBitmap);
                findViewById(R.id.imageZoom).setVisibility(View.GONE);
                mHolder.getExpandedImageView().setVisibility(View.VISIBLE);
                mHolder.getExpandedImageView().resetZoom();
                findViewById(R.id.imageClose).setVisibility(View.VISIBLE);
                break;
            case R.id.imageClose:
                // Clears the bitmap reference from the expanded view before hiding it, then
                // restores the zoom button.
                mHolder.getExpandedImageView().setImageBitmap(null);
                mHolder.getExpandedImageView().setVisibility(View.GONE);
                findViewById(R.id.imageClose).setVisibility(View.GONE);
                findViewById(R.id.imageZoom).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the mode again, so a direct call and a resume after the permission request leave the
     * same state. Any other string matches no case and does nothing.
     */
    private void startProcess(String process) {
        switch (process) {
            case "download":
                mCurrentProcessMode = "download";
                startDownloading();
                break;
            case "share":
                mCurrentProcessMode = "share";
                showShareDialog();
                break;
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one share
     * dialog is attached. The transaction is added to the back stack so it can be popped. The
     * user's choice comes back through onSocialMediaSelected.
     */
    private void showShareDialog() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ShareDialogFragment.newInstance(mOrderPresenter.getCurrentOrder(), "photo").show(ft, "dialog");
    }


    /**
     * Forwards every activity result to the social-media object chosen in onSocialMediaSelected,
     * which may need it to finish its login. Before any choice it is null and results are only
     * passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (baseSocialMedia != null) {
            baseSocialMedia.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Downloads the slide currently shown, not the one originally opened. The presenter reports
     * back through showDownloadPath.
     */
    private void startDownloading() {
        new DownloadPresenter(this, this).downloadImage(mSlideInfo, true);
    }

    /**
     * When both permissions are granted, resumes the saved mode. On a denial where the system will
     * no longer show its prompt, it offers a trip to the app's settings. When a prompt is still
     * possible and the first permission is write storage, it offers a retry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE:
                // Grant results follow the order of the request: write storage first, then read
                // storage.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    startProcess(mCurrentProcessMode);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (permissions != null && permissions.length > 0) {
                            // After a denial, false here means the user chose not to be asked
                            // again, or a policy blocks the prompt. Only the settings screen can
                            // grant the permission then.
                            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                                Utils.getInstance().showDialog(PhotoDetailActivity.this, getString(R.string.storagepermission), getString(R.string.permission_needed_writestorage), getString(R.string.yes), getString(R.string.cancel), new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositive) {
                                        if (isPositive) {
                                            // Opens this app's details page. The result comes back
                                            // to onActivityResult, which does not restart the
                                            // process, so after granting the user taps the button
                                            // again.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                        }
                                    }
                                });
                            } else if (permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                                Utils.getInstance().showDialog(PhotoDetailActivity.this, getString(R.string.storagepermission), getString(R.string.permission_denied_writestorage), getString(R.string.retry), getString(R.string.cancel), new IDialogListener() {
                                    @Override
                                    public void onClickOk(boolean isPositive) {
                                        if (isPositive) {
                                            String[] permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE,
                                                    permission.READ_EXTERNAL_STORAGE};
                                            // Uses the same request code, so the new answer
                                            // returns to this method and the saved mode is
                                            // resumed.
                                            ActivityCompat.requestPermissions(getActivity(), permissions, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Index into mSlideInfoArrayList of the slide shown. The swipe handlers keep it between 0 and
     * size minus 1, and loadPhoto resets it.
     */
    int swipeCount = 0;
    /**
     * Created once per activity instance as a field initializer and attached to the image in
     * setData only when the list is non-empty.
     */
    private final View.OnTouchListener imageViewTouchListener = new OnSwipeTouchListener(
            getActivity()) {

        // A swipe right steps back one slide. At index 0 it does nothing.
        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            if (mSlideInfoArrayList != null) {
                if (swipeCount != 0) {
                    swipeCount--;
                    Log.e("Swipe Count","" + swipeCount);
                    SlideInfo slideInfo = mSlideInfoArrayList.get(swipeCount);
                    mSlideInfo = slideInfo;
                    loadPhoto(mSlideInfo);
                }
            }
        }

        // A swipe left steps forward one slide and stops at the last slide loaded so far.
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
            if (mSlideInfoArrayList != null) {
                if (swipeCount < mSlideInfoArrayList.size() - 1) {
                    swipeCount++;
                    Log.e("Swipe Count","" + swipeCount);
                    SlideInfo slideInfo = mSlideInfoArrayList.get(swipeCount);
                    mSlideInfo = slideInfo;
                    loadPhoto(slideInfo);
                    // Prefetches when the user lands on the second-to-last slide. With 20 slides,
                    // reaching index 18 requests page mPageNumber with the true flag, so
                    // setPhotoGallery can append before the end is reached. The check uses
                    // equality, so once the list grows, the trigger moves to the new size minus 2.
                    if (swipeCount ==( mSlideInfoArrayList.size() -2) )
                    {
                        new PhotoGalleryPresenter(PhotoDetailActivity.this, PhotoDetailActivity.this).getPhotoGallery(mPageNumber, true);
                        mPageNumber++;
                    }
                }
            }
        }
    };

    /**
     * Back first closes the expanded zoom view and restores the zoom button, and only leaves the
     * screen when nothing is expanded. Unlike the close button, it does not clear the view's
     * bitmap.
     */
    @Override
    public void onBackPressed() {
        if (mHolder.getExpandedImageView().getVisibility() == View.VISIBLE) {
            mHolder.getExpandedImageView().setVisibility(View.GONE);
            findViewById(R.id.imageClose).setVisibility(View.GONE);
            findViewById(R.id.imageZoom).setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Animates the expanded view from the thumbnail's on-screen rectangle to the main layout's
     * rectangle while Picasso loads the URL into it. The action bar is toggled, so it is hidden
     * during the zoom. Any zoom still running is cancelled first.
     */
    private void zoomImageFromThumb(final View thumbView, String imageResUrl) {
        mThumbView = thumbView;

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        toggleActionBar();

        Picasso.with(this).load(imageResUrl).
                into(mHolder.getExpandedImageView());

        startBounds = new Rect();
        final Rect finalBounds = new Rect();

        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        mHolder.getLayoutMain().getGlobalVisibleRect(finalBounds, globalOffset);

        // Both rectangles are in window coordinates. Subtracting the layout's global offset makes
        // them relative to the layout, the space in which View.X and View.Y are animated.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Widens the start rectangle along one axis so it has the final aspect ratio, which keeps
        // the scale uniform. Example: a final area of 1080x1920 and a 200x200 thumbnail take the
        // else branch. startScale is 200/1080, about 0.185, and startHeight is about 355.6, so top
        // and bottom each move out by about 77. The Rect fields are ints, so the compound
        // assignment truncates the float.
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // Hides the thumbnail so only the moving copy is visible. A pivot at the top-left corner
        // makes scaling grow from the corner whose position is being animated.
        thumbView.setAlpha(0f);
        mHolder.getExpandedImageView().setVisibility(View.VISIBLE);
        mHolder.getExpandedImageView().setPivotX(0f);
        mHolder.getExpandedImageView().setPivotY(0f);

        AnimatorSet set = new AnimatorSet();

        // Position and both scales run together as one set, so they start and finish at the same
        // moment.
        set.play(ObjectAnimator.ofFloat(mHolder.getExpandedImageView(),
                View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(
                                mHolder.getExpandedImageView(),
                                View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(
                                mHolder.getExpandedImageView(),
                                View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(
                        mHolder.getExpandedImageView(),
                        View.SCALE_Y, startScale, 1f));


        set.setDuration((mShortAnimationDuration));
        set.setInterpolator(new DecelerateInterpolator());

        // Clearing the field on end or cancel means a later zoom does not cancel a set that has
        // already finished.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }

        });
        set.start();

        // Stored after start so the next zoom or zoom-out can cancel it.
        mCurrentAnimator = set;

        // Copied to a field so the click handler below reads the scale from this zoom.
        startScaleFinal = startScale;
        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image
        mHolder.getExpandedImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultImageView(startBounds, startScaleFinal, thumbView);
            }
        });
    }

    /**
     * Flips the action bar's visibility. Zoom in and zoom out each call it once, so they depend on
     * being paired to end with the bar shown.
     */
    private void toggleActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * Each single-value ofFloat animates from the view's current property value back to the saved
     * start. A zoom-out that interrupts a zoom-in therefore continues smoothly from wherever the
     * view is. End and cancel both restore the thumbnail and hide the expanded view, so a
     * cancelled zoom-out still shows the thumbnail.
     */
    private void defaultImageView(Rect startBounds, float startScaleFinal, final View thumbView) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        toggleActionBar();

        AnimatorSet set = new AnimatorSet();

        set.play(ObjectAnimator
                .ofFloat(mHolder.getExpandedImageView(), View.X,
                        startBounds.left))
                .with(ObjectAnimator
                        .ofFloat(mHolder.getExpandedImageView(),
                                View.Y, startBounds.top))
                .with(ObjectAnimator
                        .ofFloat(mHolder.getExpandedImageView(),
                                View.SCALE_X, startScaleFinal))
                .with(ObjectAnimator
                        .ofFloat(mHolder.getExpandedImageView(),
                                View.SCALE_Y, startScaleFinal));

        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                thumbView.setAlpha(1f);
                mHolder.getExpandedImageView().setVisibility(View.GONE);

                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                thumbView.setAlpha(1f);
                mHolder.getExpandedImageView().setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    /**
     * The saved path is reported in a dialog only when showMessage is true.
     */
    @Override
    public void showDownloadPath(String temporaryFile, boolean showMessage) {
        if (showMessage)
            Utils.getInstance().showDialog(this, getString(R.string.app_name), "The photo has been downloaded on the path = " + temporaryFile, null);
    }

    /**
     * This screen does not use order information or delete results, so these callbacks do nothing.
     */
    @Override
    public void setOrderInformation(OrderInfo order) {

    }

    @Override
    public void deleteApiResponse(CallResult result) {

    }

    /**
     * Set by onSocialMediaSelected. It is read by the login listener and by onActivityResult.
     */
    private BaseSocialMedia baseSocialMedia;
    /**
     * Runs after a successful login. It shares the current bitmap with a fixed hashtag caption and
     * a fixed link, using the last path segment of the slide URL as the file name.
     */
    private OnSocialLoginListener socialMediaListener = new OnSocialLoginListener() {

        @Override
        public void onSocialLogin(SocialMedia socialMedia) {
            hideProgressIndicator();
            StringBuilder sb = new StringBuilder();
            sb.append("#SampleTripMovies");

            socialMedia.setScreenMode(mOrderPresenter.getCurrentOrder().getShowScreen());
            // For "a/b/c.jpg", lastIndexOf gives 3 and the substring from 4 is "c.jpg". If there
            // is no slash, the index is -1 and the whole string is used.
            int lastSlashIndex = mSlideInfo.getSlide_image().lastIndexOf("/");
            socialMedia.setImage(mSlideInfo.getSlide_image());
            String fileName = mSlideInfo.getSlide_image().substring(lastSlashIndex + 1, mSlideInfo.getSlide_image().length());
            baseSocialMedia.shareImage(mBitmap, sb.toString(), socialMedia, "http://www.sample-company.example", fileName);
        }
    };

    @Override
    public void onSocialMediaSelected(String mediaName) {
        // The factory gets its context before the media object is built. login then ends in
        // socialMediaListener.
        SocialMediaFactory.getInstance().setContext(getActivity());
        baseSocialMedia = SocialMediaFactory.getInstance().getSocialMedia(mediaName);
        baseSocialMedia.setSocialLoginListener(socialMediaListener);
        baseSocialMedia.login();
    }

    /**
     * Appends a fetched page, then renumbers every slide by index and finds the position of the
     * slide shown again. New slides go at the end, so swipeCount still points at the shown slide.
     * A null result, or a screen opened without a list, leaves everything unchanged.
     */
    @Override
    public void setPhotoGallery(PhotoGalleryCallResult callResult) {
        if (callResult != null) {
            if (mSlideInfoArrayList != null) {
                mSlideInfoArrayList.addAll(callResult.getSlideInfo());

                for (int i = 0; i < mSlideInfoArrayList.size(); i++) {
                    SlideInfo info = mSlideInfoArrayList.get(i);
                    info.setPosition(i);
                    if (mSlideInfo.getImagesUploadedID().compareTo(info.getImagesUploadedID()) == 0)
                        mSlideInfo.setPosition(i);
                }
            }
        }

    }

    /**
     * This screen shows no video notifications, so the callback is empty.
     */
    @Override
    public void showVideoNotification(String message) {

    }
}
