/*
 * Shows the current order's photo gallery as a two-column staggered grid that loads one page per
 * request and adds further pages as the user scrolls. onCreate asks OrderPresenter for order
 * information, builds the views, wires the listeners and then starts the first load.
 * PhotoGalleryPresenter answers each page request through setPhotoGallery. setPhotoGallery builds
 * the adapter for a first page or refresh, and appends to it for later pages. isAlreadyCalled
 * holds back swipe refreshes while a first-page request is pending. The two video buttons show
 * only when the latest result carries the matching URL, and they open PlayAndShareActivity with
 * it.
 */
package com.PelbeRa.GTV.activities;

import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.StaggeredPhotoGalleryAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.listeners.EndlessRecyclerViewScrollListener;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.PhotoGalleryPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.PelbeRa.GTV.viewholders.StaggeredVideoGalleryViewHolder;

import java.util.ArrayList;

public class StaggeredVideoGalleryActivity extends BaseActivity implements PhotoGalleryView, OrderView {

    private static final String TAG = StaggeredVideoGalleryActivity.class.getSimpleName();
    private StaggeredVideoGalleryViewHolder mHolder;

    private PhotoGalleryPresenter mPresenter;
    private PhotoGalleryCallResult mPhotoGalleryCallResult;
    private StaggeredPhotoGalleryAdapter mGalleryAdapter;
    private ArrayList<SlideInfo> mGalleryList;
    private OrderPresenter mOrderPresenter;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private EndlessRecyclerViewScrollListener customScrollListener;

    /**
     * Set by loadMainGallery and cleared by setPhotoGallery, so a swipe refresh is ignored until
     * the pending first-page answer arrives.
     */
    private boolean isAlreadyCalled;

