/*
 * Shows a paged grid of an order's photos, with buttons that play the order's highlight video and
 * its full video. PhotoGalleryPresenter fetches the pages. loadMainGallery asks for page 1 on
 * create and on pull-to-refresh, and the scroll listener's onLoadMore asks for the following pages
 * up to mTotalPages. Each result arrives in setPhotoGallery, which builds or extends the adapter,
 * shows each video button only when its URL is non-empty, and keeps the result for onClick.
 * OrderPresenter's answer matters only below Lollipop, where a forced update opens the app's store
 * page; onResume runs an update check and returns to login after a logout.
 */
package com.PelbeRa.GTV.activities;

import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.PhotoGalleryAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.listeners.CustomScrollListenerGridView;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.PhotoGalleryPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.PelbeRa.GTV.viewholders.VideoGalleryViewHolder;

import java.util.ArrayList;

public class VideoGalleryActivity extends BaseActivity implements PhotoGalleryView, OrderView {
    private VideoGalleryViewHolder mHolder;
    private PhotoGalleryPresenter mPresenter;
    private OrderPresenter mOrderPresenter;
    /**
     * Holds only the slides of the page that created the adapter; pages appended later go into the
     * adapter's own list instead.
     */
    private ArrayList<SlideInfo> mGalleryList;
    /**
     * True while a loadMainGallery request is in flight, so pull-to-refresh cannot start a second
     * one. Any page result clears it.
     */
    private boolean isAlreadyCalled;

    /**
     * Latest page result, whose video URLs onClick reads; both video buttons stay hidden until a
     * result arrives here.
     */
    private PhotoGalleryCallResult mPhotoGalleryCallResult;

    private PhotoGalleryAdapter mGalleryAdapter;
    private CustomScrollListenerGridView customScrollListener;

