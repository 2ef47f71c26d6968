/*
 * Shows the current order's uploaded photos in a paged, pull-to-refresh grid and lets the user
 * select and delete some of them. A presenter fetches pages and calls back into setPhotoGallery:
 * the first page builds a fresh list and adapter, and later pages, requested by the grid's scroll
 * listener, are appended to the same list. The visibility of the home button doubles as the
 * selection-mode flag shared by the delete listener, the back handler and page appending. After a
 * delete succeeds, paging restarts from page 1. An order presenter separately refreshes the total
 * photo count shown above the grid.
 */
package com.pelbera.activities;

import android.os.Build;
import android.os.Bundle;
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
import com.PelbeRa.GTV.apiclients.apiParameters.DeleteImage;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_presenter.PhotoGalleryPresenter;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.PhotoGalleryView;
import com.PelbeRa.GTV.listeners.CustomScrollListenerGridView;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.pelbera.viewholders.PhotoGalleryViewHolder;

import java.util.ArrayList;

/**
 * Receives gallery pages and delete results as a PhotoGalleryView, and order details, which carry
 * the photo count, as an OrderView.
 */
public class PhotoGalleryActivity extends BaseActivity implements PhotoGalleryView,OrderView {

//region  Private  Class  Members

    private Order mCurrentOrder;
    private PhotoGalleryViewHolder mHolder;
    private PhotoGalleryAdapter mGalleryAdapter;
    private PhotoGalleryPresenter mPresenter;
    /**
     * Backing list shared with the adapter; appended pages are added to it in place, so
     * notifyDataSetChanged is enough to show them.
     */
    private ArrayList<GtvPhoto> mGalleryList;
    /**
     * Number of the next page to request. loadMainGallery and onLoadMore increment it after each
     * request.
     */
    private int mPageNumber = 1;
    /**
     * Upper bound for onLoadMore, taken from getImages().getTotal() of the latest result. It stays
     * 0 until the first result arrives, so no further page is requested before then.
     */
    private int mTotalPages;
    private CustomScrollListenerGridView customScrollListener;
    /**
     * True while a first-page load started by loadMainGallery is pending. It stops onCreate and
     * pull-to-refresh from starting a second one.
     */
    private boolean isAlreadyCalled;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        // setUI must run first because it creates mHolder, which setBranding, setListeners and
        // loadMainGallery all read.
        setUI();
        // The order comes from stored preferences and is not refetched here, so gallery requests
        // use whatever order was saved at login or earlier.
        mCurrentOrder = APP_GTV.getPreferences().getUserDetails().getOrder();
        mPresenter = new PhotoGalleryPresenter();
        // The presenter needs its view before any request, because results are delivered back to
        // this activity.
        mPresenter.setView(this);

        setBranding();
        // setListeners must run before loadMainGallery because it creates customScrollListener,
        // which loadMainGallery resets.
        setListeners();