    /**
     * Each initial or refresh request asks for page 1 and leaves this at 2. Scroll loads set it to
     * the page they ask for.
     */
    private int mPageNumber = 1, mTotalPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staggered_video_gallery);
        setActionBarTitle(getString(R.string.playshare));
        // Both presenters report back to this activity through the PhotoGalleryView and OrderView
        // callbacks.
        mPresenter = new PhotoGalleryPresenter(this, this);
        mOrderPresenter = new OrderPresenter(this, this);
        // The answer arrives in setOrderInformation, which acts only on the force-update flag.
        mOrderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
        // setUI must run before setListeners, which reads mHolder. setListeners must run before
        // loadMainGallery, which calls resetState on the scroll listener it creates.
        setUI();
        setListeners();

        if (!isAlreadyCalled) {
            loadMainGallery();
        }
    }

    /**
     * Load gallery from API.
     */
    private void loadMainGallery() {

        if (mPresenter.getCurrentOrder() != null) {
            isAlreadyCalled = true;
            // Each load starts again at page 1; without an adapter, setPhotoGallery builds the
            // grid afresh instead of appending.
            mGalleryAdapter = null;
            mPageNumber = 1;
            customScrollListener.resetState();
            mPresenter.getPhotoGallery(mPageNumber, true);
            mPageNumber++;
        } else {
            // With no current order, no request is sent, isAlreadyCalled stays false and a later
            // swipe refresh retries.
            Utils.getInstance().showDialog(StaggeredVideoGalleryActivity.this,
                    getString(R.string.app_name), getString(R.string.empty_order), null);
        }
    }

    /**
     * Set Listeners.
     */
    private void setListeners() {
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        mHolder.getGvUploadedPictures().setRecyclerListener(gridViewGalleryRecyclerListener);
        findViewById(R.id.btnFullVideoStreaming).setOnClickListener(this);
        findViewById(R.id.btnHighlightedVideo).setOnClickListener(this);
        // The same manager instance is handed to the scroll listener here and set on the
        // RecyclerView in setPhotoGallery, so both read the same scroll positions.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        customScrollListener = new EndlessRecyclerViewScrollListener(mStaggeredGridLayoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView scrollView) {
                // Each page the listener reports goes to the presenter, and the answer is appended
                // by setPhotoGallery because the adapter already exists.
                Log.e(TAG, "customScrollListener " + "onLoadMore");
                // Takes the page number from the listener, replacing the one advanced by
                // loadMainGallery.
                mPageNumber = page;
                mPresenter.getPhotoGallery(page, false);
            }
        };
        mHolder.getGvUploadedPictures().setOnScrollListener(customScrollListener);
    }

    /**
     * Set View.
     */
    private void setUI() {
        // Both video buttons start hidden and are shown by setPhotoGallery only once a result
        // carries a non-empty URL.
        mHolder = new StaggeredVideoGalleryViewHolder(this);
        mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
        mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
        int colorBlue, colorGreen;
        int colorOrange, colorRed;
        // getColor(int, Theme) exists only from API 23. Older devices need the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorBlue = getResources().getColor(android.R.color.holo_blue_bright, null);
            colorGreen = getResources().getColor(android.R.color.holo_green_light, null);
            colorOrange = getResources().getColor(android.R.color.holo_orange_light, null);
            colorRed = getResources().getColor(android.R.color.holo_red_light, null);
        } else {
            colorBlue = getResources().getColor(android.R.color.holo_blue_bright);
            colorGreen = getResources().getColor(android.R.color.holo_green_light);
            colorOrange = getResources().getColor(android.R.color.holo_orange_light);
            colorRed = getResources().getColor(android.R.color.holo_red_light);
        }
        mHolder.getSwipe_container().setColorSchemeColors(colorBlue, colorGreen, colorOrange, colorRed);

    }

    /**
     * Swipe container on refresh.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (!isAlreadyCalled) {
                loadMainGallery();
            }
        }
    };

    /**
     * Grid recycle listener.
     */
    private RecyclerView.RecyclerListener gridViewGalleryRecyclerListener = holder -> {
        // Clears the bitmap when a cell is recycled, so a reused view does not keep or briefly
        // show the previous picture. Every item view is expected to have an imgPic ImageView.
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imgPic);
        imageView.setImageBitmap(null);
    };

    /**
     * Gallery adapter delete listener.
     */
    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(Object object) {
        }

        @Override
        public void onDelete(boolean isDeleted) {
        }
    };

    @Override
    public void onClick(View v) {
        // Delegates to BaseActivity first, then handles only the two video buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFullVideoStreaming: {
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    // The button is visible only after setPhotoGallery has stored a result with a
                    // non-empty full URL, so mPhotoGalleryCallResult is set when this runs.
                    String url = mPhotoGalleryCallResult.getFull_video_url();
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_URL", url);
                    // PlayAndShareActivity receives the URL under VIDEO_URL and the mode string
                    // full or highlight under VIDEO_MODE.
                    bundle.putString("VIDEO_MODE", "full");
                    Utils.getInstance().callIntent(PlayAndShareActivity.class.getName(), this, bundle);
                } else {
                    Utils.getInstance().showDialog(StaggeredVideoGalleryActivity.this,
                            getString(R.string.app_name), getString(R.string.msgNetworkError), null);
                }
                break;
            }
            case R.id.btnHighlightedVideo: {
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    String url = mPhotoGalleryCallResult.getHighlightVideoUrl();
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_URL", url);
                    bundle.putString("VIDEO_MODE", "highlight");
                    Utils.getInstance().callIntent(PlayAndShareActivity.class.getName(), this, bundle);
                } else {
                    Utils.getInstance().showDialog(StaggeredVideoGalleryActivity.this,
                            getString(R.string.app_name), getString(R.string.msgNetworkError), null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult callResult) {
        // The spinner is stopped and the flag cleared even for a null result, which leaves the
        // grid and buttons as they were.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;
        if (callResult != null) {
            this.mPhotoGalleryCallResult = callResult;
            mTotalPages = mPhotoGalleryCallResult.getTotal_pages();

            if (TextUtils.isEmpty(callResult.getHighlightVideoUrl())) {
                mHolder.getBtnHighlightedVideo().setVisibility(View.GONE);
            } else {
                mHolder.getBtnHighlightedVideo().setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(callResult.getFull_video_url())) {
                mHolder.getBtnFullVideoStreaming().setVisibility(View.GONE);
            } else {
                mHolder.getBtnFullVideoStreaming().setVisibility(View.VISIBLE);
            }
            // The total is parsed as a decimal integer and padded to at least two digits, so 7
            // shows as 07 and 123 stays 123. A non-numeric value makes parseInt throw
            // NumberFormatException.
            mHolder.getTvTotalCount().setText("Total Photos: " + String.format("%02d", Integer.parseInt(callResult.getTotal_images())));
            // A null adapter means loadMainGallery started afresh, so a new list is built from
            // this page and becomes the adapter's data.
            if (mGalleryAdapter == null) {
                mGalleryList = new ArrayList<>();
                mGalleryList.addAll(callResult.getSlideInfo());
                mGalleryAdapter = new StaggeredPhotoGalleryAdapter();
                mGalleryAdapter.setContext(this);
                mGalleryAdapter.setPageNumber(mPageNumber);
                mGalleryAdapter.setSlideInfoArrayList(mGalleryList);
                mHolder.getGvUploadedPictures().setLayoutManager(mStaggeredGridLayoutManager);
                mHolder.getGvUploadedPictures().setAdapter(mGalleryAdapter);
            } else {
                // Later pages are added to the adapter's own list and the whole grid is redrawn.
                mGalleryAdapter.getSlideInfoArrayList().addAll(callResult.getSlideInfo());
                mGalleryAdapter.notifyDataSetChanged();
            }

            // Positions are rewritten from 0 over mGalleryList after each page, so each item's
            // position equals its index in that list.
            for (int i = 0; i < mGalleryList.size(); i++) {
                mGalleryList.get(i).setPosition(i);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When another screen has flagged logout, this activity closes and the login screen is
        // brought to the top.
        if (PreferenceKeeper.getInstance(this).isLogOut()) {
            finish();
            Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), StaggeredVideoGalleryActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_faq:
                // FAQ and home are handled by BaseActivity.
                return super.onOptionsItemSelected(item);
            case R.id.action_home:
                return super.onOptionsItemSelected(item);
            case R.id.action_logout:
                PreferenceKeeper.getInstance(this).setLoginStatus(true);
                finish();
                Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), StaggeredVideoGalleryActivity.this);
                break;
            default:
                Log.e("Menu Selection", "Wrong Command");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deleteApiResponse(CallResult callResult) {

    }

    @Override
    public void setOrderInformation(OrderInfo orderInformation) {
        if (orderInformation != null) {
            // On devices below API 21, a force-update flag in the order information opens the
            // app's store page.
            if (Build.VERSION.SDK_INT < 21) {
                if (orderInformation.isForce_update()) {
                    Utils.getInstance().openWebURL("https://play.google.com/store/apps/details?id=com.PelbeRa.GTV", StaggeredVideoGalleryActivity.this);
                }
            }
        }
    }

}
