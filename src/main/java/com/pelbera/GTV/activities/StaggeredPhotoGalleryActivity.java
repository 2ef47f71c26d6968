/*
 * Shows an order's photos in a two-column staggered grid that loads further pages while scrolling,
 * reloads on pull-to-refresh and supports selecting photos for deletion. onCreate builds the views
 * and listeners, then loadMainGallery requests page 1 from the presenter, whose answer comes back
 * through setPhotoGallery. On an empty list that method builds a new adapter; otherwise it merges
 * the page into mGalleryList, which the adapter shares. The adapter's delete listener switches the
 * buttons into selection mode, and resetViewToDefault or onBackPressed switch them back. A
 * finished delete arrives in deleteApiResponse, which empties the list and reloads from page 1,
 * and order information is refetched at several points to refresh the photo counter.
 */
package com.PelbeRa.GTV.activities;

import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.StaggeredPhotoGalleryAdapter;
import com.PelbeRa.GTV.apiclients.apiParameters.DeleteImage;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.listeners.EndlessRecyclerViewScrollListener;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.PhotoGalleryPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.PelbeRa.GTV.viewholders.StaggeredPhotoGalleryViewHolder;

import java.util.ArrayList;

public class StaggeredPhotoGalleryActivity extends BaseActivity implements PhotoGalleryView, OrderView {
    private static final String TAG = StaggeredPhotoGalleryActivity.class.getSimpleName();

    private StaggeredPhotoGalleryAdapter mGalleryAdapter;
    /**
     * Handed to the adapter with setSlideInfoArrayList, so adding to or clearing it changes what
     * the grid shows and must be followed by notifyDataSetChanged.
     */
    private ArrayList<SlideInfo> mGalleryList;
    private PhotoGalleryPresenter mPresenter;
    private StaggeredPhotoGalleryViewHolder mHolder;

