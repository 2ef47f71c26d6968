/*
 * Shows the current order's photos in a paged, pull-to-refresh grid and lets the user select and
 * delete them. Pages are requested through PhotoGalleryPresenter and come back in setPhotoGallery:
 * the first page builds the list and adapter, and later pages are appended without duplicates and
 * then renumbered. Scrolling asks for the next page until the last known page is reached, and
 * mPageNumber always holds the next page to request. In selection mode the home and upload buttons
 * give way to a delete button; a confirmed delete and a pull to refresh both drop the adapter and
 * reload from page 1. Order information is fetched again on resume, after the first page and on
 * every reset to default view, to keep the total photo count up to date.
 */
package com.PelbeRa.GTV.activities;

import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.PhotoGalleryAdapter;
import com.PelbeRa.GTV.apiclients.apiParameters.DeleteImage;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.listeners.CustomScrollListenerGridView;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.PhotoGalleryPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.PhotoGalleryView;
import com.PelbeRa.GTV.viewholders.PhotoGalleryViewHolder;

import java.util.ArrayList;

/**************************************************************
 * Shows the photo gallery of the current order, loading further pages on scroll
 * <p>
 *
 * @see OrderView
 **************************************************************/
public class PhotoGalleryActivity extends BaseActivity implements PhotoGalleryView, OrderView {

    /**
     * Grid scroll listener whose loading flag gates onLoadMore; it is reset on every reload from
     * page 1.
     */
    private CustomScrollListenerGridView customScrollListener;

    private PhotoGalleryPresenter mPresenter;

    private PhotoGalleryAdapter mGalleryAdapter;

    /**
     * Next page to request; each request increments it, so after the first request it is 2.
     */
    private int mPageNumber = 1;

    /**
     * Page count from the latest result; it stays 0 until the first result, so onLoadMore requests
     * nothing before then (2 <= 0 is false).
     */
    private int mTotalPages;

    /**
     * Set by loadMainGallery and cleared by setPhotoGallery, so at most one pull-to-refresh reload
     * waits at a time.
     */
    private boolean isAlreadyCalled;

    /**
     * Items backing the adapter; pages are appended here, and it is set to null together with the
     * adapter after a delete.
     */
    private ArrayList<SlideInfo> mGalleryList;

    private PhotoGalleryViewHolder mHolder;

    /**
     * The adapter calls this once setPhotoGallery has registered it; true leaves selection mode,
     * false enters it with only the delete button visible.
     */
    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(boolean isChecked) {
            if (isChecked) {
                // enable/disable icons
                resetViewToDefault();
            } else {
                mHolder.getBtnDelete().setVisibility(View.VISIBLE);
                mHolder.getBtnHome().setVisibility(View.GONE);
                mHolder.getBtnUploadPhotos().setVisibility(View.GONE);
            }
        }