        // isAlreadyCalled is still false on a fresh instance, so the first page is always
        // requested at creation.
        if (!isAlreadyCalled)
            loadMainGallery();

    }

    /**
     * Restarts paging from scratch. Page 1 is requested, then mPageNumber moves to 2 so onLoadMore
     * asks for the next page. isAlreadyCalled stays true until setPhotoGallery receives a result or
     * the request fails.
     */
    private void loadMainGallery() {
        isAlreadyCalled = true;
        // Setting IS_GOING_ON_TRIP shows the delete notice again, even if setUI hid it because
        // IS_FOLLOWING_FROM_HOME was set. This call comes after setUI, so it wins.
        if (APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP"))
            mHolder.getTextViewDeleteMessage().setVisibility(View.VISIBLE);
        // Dropping the adapter tells setPhotoGallery to treat the next result as page 1 and
        // rebuild the list instead of appending to it.
        mGalleryAdapter = null;
        mPageNumber = 1;
        customScrollListener.reset();
        mPresenter.setView(this);
        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder.getId(), "upload_photo", mPageNumber, AppConstant.PAGE_SIZE, true);
        customScrollListener.setLoadingList(true);
        mPageNumber++;
    }

    @Override
    public void setBranding() {
        // Without brand settings the layout keeps its default colours and the action bar title is
        // not set here.
        if (AppCommon.BRAND_SETTINGS != null) {
            setBackgroundViewColor(mHolder.getLayoutMain(), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setButtonColor(mHolder.getBtnDelete(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnDelete(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setButtonColor(mHolder.getBtnHome(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnHome(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setButtonColor(mHolder.getBtnUploadPhotos(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnUploadPhotos(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setActionBarTitle(getString(R.string.photo_gallery), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
        }
    }

    @Override
    public void setUI() {
        mHolder = new PhotoGalleryViewHolder(this);
        // Set Color Coding
        int colorBlue, colorGreen, colorOrange, colorRed;
        // From API 23 the theme-aware getColor overload is used; older devices fall back to the
        // single-argument form.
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
        // The four colours cycle in the pull-to-refresh spinner.
        mHolder.getSwipe_container().setColorSchemeColors(
                colorBlue,
                colorGreen,
                colorOrange,
                colorRed
        );
        // Set FOR DELETE MESSAGE ALERT
        if (APP_GTV.getPreferences().isSet("IS_FOLLOWING_FROM_HOME"))
            mHolder.getTextViewDeleteMessage().setVisibility(View.GONE);
    }

    @Override
    public void setListeners() {
        mHolder.getBtnHome().setOnClickListener(this);
        mHolder.getBtnUploadPhotos().setOnClickListener(this);
        mHolder.getBtnDelete().setOnClickListener(this);
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        mHolder.getGridViewGallery().setRecyclerListener(gridViewGalleryRecyclerListener);
        // Created here rather than in a field initialiser because it needs the grid view from
        // mHolder, which only exists after setUI.
        customScrollListener = new CustomScrollListenerGridView(mHolder.getGridViewGallery()) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            protected void onLoadMore() {
                Log.e(TAG, "customScrollListener onLoadMore");
                // Both conditions must hold before another page is requested. For example, with
                // mTotalPages 3, pages 2 and 3 are fetched as the user scrolls; mPageNumber then
                // becomes 4 and loading stops.
                if (customScrollListener.isLoadingList() && (mPageNumber <= mTotalPages)) {
                    // The final false separates an appended page from the first-page load, which
                    // passes true.
                    mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getBaseContext()), mCurrentOrder.getId(), "upload_photo", mPageNumber, AppConstant.PAGE_SIZE, false);
                    mPageNumber++;
                }
            }
        };
        mHolder.getGridViewGallery().setOnScrollListener(customScrollListener);
        // Loading stays off until loadMainGallery turns it on.
        customScrollListener.setLoadingList(false);

    }

    @Override
    public void onBackPressed() {
        // flag decides whether the screen closes. It becomes false only when every photo up to the
        // end shows a check box; with an empty list it stays true.
        boolean flag = true;
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            for (GtvPhoto photo : mGalleryAdapter.getSlideInfoArrayList()) {
                // A visible check box means selection mode is on, so back leaves that mode instead
                // of closing the screen.
                if (photo.isShowCheckBox()) {
                    mGalleryAdapter.setDelete(false);
                    photo.setShowCheckBox(false);
                    flag = false;
                } else {
                    // Stopping at a photo without a check box still leaves the screen
                    flag = true;
                    break;
                }
            }
            // Whatever the loop found, the buttons go back to normal mode and the pending
            // selection is cleared.
            mHolder.getBtnDelete().setVisibility(View.GONE);
            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            if (mGalleryAdapter.getDeleteImages() != null)
                mGalleryAdapter.getDeleteImages().clear();
            mGalleryAdapter.notifyDataSetChanged();
        }
        if (flag)
            super.onBackPressed();
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           // Home goes to the home screen through the base activity's callHomeScreen.
           case R.id.btnHomes: {
                callHomeScreen();
            }
            break;

            case R.id.btnUploadPhotos: {

                // Uploading is only offered while the IS_GOING_ON_TRIP preference is set;
                // otherwise the user is shown an error.
                if (APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP")) {
                    ActivityUtils.getInstance().callIntent(UploadActivity.class, PhotoGalleryActivity.this);
                } else {
                    showErrorMessage(getString(R.string.no_uploading));
                }
            }
            break;

            case R.id.btnDelete: {
                deleteSelectedImages();
            }
            break;
        }
    }

    private void deleteSelectedImages() {
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {

            final ExCollection<DeleteImage> deleteImageExCollection = new ExCollection<>();
            // Only the photos the adapter has marked for deletion are sent, as string ids wrapped
            // in DeleteImage objects.
            for (GtvPhoto gtvPhoto : mGalleryAdapter.getDeleteImages()) {
                DeleteImage image = new DeleteImage();
                image.setImageID(String.valueOf(gtvPhoto.getId()));
                deleteImageExCollection.add(image);
            }
            // An empty selection shows the same error as a missing adapter, and no dialog is
            // opened.
            if (deleteImageExCollection.size() > 0) {

                MessageDialogs.Companion.getInstance().showDialog(PhotoGalleryActivity.this, "Are you sure you want to delete these selected photos?", "YES", "NO", new IDialogListener() {
                    @Override
                    public void onClickOk(boolean status) {
                        // Nothing is sent unless the user confirms. The presenter view is set
                        // again so that deleteApiResponse reaches this activity.
                        if (status) {
                            mPresenter.setView(getActivity());
                            mPresenter.deleteImages(Utils.getInstance().isNetworkAvailable(getBaseContext()), deleteImageExCollection);
                        }
                    }
                });
            } else {
                showErrorMessage(R.string.no_images_selected);
            }

        } else
            showErrorMessage(R.string.no_images_selected);
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        if (orderInfo != null) {
            // The count is zero-padded to at least two digits: 7 becomes "07", while 123 stays
            // "123".
            String photoNumber = String.format("%02d", orderInfo.getImages_count());
            mHolder.getTvPhotosNumber().setText("TOTAL PHOTOS: " + photoNumber);
        }
    }

    @Override
    public void setPhotoGallery(PhotoGalleryCallResult photoGalleryCallResult) {
        if (photoGalleryCallResult != null) {
            mHolder.getSwipe_container().setRefreshing(false);
            // Each result is also kept in preferences through setVideoDetails, so the latest page
            // can be read elsewhere.
            APP_GTV.getPreferences().setVideoDetails(photoGalleryCallResult);
            mTotalPages = photoGalleryCallResult.getImages().getTotal();
            // Any non-null result ends a pending first-page load, so pull-to-refresh works again.
            isAlreadyCalled = false;
        }
        if (photoGalleryCallResult != null) {
            // A null adapter means this is page 1 after loadMainGallery or a delete. The list and
            // adapter are rebuilt, and the total photo count is refreshed.
            if (mGalleryAdapter == null) {
                mGalleryList = new ArrayList<>();
                mGalleryList.addAll(photoGalleryCallResult.getImages().getData());
                // The adapter is given the current mPageNumber and the same list instance that
                // later pages are appended to.
                mGalleryAdapter = new PhotoGalleryAdapter(this, mGalleryList, mPageNumber);
                mGalleryAdapter.setOnDeleteListener(galleryAdapterOnDeleteListener);
                mHolder.getGridViewGallery().setAdapter(mGalleryAdapter);
                OrderPresenter mOrderPresenter = new OrderPresenter();
                mOrderPresenter.setView(this);
                mOrderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder, false);
                // Rebuilding clears any leftover selection state and requests the order
                // information once more.
                resetViewToDefault();
            } else {
                // A hidden home button means the user is in selection mode, so newly loaded photos
                // must show check boxes too.
                if (mHolder.getBtnHome().getVisibility() == View.GONE) {
                    for (int i = 0; i < photoGalleryCallResult.getImages().getData().size(); i++) {
                        photoGalleryCallResult.getImages().getData().get(i).setShowCheckBox(true);
                    }
                }
                for (int i = 0; i < photoGalleryCallResult.getImages().getData().size(); i++) {
                    GtvPhoto photo = photoGalleryCallResult.getImages().getData().get(i);
                    // contains relies on GtvPhoto equality, so a photo already in the list is not
                    // added again when pages overlap.
                    if (!mGalleryList.contains(photo))
                        mGalleryList.add(photo);
                }
                mGalleryAdapter.notifyDataSetChanged();
            }
            // Positions are renumbered after every page so that each photo's position matches its
            // index, for example 0 to 39 after two pages of 20.
            for (int i = 0; i < mGalleryList.size(); i++) {
                mGalleryList.get(i).setPosition(i);
            }
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // A failed gallery request ends here: the spinner stops and pull-to-refresh may try again.
        mHolder.getSwipe_container().setRefreshing(false);
        isAlreadyCalled = false;
        // The base class then displays the message. Delete and order failures come here too and
        // also clear the pending flag.
        super.showErrorMessage(message);
    }

    /**
     * Returns the screen to normal mode: the photo count is refreshed, check boxes are hidden, and
     * the scroll listener and the selection are reset.
     */
    private void resetViewToDefault() {
        OrderPresenter mOrderPresenter = new OrderPresenter();
        mOrderPresenter.setView(this);
        mOrderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder, false);
        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            for (GtvPhoto photo : mGalleryAdapter.getSlideInfoArrayList()) {
                mGalleryAdapter.setDelete(false);
                photo.setShowCheckBox(false);
            }
            // The scroll listener is reset together with the grid contents so that its load-more
            // tracking starts over.
            customScrollListener.reset();
            mHolder.getBtnDelete().setVisibility(View.GONE);
            mHolder.getBtnHome().setVisibility(View.VISIBLE);
            mHolder.getBtnUploadPhotos().setVisibility(View.VISIBLE);
            if (mGalleryAdapter.getDeleteImages() != null)
                mGalleryAdapter.getDeleteImages().clear();
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteApiResponse(CallResult result) {
        // The selection is cleared before resetViewToDefault (a refresh may have dropped the
        // adapter already). The adapter and list are then dropped so that setPhotoGallery rebuilds
        // them from page 1.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.getDeleteImages().clear();
            mGalleryAdapter.setDelete(false);
        }
        // Paging restarts at 1. Unlike loadMainGallery, the counter is not advanced after this
        // request.
        mPageNumber = 1;
        resetViewToDefault();
        mGalleryAdapter = null;
        mGalleryList = null;
        customScrollListener.reset();
        // Detaching the adapter empties the grid until the fresh page 1 arrives and a new adapter
        // is set.
        mHolder.getGridViewGallery().setAdapter(null);
        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder.getId(), "upload_photo", mPageNumber, AppConstant.PAGE_SIZE, true);
        customScrollListener.setLoadingList(true);
    }

    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ignored while a first-page load is pending. The spinner is stopped later by
            // setPhotoGallery or showErrorMessage.
            if (!isAlreadyCalled)
                loadMainGallery();
        }
    };

    private AbsListView.RecyclerListener gridViewGalleryRecyclerListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            // Each grid cell that moves to the scrap heap has its bitmap and drawing cache
            // released, so off-screen cells do not hold image memory.
            ImageView thumbnailView = view.findViewById(R.id.imgPic);
            thumbnailView.setImageBitmap(null);
            thumbnailView.destroyDrawingCache();
        }
    };

    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(boolean status) {
            // true means the selection was dismissed. false means selection mode has started:
            // delete replaces home and upload, and the hidden home button is what setPhotoGallery
            // checks.
            if (status) {
                resetViewToDefault();
            } else {
                mHolder.getBtnDelete().setVisibility(View.VISIBLE);
                mHolder.getBtnHome().setVisibility(View.GONE);
                mHolder.getBtnUploadPhotos().setVisibility(View.GONE);
            }
        }

        @Override
        public void onDelete(Object photo) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after UploadActivity, so the total photo
        // count is refreshed even when the gallery is not reloaded.
        OrderPresenter presenter = new OrderPresenter();
        presenter.setView(this);
        presenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), mCurrentOrder, false);
    }
}
