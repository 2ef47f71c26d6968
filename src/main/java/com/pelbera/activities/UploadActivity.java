/*
 * Shows the upload status of the current order and starts new photo uploads. Progress arrives as
 * broadcasts on ACTION: the receiver moves the bar, rewrites the status text, asks OrderPresenter
 * for fresh order data and stores the count in the AppCommon singleton, so onResume can rebuild
 * the status from AppCommon's current and max counters. When the count reaches the max, a
 * background thread waits two seconds and then posts to handleVisible, which zeroes both counters
 * and hides the status views. The upload button asks for storage permission, checks the network
 * and the space left in the last fetched order, and then hands off to UploadPresenter, which calls
 * back openUploadGallery.
 */
package com.pelbera.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.caltezo.permissions.StoragePermission;
import com.caltezo.permissions.onPermissionListener;
import com.caltezo.util.ActivityUtils;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.activities.CustomGalleryActivity;
import com.PelbeRa.GTV.activities.LoginActivity;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_presenter.UploadPresenter;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.UploadView;
import com.pelbera.viewholders.UploadViewHolder;

public class UploadActivity extends BaseActivity implements OrderView, UploadView {

    private static final String ACTIVITY_NAME = UploadActivity.class.getSimpleName();
    private static final String TAG = UploadActivity.class.getSimpleName();
    public static String ACTION = "GTV_FILE_UPLOAD_ACTION";
    private UploadViewHolder mHolder;
    private OrderPresenter mPresenter;
    private OrderInfo orderInfo;
    /**
     * Must be registered only after setUI, since onReceive writes to mHolder's views.
     */
    BroadcastReceiver uploadProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getInt returns 0 when the extra is missing.
            int progress = intent.getExtras().getInt("progress");
            mHolder.getProgressBar().setProgress(progress);
            // Order data is re-fetched on every tick, so space left and the photo count follow the
            // upload as it runs.
            getOrderInfo(false);
            AppCommon.getInstance().setCurrentProgress(progress);
            int maxPro = AppCommon.getInstance().getMaxProgress();
            StringBuilder builder = new StringBuilder();
            builder.append("CURRENTLY UPLOADING: ");
            if (progress < maxPro) {
                builder.append(progress);
            } else
                builder.append(progress);
            // For example, with max 5 and progress 3 the text reads "CURRENTLY UPLOADING: 3 of 5".
            builder.append(" of ").append(AppCommon.getInstance().getMaxProgress());
            mHolder.getTvUploadingStatus().setText(builder.toString());
            // Also true when both values are 0, which starts the same delayed hide.
            if (maxPro == progress) {
                // hide the upload status shortly after the last file finishes
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2 * 1000);
                            Message message = new Message();
                            handleVisible.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * activity, and handleMessage runs there rather than on the sleeping thread.
     */
    Handler handleVisible = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message message) {
            // Zeroing the max makes the next onResume hide the status views, because it checks for
            // a max of 0.
            AppCommon.getInstance().setCurrentProgress(0);
            AppCommon.getInstance().setMaxProgress(0);
            if (mHolder != null && mHolder.getTvUploadingStatus() != null) {
                mHolder.getTvUploadingStatus().setVisibility(View.GONE);
                mHolder.getProgressBar().setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // The flag is cleared again in onDestroy.
        AppCommon.getInstance().setOnUploadActivity(true);
        setUI();
        setListeners();
        setData();
        // Registered after setUI so that mHolder exists before any broadcast arrives.
        registerReceiver(uploadProgressReceiver, new IntentFilter(ACTION));
        setBranding();
    }

    @Override
    public void setBranding() {
        if (AppCommon.BRAND_SETTINGS != null) {
            setBackgroundViewColor(mHolder.getLayoutMain(), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setActionBarTitle(getString(R.string.uploadphotos), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setButtonColor(mHolder.getBtnUpload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnUpload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setButtonColor(mHolder.getBtnMainGallery(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnMainGallery(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCommon.getInstance().setOnUploadActivity(false);
        // Unregistering is paired with the registration in onCreate; a second unregister would
        // throw IllegalArgumentException.
        if (uploadProgressReceiver != null) {
            unregisterReceiver(uploadProgressReceiver);
        }
        System.gc();
    }

    @Override
    public void setUI() {
        mHolder = new UploadViewHolder(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            Log.e(ACTIVITY_NAME, "on Resume");
            // Without a current order the screen can't load, so login is brought to the top
            // instead.
            if (getCurrentOrder() == null || getActivity() == null) {
                ActivityUtils.getInstance().callAndMakeTopIntent(LoginActivity.class, this);
            } else {
                // Passing true marks this fetch as coming from onResume; receiver ticks pass
                // false.
                getOrderInfo(true);

                int currentPro = AppCommon.getInstance().getCurrentProgress();
                int maxPro = AppCommon.getInstance().getMaxProgress();
                // The max is set before the progress, because ProgressBar clamps progress to its
                // current max.
                mHolder.getProgressBar().setMax(maxPro);
                mHolder.getProgressBar().setProgress(currentPro);
                StringBuilder builder = new StringBuilder();
                builder.append("CURRENTLY UPLOADING: ");
                if (currentPro < maxPro) {
                    builder.append(currentPro);
                } else
                    builder.append(currentPro);
                builder.append(" of ").append(AppCommon.getInstance().getMaxProgress());
                mHolder.getTvUploadingStatus().setText(builder.toString());
                // Hidden when no upload batch is counted (both counters are reset at its end).
                if (AppCommon.getInstance().getMaxProgress() == 0) {
                    mHolder.getTvUploadingStatus().setVisibility(View.GONE);
                    mHolder.getProgressBar().setVisibility(View.GONE);

                } else {
                    mHolder.getTvUploadingStatus().setVisibility(View.VISIBLE);
                    mHolder.getProgressBar().setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getOrderInfo(boolean isOnResume) {
        // A new presenter is made on each call and pointed at this view, so its result arrives in
        // setOrderInformation.
        mPresenter = new OrderPresenter();
        mPresenter.setView(this);
        mPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), getCurrentOrder(), isOnResume);

    }

    @Override
    public void setListeners() {
        findViewById(R.id.btnUpload).setOnClickListener(this);
        findViewById(R.id.btnMainGallery).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMainGallery:
                ActivityUtils.getInstance().callIntent(PhotoGalleryActivity.class, this);
                break;
            case R.id.btnUpload:
                StoragePermission request = new StoragePermission();
                request.setContext(this);
                request.setListener(new onPermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean isPermissionGRANTED) {
                        if (isPermissionGRANTED)
                            openCustomGallery();
                    }
                });
                request.request();
                break;
        }
    }

    private void openCustomGallery() {
        if (Utils.getInstance().isNetworkAvailable(this)) {
            // orderInfo stays null until the first order response, so an early tap shows the
            // no-space message.
            if (orderInfo != null && orderInfo.getSpace_left() > 0) {
                // The presenter is given this activity as both context and view; it calls
                // openUploadGallery when the gallery should open.
                UploadPresenter presenter = new UploadPresenter(this, this);
                presenter.uploadImages(orderInfo);
            } else {
                showErrorMessage(R.string.noSpace);
            }
        } else {
            showErrorMessage(R.string.msgNetworkError);
        }

    }

    @Override
    public void openUploadGallery() {
        ActivityUtils.getInstance().callIntent(CustomGalleryActivity.class, getActivity());
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        if (this.orderInfo != null) {
            // The largest progress value of the running batch, used here as the number of photos
            // still queued.
            int queueSize = AppCommon.getInstance().getMaxProgress();

            // no space left once the pending uploads would reach the allowed maximum
            if (this.orderInfo.getImages_count() < this.orderInfo.getMax_allowed_photos() && this.orderInfo.getImages_count() + queueSize >= orderInfo.getMax_allowed_photos())
                this.orderInfo.setSpace_left(0);
            // The order is stored as JSON under "ORDER_INFO" in app preferences.
            APP_GTV.getPreferences().set("ORDER_INFO", orderInfo.toJson());
            // A static field, so the limit holds for the whole process and not just this screen.
            AppCommon.MAX_UPLOAD_COUNT = orderInfo.getMax_concurrent_upload_photos_limit();
            // %02d pads to two digits, so 7 shows as "07".
            String countStr = String.format("%02d", orderInfo.getImages_count());
            mHolder.getTvPhotosNumber().setText("TOTAL PHOTOS: " + countStr);
            mHolder.getBtnUpload().setText("UPLOAD PHOTOS \nSELECT UP TO\n");
            mHolder.getBtnUpload().append(String.valueOf(AppCommon.MAX_UPLOAD_COUNT));
            mHolder.getBtnUpload().append(" PHOTOS AT A TIME");
        }
    }

    @Override
    public void setData() {

    }
}
