/*
 * Pages through the current order's gallery with PhotoGalleryPresenter, shows the photos in a grid
 * and offers full and highlight video buttons when the result has their URLs. loadMainGallery
 * fetches the first page from setData, and again on swipe refresh, then turns on the scroll
 * listener's loading flag. After that, onLoadMore asks for the following pages while mPageNumber
 * stays within mTotalPages. Each response comes back through setPhotoGallery, which ends the
 * refresh, clears isAlreadyCalled, caches the result, sets the page bound, switches the video
 * buttons and either builds the adapter or adds to its list. onCreate runs setListeners before
 * setData, because loadMainGallery uses customScrollListener.
 */
package com.pelbera.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.PhotoGalleryAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_presenter.PhotoGalleryPresenter;
import com.pelbera.app_view.PhotoGalleryView;
import com.PelbeRa.GTV.listeners.CustomScrollListenerGridView;
import com.pelbera.viewholders.VideoGalleryViewHolder;

import java.util.ArrayList;

public class VideoGalleryActivity extends BaseActivity implements PhotoGalleryView {

    /**
     * True from the time loadMainGallery sends a request until setPhotoGallery gets its answer; it
     * blocks a second first-load request in the meantime.
     */
    private boolean isAlreadyCalled;
    private VideoGalleryViewHolder mHolder;
    private PhotoGalleryCallResult mPhotoGalleryCallResult;
    private Order mCurrentOrder;
    private ArrayList<GtvPhoto> mGalleryList;
    private PhotoGalleryAdapter mGalleryAdapter;
    private PhotoGalleryPresenter mPresenter;