    /**
     * loadMainGallery sets this to 1, requests that page and bumps it to 2; onLoadMore then
     * overwrites it with the page number the scroll listener computes.
     */
    private int mPageNumber = 1;
    private PreferenceKeeper mPreferences;
    private int mTotalPages;
    /**
     * Set by loadMainGallery and cleared by setPhotoGallery on any answer, so a pull-to-refresh in
     * between is ignored; onLoadMore and deleteApiResponse do not set it.
     */
    private boolean isAlreadyCalled;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private EndlessRecyclerViewScrollListener customScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staggered_photo_gallery);
        setActionBarTitle(getString(R.string.photoGalleryTitle));

        mPresenter = new PhotoGalleryPresenter(this, this);

        setUI();
        setListeners();

        // loadMainGallery needs mPreferences from setUI and customScrollListener from
        // setListeners, so it has to come after both. The flag is always false on a fresh
        // instance.
        if (!isAlreadyCalled) {
            loadMainGallery();
        }
    }

    private void setListeners() {
        findViewById(R.id.btnUploadPhotos).setOnClickListener(this);
        findViewById(R.id.buttonDeleteMessage).setOnClickListener(this);
        findViewById(R.id.textViewDeleteMessage).setOnClickListener(this);
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnHomes).setOnClickListener(this);

        // Clearing the bitmap when a cell is recycled drops the ImageView's hold on the old photo,
        // so a reused cell shows no stale image before its new one is bound.
        mHolder.getGridViewGallery().setRecyclerListener(gridViewGalleryRecyclerListener);

        // Two vertical columns; moving items between spans lets the manager close gaps left by
        // items of different heights when the data changes.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        // The scroll listener calls onLoadMore with its own page count as the user nears the end;
        // resetState in loadMainGallery and deleteApiResponse restarts that count for a reloaded
        // list.
        customScrollListener = new EndlessRecyclerViewScrollListener(mStaggeredGridLayoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e(TAG, "customScrollListener onLoadMore");
                mPageNumber = page;
                mPresenter.getPhotoGallery(page, true);
            }
        };

        mHolder.getGridViewGallery().setOnScrollListener(customScrollListener);

        int resolution = Utils.getInstance().getDeviceResolution(getActivity());
        // Same singleton setUI already stored, read again here for the order passed to AppCommon.
        mPreferences = PreferenceKeeper.getInstance(getActivity());
        AppCommon.getInstance().getResizePathByDensity(resolution,
                false, mPreferences.getOrderObject());
    }


    private void setUI() {
        mHolder = new StaggeredPhotoGalleryViewHolder(this);

        int colorBlue, colorGreen, colorOrange, colorRed;
        // getColor with a Theme argument exists only from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorBlue = this.getResources().getColor(android.R.color.holo_blue_bright, null);
            colorGreen = this.getResources().getColor(android.R.color.holo_green_light, null);
            colorOrange = this.getResources().getColor(android.R.color.holo_orange_light, null);
            colorRed = this.getResources().getColor(android.R.color.holo_red_light, null);

        } else {
            colorBlue = this.getResources().getColor(android.R.color.holo_blue_bright);
            colorGreen = this.getResources().getColor(android.R.color.holo_green_light);
            colorOrange = this.getResources().getColor(android.R.color.holo_orange_light);
            colorRed = this.getResources().getColor(android.R.color.holo_red_light);
        }

        // The four colors cycle in the pull-to-refresh spinner.
        mHolder.getSwipe_container().setColorSchemeColors(colorBlue, colorGreen, colorOrange, colorRed);

        mPreferences = PreferenceKeeper.getInstance(getActivity());
        // Users following from home never see the delete hint; loadMainGallery also only shows it
        // when this flag is false.
        if (mPreferences.isFollowingFromHome()) {
            mHolder.getTextViewDeleteMessage().setVisibility(View.GONE);
            findViewById(R.id.buttonDeleteMessage).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and finishes the activity only when selection mode was
        // off. The loop clears items while each shows a check box and stops at the first one that
        // doesn't, setting finish to true: for [shown, shown] both are cleared and the activity
        // stays; for [hidden, ...] it finishes at once; for [shown, hidden] the first is cleared
        // and it still finishes.
        boolean isToFinishActivity = true;
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            for (SlideInfo slideInfo : mGalleryAdapter.getSlideInfoArrayList()) {
                if (slideInfo.isShowCheckBox()) {
                    isToFinishActivity = false;
                    mGalleryAdapter.setDelete(false);
                    slideInfo.setShowCheckBox(false);
                } else {
                    // An item without a check box means selection mode was not active
                    isToFinishActivity = true;
                    break;
                }
            }

            // This reset runs whenever an adapter exists, also when the activity is about to
            // finish.
            mHolder.getBtnDelete().setVisibility(View.GONE);
            // The delete hint returns only for an admin of an order that is on a trip.
            if (mPreferences.isGoingOnTrip() && mPreferences.getOrderObject().isAdmin()) {
                findViewById(R.id.buttonDeleteMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.textViewDeleteMessage).setVisibility(View.VISIBLE);
            }

            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            // Emptying the selection keeps photos picked earlier out of the next delete request.
            if (mGalleryAdapter.getDeleteImages() != null) {
                mGalleryAdapter.getDeleteImages().clear();
            }

            mGalleryAdapter.notifyDataSetChanged();

        }

        if (isToFinishActivity) {
            super.onBackPressed();

        }
    }

    /**
     * Set Photo Gallery Result
     *
     * @param result
     */
    @Override
    public void setPhotoGallery(PhotoGalleryCallResult result) {
        // Every answer, a null one too, stops the spinner; clearing the flag lets pull-to-refresh
        // start a new load.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;
        if (result != null) {
            mTotalPages = result.getTotal_pages();
            // The list is empty right after loadMainGallery or deleteApiResponse, so those loads
            // go to the else branch and get a fresh adapter; only later pages merge here.
            if (result != null && mGalleryList != null && mGalleryList.size() != 0) {
                // A hidden home button is the marker for selection mode, so newly loaded items are
                // given check boxes to match the ones already shown.
                if (mHolder.getBtnHome().getVisibility() == View.GONE) {
                    for (int count = 0; count < result.getSlideInfo().size(); count++) {
                        result.getSlideInfo().get(count).setShowCheckBox(true);
                    }
                }
                for (int count = 0; count < result.getSlideInfo().size(); count++) {
                    SlideInfo genericImageInfo = result.getSlideInfo().get(count);
                    // contains uses SlideInfo.equals, so items already in the list from an
                    // overlapping page are skipped rather than added twice.
                    if (!mGalleryList.contains(genericImageInfo)) {
                        mGalleryList.add(genericImageInfo);
                    }
                }

                mGalleryAdapter.notifyDataSetChanged();
            } else {
                if (mGalleryList == null) {
                    mGalleryList = new ArrayList<>();
                }
                // No duplicate check on this path, since the list is normally empty here.
                mGalleryList.addAll(result.getSlideInfo());
                mGalleryAdapter = new StaggeredPhotoGalleryAdapter();
                mGalleryAdapter.setContext(this);
                // After loadMainGallery this is 2, because the counter is bumped right after the
                // page 1 request.
                mGalleryAdapter.setPageNumber(mPageNumber);
                mGalleryAdapter.setSlideInfoArrayList(mGalleryList);
                mGalleryAdapter.setOnDeleteListener(galleryAdapterOnDeleteListener);

                // The layout manager from setListeners is reused while the adapter is replaced on
                // each fresh load.
                mHolder.getGridViewGallery().setLayoutManager(mStaggeredGridLayoutManager);
                mHolder.getGridViewGallery().setAdapter(mGalleryAdapter);

                // Update Order Information upon Receiving Response
                OrderPresenter orderPresenter = new OrderPresenter(this, this);
                orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);

                resetViewToDefault();
            }

            // Positions are renumbered over the whole list after every load so each item's
            // position matches its index; appending 10 items to 20 gives them positions 20 to 29.
            for (int count = 0; count < mGalleryList.size(); count++) {
                mGalleryList.get(count).setPosition(count);
            }
        }
    }

    private RecyclerView.RecyclerListener gridViewGalleryRecyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imgPic);
            imageView.setImageBitmap(null);
        }
    };

    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(boolean isDeleteCompletelyFinished) {
            // True leaves selection mode; false enters it, showing the delete button and hiding
            // home, upload and the delete hint, which is the hidden-home state setPhotoGallery
            // checks.
            if (isDeleteCompletelyFinished) {
                resetViewToDefault();
            } else {
                mHolder.getBtnDelete().setVisibility(View.VISIBLE);
                findViewById(R.id.buttonDeleteMessage).setVisibility(View.GONE);
                findViewById(R.id.textViewDeleteMessage).setVisibility(View.GONE);
                mHolder.getBtnHome().setVisibility(View.GONE);
                mHolder.getBtnUploadPhotos().setVisibility(View.GONE);
            }
        }

        @Override
        public void onDelete(Object object) {

        }
    };

    @Override
    public void deleteApiResponse(CallResult result) {
        mGalleryAdapter.getDeleteImages().clear();
        mGalleryAdapter.setDelete(false);
        mPageNumber = 1;
        resetViewToDefault();
        mGalleryList.clear();
        customScrollListener.resetState();
        mPresenter.getPhotoGallery(mPageNumber, true);
    }

    /**
     * Ignored while a load started by loadMainGallery is still waiting for its result.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!isAlreadyCalled) {
                loadMainGallery();
            }
        }
    };

    @Override
    protected void onResume() {
        // Refetches order information each time the screen returns to the front, such as after
        // coming back from UploadActivity, so the photo counter is current.
        super.onResume();
        // Update Order Information
        OrderPresenter orderPresenter = new OrderPresenter(this, this);
        orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Utils utils = Utils.getInstance();
        switch (view.getId()) {
            // Tapping either the hint text or its button hides both.
            case R.id.buttonDeleteMessage:
            case R.id.textViewDeleteMessage:
                findViewById(R.id.buttonDeleteMessage).setVisibility(View.GONE);
                findViewById(R.id.textViewDeleteMessage).setVisibility(View.GONE);
                break;
            case R.id.btnDelete:
                deleteSelectedImages();
                break;
            case R.id.btnUploadPhotos:
                // Users following from home are not allowed to upload and get a message instead of
                // UploadActivity.
                if (!PreferenceKeeper.getInstance(this).isFollowingFromHome()) {
                    utils.callIntent(UploadActivity.class.getName(), this);
                } else
                    showApiMessage(getString(R.string.no_uploading));
                break;
            case R.id.btnHomes:
                utils.callAndMakeTopIntent(HomeActivity.class.getName(), this);
                break;
        }
    }

    /**
     * Collects only the image IDs from the adapter's selected set, asks for confirmation and calls
     * the presenter only on YES; the outcome arrives in deleteApiResponse. No adapter or an empty
     * selection shows no_images_selected instead.
     */
    private void deleteSelectedImages() {
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            // Final so the dialog callback can capture it after this method returns.
            final ArrayList<DeleteImage> deleteImages = new ArrayList<>();
            for (SlideInfo slideInfo : mGalleryAdapter.getDeleteImages()) {
                DeleteImage deleteImage = new DeleteImage();
                deleteImage.setImageID(slideInfo.getImagesUploadedID());
                deleteImages.add(deleteImage);
            }

            if (deleteImages.size() > 0) {
                Utils.getInstance().showDialog(this, "Are you sure you want to delete these selected photos?", "YES", "NO", new IDialogListener() {
                    @Override
                    public void onClickOk(boolean isYesClicked) {
                        if (isYesClicked) {
                            mPresenter.deleteImages(deleteImages);
                        }
                    }
                });
            } else {
                showErrorMessage(R.string.no_images_selected);
            }
        } else {
            showErrorMessage(R.string.no_images_selected);
        }
    }

    /**
     * Does the same button reset as onBackPressed, but clears every item's check box without
     * stopping early and also refetches order information for the counter.
     */
    private void resetViewToDefault() {
        // Update Order Information
        OrderPresenter orderPresenter = new OrderPresenter(this, this);
        orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);

        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            for (SlideInfo slideInfo : mGalleryAdapter.getSlideInfoArrayList()) {
                mGalleryAdapter.setDelete(false);
                slideInfo.setShowCheckBox(false);
            }

            mHolder.getBtnDelete().setVisibility(View.GONE);
            if (mPreferences.isGoingOnTrip() && mPreferences.getOrderObject().isAdmin()) {
                findViewById(R.id.buttonDeleteMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.textViewDeleteMessage).setVisibility(View.VISIBLE);
            }

            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            if (mGalleryAdapter.getDeleteImages() != null) {
                mGalleryAdapter.getDeleteImages().clear();
            }

            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a current order this only shows a dialog and starts no load. Otherwise it marks a
     * load in flight, shows the delete hint unless following from home, and empties the list so
     * the answer takes the fresh-adapter branch.
     */
    private void loadMainGallery() {
        if (mPresenter.getCurrentOrder() != null) {
            isAlreadyCalled = true;
            if (!mPreferences.isFollowingFromHome()) {
                mHolder.getTextViewDeleteMessage().setVisibility(View.VISIBLE);
                findViewById(R.id.buttonDeleteMessage).setVisibility(View.VISIBLE);
            }

            if (mGalleryList != null) {
                mGalleryList.clear();
            }

            mPageNumber = 1;
            // Restarts the scroll listener's page count so its next onLoadMore continues from the
            // reloaded first page.
            customScrollListener.resetState();
            mPresenter.getPhotoGallery(mPageNumber, true);
            // The bump happens right after the request, so mPageNumber already reads 2 while page
            // 1 is still loading.
            mPageNumber++;
        } else {
            Utils utils = Utils.getInstance();
            utils.showDialog(this, getString(R.string.app_name),
                    getString(R.string.empty_order), null);
        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        // A null answer leaves the counter text unchanged.
        if (orderInfo != null) {
            int photoCount = orderInfo.getSharedCount();
            // %02d pads to at least two digits: 7 becomes "07", while 123 stays "123".
            String formatedPhotoCount = String.format("%02d", photoCount);
            mHolder.getTvPhotosNumber().setText("TOTAL PHOTOS: " + formatedPhotoCount);
        }
    }
}