        // The Object overload is left empty.
        @Override
        public void onDelete(Object object) {

        }
    };

    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ignores pulls while a reload started by loadMainGallery is still waiting for its
            // result.
            if (!isAlreadyCalled) {
                loadMainGallery();
            }
        }
    };

    /**
     * Clears the bitmap of each grid cell moved to the scrap heap, so a recycled cell does not
     * keep its old picture; each cell is expected to contain an imgPic view.
     */
    private AbsListView.RecyclerListener gridViewGalleryRecyclerListener = new AbsListView.RecyclerListener() {

        @Override
        public void onMovedToScrapHeap(View view) {
            ImageView iv = (ImageView) view.findViewById(R.id.imgPic);
            iv.setImageBitmap(null);
        }
    };

    private PreferenceKeeper mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        setActionBarTitle(getString(R.string.photoGalleryTitle));
        // The presenter has to exist before setUI and setListeners, since loadMainGallery and the
        // callbacks ask it for the current order.
        mPresenter = new PhotoGalleryPresenter(this, this);
        // setUI creates mHolder and mPreferences, which setListeners and loadMainGallery use, and
        // setListeners creates customScrollListener, which loadMainGallery resets; this order must
        // stay.
        setUI();
        setListeners();
        // A new instance starts with the flag false, so this always starts the first load.
        if (!isAlreadyCalled) {
            loadMainGallery();
        }
    }

    private void setListeners() {
        findViewById(R.id.btnUploadPhotos).setOnClickListener(this);
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnHomes).setOnClickListener(this);
        mHolder.getGridViewGallery().setRecyclerListener(gridViewGalleryRecyclerListener);
        customScrollListener = new CustomScrollListenerGridView(mHolder.getGridViewGallery()) {
            @Override
            protected void onLoadMore() {
                Log.e(TAG, "customScrollListener onLoadMore");
                // Asks for another page only while loading is enabled and the page exists; with 3
                // total pages, after pages 1, 2 and 3 are requested mPageNumber is 4 and paging
                // stops.
                if (customScrollListener.isLoadingList() && mPageNumber <= mTotalPages) {
                    mPresenter.getPhotoGallery(mPageNumber, false);
                    mPageNumber++;
                }
            }

            // Left empty, so scroll state changes do nothing here.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
        mHolder.getGridViewGallery().setOnScrollListener(customScrollListener);
        // Paging stays off until loadMainGallery or deleteApiResponse has requested page 1.
        customScrollListener.setLoadingList(false);
        
        int density = Utils.getInstance().getDeviceResolution(getActivity());
        String imageServiceURL = getActivity().getString(R.string.imageServiceUrl)+"";
        mPreferences = PreferenceKeeper.getInstance(getActivity());
        AppCommon.getInstance().getResizePathByDensity(density, false, mPreferences.getOrderObject());
    }

    /**
     * On API 23 and above the theme-aware getColor overload is used; older versions need the
     * deprecated one, hence the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    private void setUI() {
        mHolder = new PhotoGalleryViewHolder(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mHolder.getSwipe_container().setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright, null),
                    getResources().getColor(android.R.color.holo_green_light, null),
                    getResources().getColor(android.R.color.holo_orange_light, null),
                    getResources().getColor(android.R.color.holo_red_light, null));
        } else {
            mHolder.getSwipe_container().setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                    getResources().getColor(android.R.color.holo_green_light),
                    getResources().getColor(android.R.color.holo_orange_light),
                    getResources().getColor(android.R.color.holo_red_light));
        }
        mPreferences = PreferenceKeeper.getInstance(getActivity());
        // Following from home hides the delete hint. loadMainGallery and the upload button check
        // the same flag.
        if(mPreferences.isFollowingFromHome()){
            mHolder.getTextViewDeleteMessage().setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // If the adapter is missing, back stays true and the activity handles back normally.
        boolean back = true;

        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {

            // back navigation is only consumed when every item is in selection mode
            for (SlideInfo info : mGalleryAdapter.getSlideInfoArrayList()) {
                // The loop stops at the first item not showing a checkbox, so checkboxes before it
                // are cleared and back is still handled; for example, with items [checkbox,
                // checkbox, none] the first two are cleared and the activity goes back. An empty
                // list also leaves back true.
                if (info.isShowCheckBox()) {
                    mGalleryAdapter.setDelete(false);
                    info.setShowCheckBox(false);
                    back = false;
                } else {
                    back = true;
                    break;
                }
            }

            // The buttons and selection are reset whatever the loop decided, as long as an adapter
            // exists.
            mHolder.getBtnDelete().setVisibility(View.GONE);
            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            if (mGalleryAdapter.getDeleteImages() != null) {
                mGalleryAdapter.getDeleteImages().clear();
            }
            mGalleryAdapter.notifyDataSetChanged();
        }
        if (back) {
            super.onBackPressed();
        }
    }

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult result) {
        // Every answer, a null one too, stops the spinner and lets pull-to-refresh load again.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;
        if (result != null) {
            // Updated from every non-null result, so a changed total changes where paging stops.
            mTotalPages = result.getTotal_pages();
            if (result != null) {
                // The adapter is null only after loadMainGallery or deleteApiResponse, so this
                // branch handles page 1 of a reload.
                if (mGalleryAdapter == null) {
                    mGalleryList = new ArrayList<>();
                    mGalleryList.addAll(result.getSlideInfo());
                    // mPageNumber is already 2 here, because the reload increments it right after
                    // requesting page 1.
                    mGalleryAdapter = new PhotoGalleryAdapter(this, mGalleryList, mPageNumber);
                    mGalleryAdapter.setOnDeleteListener(galleryAdapterOnDeleteListener);
                    mHolder.getGridViewGallery().setAdapter(mGalleryAdapter);

                    OrderPresenter orderPresenter = new OrderPresenter(this, this);
                    orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
                    resetViewToDefault();
                } else {
                    // A hidden home button means selection mode is active, so newly loaded items
                    // get checkboxes to match the ones already shown.
                    if (mHolder.getBtnHome().getVisibility() == View.GONE) {
                        for (int i = 0; i < result.getSlideInfo().size(); i++) {
                            result.getSlideInfo().get(i).setShowCheckBox(true);
                        }
                    }

                    for (int i = 0; i < result.getSlideInfo().size(); i++) {
                        SlideInfo info = result.getSlideInfo().get(i);
                        // Items already in the list, as judged by SlideInfo.equals, are skipped,
                        // so a page loaded twice adds nothing.
                        if (!mGalleryList.contains(info)) {
                            mGalleryList.add(info);
                        }
                    }
                    mGalleryAdapter.notifyDataSetChanged();
                }
                // Renumbers every item so its position equals its index; for example, appending 10
                // items to 20 gives them positions 20 to 29.
                for (int i = 0; i < mGalleryList.size(); i++) {
                    mGalleryList.get(i).setPosition(i);
                }
            }
        }

    }

    @Override
    public void deleteApiResponse(CallResult result) {
        // Leaves selection mode before the reload.
        mGalleryAdapter.getDeleteImages().clear();
        mGalleryAdapter.setDelete(false);
        mPageNumber = 1;
        // Runs while the adapter is still set, so its button and checkbox reset actually happen
        // before the adapter is dropped.
        resetViewToDefault();
        // Dropping the adapter and list makes the next result rebuild the grid from page 1. As in
        // loadMainGallery, the page number then points to page 2.
        mGalleryAdapter = null;
        mGalleryList = null;
        customScrollListener.reset();
        // Empties the grid at once, so deleted photos disappear before page 1 comes back.
        mHolder.getGridViewGallery().setAdapter(null);
        mPresenter.getPhotoGallery(mPageNumber, true);
        customScrollListener.setLoadingList(true);
        mPageNumber++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the total photo count each time the activity comes to the front, including
        // right after onCreate.
        OrderPresenter orderPresenter = new OrderPresenter(this, this);
        orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the three buttons of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDelete:
                deleteSelectedImages();
                break;
            case R.id.btnHomes:
                Utils.getInstance().callAndMakeTopIntent(HomeActivity.class.getName(), this);
                break;
            case R.id.btnUploadPhotos:
                // When following from home, uploads are blocked and only a message is shown; setUI
                // and loadMainGallery check the same flag.
                if(!PreferenceKeeper.getInstance(this).isFollowingFromHome()) {
                    Utils.getInstance().callIntent(UploadActivity.class.getName(), this);
                }else{
                	showApiMessage(getString(R.string.no_uploading));
                }
                break;
            default:
        }
    }

    private void deleteSelectedImages() {
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            // Each selected SlideInfo becomes a DeleteImage carrying only its uploaded-image ID;
            // the list is final so the dialog listener can capture it.
            final ArrayList<DeleteImage> deleteImages = new ArrayList<>();
            for (SlideInfo info : mGalleryAdapter.getDeleteImages()) {
                DeleteImage deleteImage = new DeleteImage();
                deleteImage.setImageID(info.getImagesUploadedID());
                deleteImages.add(deleteImage);
            }

            // With nothing selected no dialog is shown; the same error appears when there is no
            // adapter at all.
            if (deleteImages.size() > 0) {
                Utils.getInstance().showDialog(this, "Are you sure you want to delete these selected photos?", "YES", "NO", new IDialogListener() {

                    @Override
                    public void onClickOk(boolean isPositive) {
                        if (isPositive) {
                            // Only the positive answer sends the delete; cancelling keeps the
                            // current selection.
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

    private void resetViewToDefault() {
        // Refreshes the order information before the selection is cleared; this also happens when
        // there is no adapter yet.
        OrderPresenter orderPresenter = new OrderPresenter(this, this);
        orderPresenter.getOrderInformation(mPresenter.getCurrentOrder(), false);

        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            for (SlideInfo info : mGalleryAdapter.getSlideInfoArrayList()) {
                mGalleryAdapter.setDelete(false);
                info.setShowCheckBox(false);
            }

            mHolder.getBtnDelete().setVisibility(View.GONE);
            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            if (mGalleryAdapter.getDeleteImages() != null) {
                mGalleryAdapter.getDeleteImages().clear();
            }
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    private void loadMainGallery() {
        // Without a current order nothing is fetched and isAlreadyCalled stays false, so a later
        // pull can try again.
        if (mPresenter.getCurrentOrder() != null) {
            isAlreadyCalled = true;
            if(!mPreferences.isFollowingFromHome()) {
                mHolder.getTextViewDeleteMessage().setVisibility(View.VISIBLE);
            }
            // Only the adapter is dropped here; the grid keeps showing the old items until
            // setPhotoGallery builds and sets a new adapter.
            mGalleryAdapter = null;
            mPageNumber = 1;
            customScrollListener.reset();
            // Page 1 is requested, paging is enabled, and then the number moves to 2 so the first
            // onLoadMore asks for page 2.
            mPresenter.getPhotoGallery(mPageNumber, true);
            customScrollListener.setLoadingList(true);
            mPageNumber++;
        } else {
            Utils.getInstance().showDialog(this, getString(R.string.app_name),
                    getString(R.string.empty_order), null);

        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        if(orderInfo != null) {
            // Pads the count to at least two digits: 5 becomes "05", while 123 stays "123".
            String photosNumber = String.format("%02d", orderInfo.getSharedCount());
            mHolder.getTvPhotosNumber().setText("TOTAL PHOTOS: " + photosNumber);
        }

    }
}