    /**
     * mPageNumber is the next page to request, not the one on screen: loadMainGallery asks for
     * page 1 and then sets it to 2. mTotalPages is 0 until the first result arrives.
     */
    private int mPageNumber = 1, mTotalPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setActionBarTitle(getString(R.string.playshare));
        mPresenter = new PhotoGalleryPresenter(this, this);
        mOrderPresenter = new OrderPresenter(this, this);
        // Its answer comes back through setOrderInformation below.
        mOrderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
        // setListeners must run before loadMainGallery, because it creates customScrollListener,
        // which loadMainGallery uses.
        setUI();
        setListeners();
        if (!isAlreadyCalled)
            loadMainGallery();

    }

    private void loadMainGallery() {
        if (mPresenter.getCurrentOrder() != null) {
            isAlreadyCalled = true;
            // Each load starts again at page 1; without an adapter, setPhotoGallery builds the
            // grid afresh instead of appending.
            mGalleryAdapter = null;
            mPageNumber = 1;
            customScrollListener.reset();
            mPresenter.getPhotoGallery(mPageNumber, true);

            // Loading is switched on only after the first request, so onLoadMore cannot fetch
            // later pages before page 1 has been asked for; setListeners leaves it off until then.
            customScrollListener.setLoadingList(true);
            mPageNumber++;
        } else {
            // No request is made here and isAlreadyCalled stays false, so a later refresh can try
            // again.
            Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.empty_order), null);
        }
    }

    private void setListeners() {
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        mHolder.getGvUploadedPictures().setRecyclerListener(gridViewGalleryRecyclerListener);
        findViewById(R.id.btnFullVideoStreaming).setOnClickListener(this);
        findViewById(R.id.btnHighlightedVideo).setOnClickListener(this);
        customScrollListener = new CustomScrollListenerGridView(mHolder.getGvUploadedPictures()) {
            @Override
            protected void onLoadMore() {
                Log.e(TAG, "customScrollListener onLoadMore");
                // Each call fetches the page in mPageNumber and moves it on. With 3 total pages
                // and page 1 loaded, scrolling fetches page 2 and then page 3; mPageNumber is then
                // 4, so nothing more is requested.
                if (customScrollListener.isLoadingList() && mPageNumber <= mTotalPages) {
                    mPresenter.getPhotoGallery(mPageNumber, false);
                    mPageNumber++;
                }
            }

            // Left empty, so scroll-state changes set off nothing beyond this override.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
        mHolder.getGvUploadedPictures().setOnScrollListener(customScrollListener);
        customScrollListener.setLoadingList(false);
    }

    private void setUI() {
        mHolder = new VideoGalleryViewHolder(this);
        mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
        mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
        int colorOne, colorTwo, colorThree, colorFour;
        // The getColor form that takes a theme exists only from API 23 (M); older versions use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            colorOne = getResources().getColor(android.R.color.holo_blue_bright, null);
            colorTwo = getResources().getColor(android.R.color.holo_green_light, null);
            colorThree = getResources().getColor(android.R.color.holo_orange_light, null);
            colorFour = getResources().getColor(android.R.color.holo_red_light, null);
        } else {
            colorOne = getResources().getColor(android.R.color.holo_blue_bright);
            colorTwo = getResources().getColor(android.R.color.holo_green_light);
            colorThree = getResources().getColor(android.R.color.holo_orange_light);
            colorFour = getResources().getColor(android.R.color.holo_red_light);
        }
        // These four colours cycle in the pull-to-refresh spinner.
        mHolder.getSwipe_container().setColorSchemeColors(colorOne, colorTwo, colorThree, colorFour);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btnHighlightedVideo:
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    // The button becomes visible only after setPhotoGallery has stored
                    // mPhotoGalleryCallResult, so the result is set by the time the button can be
                    // clicked.
                    String highlightVideoUrl = mPhotoGalleryCallResult.getHighlightVideoUrl();
                    bundle = new Bundle();
                    // PlayAndShareActivity gets the URL and a mode of "highlight" or "full" under
                    // these bundle keys.
                    bundle.putString("VIDEO_URL", highlightVideoUrl);
                    bundle.putString("VIDEO_MODE", "highlight");
                    Utils.getInstance().callIntent(PlayAndShareActivity.class.getName(), this, bundle);
                } else {
                    Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNetworkError), null);
                }
                break;
            case R.id.btnFullVideoStreaming:
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    String fullVideoUrl = mPhotoGalleryCallResult.getFull_video_url();
                    bundle = new Bundle();
                    bundle.putString("VIDEO_URL", fullVideoUrl);
                    bundle.putString("VIDEO_MODE", "full");
                    Utils.getInstance().callIntent(PlayAndShareActivity.class.getName(), this, bundle);
                } else {
                    Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.msgNetworkError), null);
                }
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!isAlreadyCalled)
                loadMainGallery();
        }
    };

    private android.widget.AbsListView.RecyclerListener gridViewGalleryRecyclerListener = new android.widget.AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            // Clears the thumbnail when a grid cell is recycled, so the recycled view no longer
            // holds the old bitmap and cannot show it briefly in another cell.
            ImageView thumbnailsSpaceView = (ImageView) view.findViewById(R.id.imgPic);
            thumbnailsSpaceView.setImageBitmap(null);
        }
    };

    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(boolean isChecked) {

        }

        @Override
        public void onDelete(Object object) {

        }
    };

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult photoGalleryCallResult) {
        // Every result, even null, stops the refresh spinner and clears isAlreadyCalled, so the
        // next pull can reload.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;

        if (photoGalleryCallResult != null) {
            mPhotoGalleryCallResult = photoGalleryCallResult;
            mTotalPages = photoGalleryCallResult.getTotal_pages();
            if (TextUtils.isEmpty(photoGalleryCallResult.getHighlightVideoUrl()))
                mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
            else
                mHolder.getBtnHighlightedVideo().setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(photoGalleryCallResult.getFull_video_url()))
                mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
            else
                mHolder.getBtnFullVideoStreaming().setVisibility(View.VISIBLE);

            // total_images comes as text and is parsed before padding, e.g. "7" shows "Total
            // Photos: 07".
            mHolder.getTvTotalCount().setText("Total Photos: " + String.format("%02d", Integer.parseInt(photoGalleryCallResult.getTotal_images())));
            // A null adapter means page 1 of a new load, so the grid gets a new adapter. Otherwise
            // the page's slides are appended to the adapter's list and the grid is told to redraw.
            if (mGalleryAdapter == null) {
                mGalleryList = new ArrayList<>();
                mGalleryList.addAll(photoGalleryCallResult.getSlideInfo());
                mGalleryAdapter = new PhotoGalleryAdapter(this, photoGalleryCallResult.getSlideInfo(), mPageNumber);
                mHolder.getGvUploadedPictures().setAdapter(mGalleryAdapter);
            } else {
                mGalleryAdapter.getSlideInfoArrayList().addAll(photoGalleryCallResult.getSlideInfo());
                mGalleryAdapter.notifyDataSetChanged();
            }
            // Sets each slide's position to its index in mGalleryList, e.g. a 20-slide first page
            // gets positions 0 to 19.
            for (int i = 0; i < mGalleryList.size(); i++) {
                mGalleryList.get(i).setPosition(i);
            }
        }
    }

    @Override
    public void deleteApiResponse(CallResult callResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both update checks are inherited. The choice is made by Lollipop to match
        // setOrderInformation, which handles forced updates itself only below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkForUpdateAvailable();
        } else {
            checkForUpdateAvailableAPI();
        }
        // Checked each time the screen returns, so a logout made elsewhere closes this screen and
        // puts login on top.
        if (PreferenceKeeper.getInstance(this).isLogOut()) {
            finish();
            Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInformation) {
        if (orderInformation != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (orderInformation.isForce_update()) {
                    Utils.getInstance().openWebURL("https://play.google.com/store/apps/details?id=com.PelbeRa.GTV", VideoGalleryActivity.this);
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // FAQ and home are left entirely to the superclass's menu handling.
            case R.id.action_faq: {
                return super.onOptionsItemSelected(item);
            }
            case R.id.action_home: {
                return super.onOptionsItemSelected(item);
            }

            // Logout records the login status, closes this screen and brings login to the top; the
            // item still reaches the superclass after the switch.
            case R.id.action_logout: {
                PreferenceKeeper.getInstance(this).setLoginStatus(true);
                finish();
                Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
                break;
            }

            default:
                // Any other item is logged and still passed to the superclass.
                Log.e("Menu Selection", "Wrong Command");
        }
        return super.onOptionsItemSelected(item);
    }
}