    /**
     * The next page to request; it grows by one with each request and is never reset.
     */
    private int mPageNumber = 1;
    /**
     * Filled in by setPhotoGallery; until then it is 0, so onLoadMore asks for nothing.
     */
    private int mTotalPages;
    private CustomScrollListenerGridView customScrollListener;
    private AbsListView.RecyclerListener gridViewGalleryRecyclerListener = new AbsListView.RecyclerListener() {
        /**
         * Releases the bitmap of a grid cell once it has moved to the scrap heap.
         */
        @Override
        public void onMovedToScrapHeap(View view) {
            ((ImageView) view.findViewById(R.id.imgPic)).setImageBitmap(null);
        }

    };
    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // mPageNumber is not reset, so a refresh asks for the page after the last one
            // requested, not page 1.
            if (!isAlreadyCalled)
                loadMainGallery();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setUI();
        setListeners();
        setBranding();
        setData();
    }

    @Override
    public void setUI() {
        mHolder = new VideoGalleryViewHolder(this);
        // Both video buttons stay hidden until a response carries the matching URL.
        mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
        mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
        int color1, color2, color3, color4;
        // Resources.getColor(int, Theme) exists only from API 23; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color1 = getResources().getColor(android.R.color.holo_blue_bright, null);
            color2 = getResources().getColor(android.R.color.holo_green_light, null);
            color3 = getResources().getColor(android.R.color.holo_orange_light, null);
            color4 = getResources().getColor(android.R.color.holo_red_light, null);

        } else {
            color1 = getResources().getColor(android.R.color.holo_blue_bright);
            color2 = getResources().getColor(android.R.color.holo_green_light);
            color3 = getResources().getColor(android.R.color.holo_orange_light);
            color4 = getResources().getColor(android.R.color.holo_red_light);
        }
        mHolder.getSwipe_container().setColorSchemeColors(color1, color2, color3, color4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            checkForUpdateAvailable();
        // The logout menu item sets LOGIN_STATUS, so a screen resumed after logout closes and
        // opens the login screen.
        if (APP_GTV.getPreferences().isLogOutSet("LOGIN_STATUS")) {
            finish();
            ActivityUtils.getInstance().callAndMakeTopIntent(getLoginActivity(), this);
        }
    }

    @Override
    public void setListeners() {
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        mHolder.getGvUploadedPictures().setRecyclerListener(gridViewGalleryRecyclerListener);
        findViewById(R.id.btnFullVideoStreaming).setOnClickListener(this);
        findViewById(R.id.btnHighlightedVideo).setOnClickListener(this);
        customScrollListener = new CustomScrollListenerGridView(mHolder.getGvUploadedPictures()) {

            @Override
            protected void onLoadMore() {
                Log.e(TAG, "customScrollListener onLoadMore");
                // The loading flag is false until loadMainGallery sends the first request, so
                // scrolling earlier fetches nothing.
                if (customScrollListener.isLoadingList()) {
                    // Example: with mPageNumber 2 and mTotalPages 3, pages 2 and 3 are asked for
                    // on two load-more calls, and then no more.
                    if (mPageNumber <= mTotalPages) {
                        // This path passes false as the last argument, while loadMainGallery
                        // passes true.
                        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getBaseContext()), mCurrentOrder.getId(), "photo_gallery",
                                mPageNumber, AppConstant.PAGE_SIZE, false);
                        mPageNumber++;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
        mHolder.getGvUploadedPictures().setOnScrollListener(customScrollListener);
        // This must come after the listener is created; loadMainGallery later sets it to true.
        customScrollListener.setLoadingList(false);
    }

    @Override
    public void setData() {
        // The order is cached here. loadMainGallery checks the stored order but sends the cached
        // id.
        mCurrentOrder = APP_GTV.getPreferences().getUserDetails().getOrder();
        // The presenter is created before the first load, and the scroll listener also uses it.
        mPresenter = new PhotoGalleryPresenter();
        mPresenter.setView(this);
        if (!isAlreadyCalled)
            loadMainGallery();
    }

    private void loadMainGallery() {
        // With no stored order, only the empty-order dialog is shown and the page number stays as
        // it is.
        if (APP_GTV.getPreferences().getUserDetails().getOrder() != null) {
            isAlreadyCalled = true;
            mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder.getId(), "photo_gallery", mPageNumber,
                    AppConstant.PAGE_SIZE, true);
            // From here on, scrolling to the end triggers onLoadMore requests.
            customScrollListener.setLoadingList(true);
            mPageNumber++;
        } else {
            MessageDialogs.Companion.getInstance().showDialog(VideoGalleryActivity.this, getString(R.string.app_name),
                    getString(R.string.empty_order), new IDialogListener() {
                        @Override
                        public void onClickOk(boolean confirm) {

                        }
                    });

        }
    }

    @Override
    public void setBranding() {
        // Branding is skipped while BRAND_SETTINGS is null, and the default styles stay.
        if (AppCommon.BRAND_SETTINGS != null) {
            setActionBarTitle(getString(R.string.playshare), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(findViewById(R.id.layoutMain), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setButtonColor(mHolder.getBtnHighlightedVideo(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnHighlightedVideo(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setButtonColor(mHolder.getBtnFullVideoStreaming(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnFullVideoStreaming(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFullVideoStreaming:
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    // mPhotoGalleryCallResult is set only by setPhotoGallery; this button becomes
                    // visible only after a result with a full video URL.
                    String full_video = mPhotoGalleryCallResult.getVideos().getFull_video();
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_URL", full_video);
                    // VIDEO_MODE tells PlayAndShareActivity which video it got: "full" here and
                    // "highlight" below.
                    bundle.putString("VIDEO_MODE", "full");
                    ActivityUtils.getInstance().callIntent(PlayAndShareActivity.class, this, bundle);
                } else
                    MessageDialogs.Companion.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNetworkError), new IDialogListener() {
                        @Override
                        public void onClickOk(boolean confirm) {
                        }
                    });
                break;
            case R.id.btnHighlightedVideo:
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    String highlight_video = mPhotoGalleryCallResult.getVideos().getHighlight_video();
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_URL", highlight_video);
                    bundle.putString("VIDEO_MODE", "highlight");
                    ActivityUtils.getInstance().callIntent(PlayAndShareActivity.class, this, bundle);
                } else
                    MessageDialogs.Companion.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNetworkError), new IDialogListener() {
                        @Override
                        public void onClickOk(boolean confirm) {
                        }
                    });
                break;
        }
    }

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult photoGalleryCallResult) {
        // The spinner is stopped and isAlreadyCalled is cleared even for a null result, so a later
        // refresh can run.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;
        if (photoGalleryCallResult != null) {
            mPhotoGalleryCallResult = photoGalleryCallResult;
            // The whole result is also saved to preferences through setVideoDetails.
            APP_GTV.getPreferences().setVideoDetails(photoGalleryCallResult);
            // The images total becomes the upper bound that onLoadMore compares mPageNumber with.
            mTotalPages = photoGalleryCallResult.getImages().getTotal();
            if (photoGalleryCallResult.getVideos() != null && !TextUtils.isEmpty(photoGalleryCallResult.getVideos().getHighlight_video())) {
                mHolder.getBtnHighlightedVideo().setVisibility(View.VISIBLE);
            } else {
                mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
            }
            if (photoGalleryCallResult.getVideos() != null && !TextUtils.isEmpty(photoGalleryCallResult.getVideos().getFull_video())) {
                mHolder.getBtnFullVideoStreaming().setVisibility(View.VISIBLE);
            } else {
                mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
            }
            // Padded to two digits, for example 5 shows as "05".
            String countStr = String.format("%02d", photoGalleryCallResult.getImages().getTotal());
            mHolder.getTvTotalCount().setText("Total Photos: " + countStr);
            // The first response builds the adapter on its own data list; later responses add to
            // the adapter's list and refresh the grid.
            if (mGalleryAdapter == null) {
                // mGalleryList is filled only here, with the first response's photos; later pages
                // are not added to it.
                mGalleryList = new ArrayList<>();
                mGalleryList.addAll(photoGalleryCallResult.getImages().getData());
                mGalleryAdapter = new PhotoGalleryAdapter(this, photoGalleryCallResult.getImages().getData(), mPageNumber);
                mHolder.getGvUploadedPictures().setAdapter(mGalleryAdapter);

            } else {
                mGalleryAdapter.getSlideInfoArrayList().addAll(photoGalleryCallResult.getImages().getData());
                mGalleryAdapter.notifyDataSetChanged();
            }
            // Each photo in mGalleryList gets its index, starting at 0; photos added by later
            // pages are not renumbered.
            for (int j = 0; j < mGalleryList.size(); j++) {
                mGalleryList.get(j).setPosition(j);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                return super.onOptionsItemSelected(item);
            case R.id.action_faq:
                return super.onOptionsItemSelected(item);
            case R.id.action_logout:
                // Setting LOGIN_STATUS makes onResume on this and other screens send the user back
                // to login.
                APP_GTV.getPreferences().set("LOGIN_STATUS", true);
                finish();
                ActivityUtils.getInstance().callAndMakeTopIntent(getLoginActivity(), this);
                break;
            default:
                Log.e("Menu Selection", "Wrong Command");

        }
        // Reached after logout and after an unknown item, so the base class still sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deleteApiResponse(CallResult result) {

    }
}
