/*
 * Shows upload progress for an order's photos and lets the user open a gallery or start choosing
 * photos to upload. A broadcast with action GTV_FILE_UPLOAD_ACTION carries an int "progress"
 * count. The receiver writes that count to the progress bar, the status text and the shared
 * AppCommon singleton. onResume redraws the same views from AppCommon's current and max values.
 * When the count reaches the max, a worker thread zeroes both values and, two seconds later, posts
 * to handleVisible, which hides the bar and the status text. Order details from OrderPresenter set
 * the upload limit and the upload button's text.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.OrderInfo;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.presenter.UploadPresenter;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.UploadView;
import com.PelbeRa.GTV.viewholders.UploadViewHolder;

public class UploadActivity extends BaseActivity implements OrderView, UploadView {
    private static final String ACTIVITY_NAME = UploadActivity.class.getSimpleName();
    private static final String TAG = UploadActivity.class.getSimpleName();

    private UploadViewHolder mHolder;

    /**
     * Intent action the receiver is registered for in onCreate; a sender must use this exact
     * string and put an int "progress" extra in the intent.
     */
    public static String ACTION  = "GTV_FILE_UPLOAD_ACTION";

    private OrderPresenter mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);
         setActionBarTitle(getString(R.string.uploadphotos));

        // Flag in the shared AppCommon singleton that stays true while this screen exists;
        // onDestroy clears it.
        AppCommon.getInstance().setOnUploadActivity(true);

        // setUI must run before the receiver is registered, since the receiver reads mHolder;
        // setData creates the mPresenter that onResume reads.
        setUI();
        setListeners();
        setData();

        // Registered here and unregistered in onDestroy, so broadcasts update the views for the
        // whole life of the activity, including while it is in the background.
        registerReceiver(uploadProgressReceiver, new IntentFilter(
                ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCommon.getInstance().setOnUploadActivity(false);

        if(uploadProgressReceiver != null)
            unregisterReceiver(uploadProgressReceiver);
        System.gc();
    }

    private void setData() {
        mPresenter = new OrderPresenter(this, this);
    }


    private void setUI() {
        mHolder = new UploadViewHolder(this);

    }

    BroadcastReceiver uploadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get count of uploaded photos
            int currentPhoto = intent.getExtras().getInt("progress");

            mHolder.getProgressBar().setProgress(currentPhoto);

            // Stored in AppCommon so onResume can redraw this state later; the bar's max is not
            // set here and keeps the value onResume last gave it.
            AppCommon.getInstance().setCurrentProgress(currentPhoto);

            int maxPhoto = AppCommon.getInstance().getMaxProgress();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("CURRENTLY UPLOADING: ");

            // The text names the photo now uploading, one past the finished count, except at the
            // end: with max 5, progress 2 shows "3 of 5" and progress 5 shows "5 of 5", not "6 of
            // 5".
            if (currentPhoto < maxPhoto)
                stringBuilder.append(currentPhoto + 1);
            else
                stringBuilder.append(currentPhoto);

            stringBuilder.append(" of ").append(AppCommon.getInstance().getMaxProgress());

            mHolder.getTvUploadingStatus().setText(stringBuilder.toString());

            // At completion the reset and hide run on a new thread with a two-second pause, so "n
            // of n" stays readable; the view change goes through handleVisible because views may
            // only be touched on the UI thread.
            if (maxPhoto == currentPhoto) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Zeroed before the pause, so an onResume during those two seconds already
                        // reads 0 and 0 and hides the bar.
                        AppCommon.getInstance().setCurrentProgress(0);
                        AppCommon.getInstance().setMaxProgress(0);

                        try {
                            Thread.sleep(2000);

                            Message msg = new Message();
                            handleVisible.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }


                }).start();
            }

        }
    };

    // Reset current and max progress and hide progress bar
    // and status
    Handler handleVisible = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            AppCommon.getInstance().setCurrentProgress(0);
            AppCommon.getInstance().setMaxProgress(0);
            if (mHolder != null && mHolder.getTvUploadingStatus() != null) {
                mHolder.getTvUploadingStatus().setVisibility(View.GONE);

                mHolder.getProgressBar().setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it, so nothing more happens.
            return false;
        }
    });


    @Override
    protected void onResume() {
        try {
            super.onResume();
            Log.e(ACTIVITY_NAME, "on Resume");
            // Without a current order the user is sent to the login screen instead.
            // getOrderInformation answers through setOrderInformation.
            if (mPresenter.getCurrentOrder() != null && getActivity() != null) {
                mPresenter.getOrderInformation(   mPresenter.getCurrentOrder(), true);
                int currentPhoto = AppCommon.getInstance().getCurrentProgress();
                int maxPhoto = AppCommon.getInstance().getMaxProgress();

                // Bar and text come from AppCommon, e.g. current 2 and max 5 draw the bar at 2 of
                // 5 and the text "3 of 5".
                mHolder.getProgressBar().setMax(maxPhoto);
                mHolder.getProgressBar().setProgress(currentPhoto);

                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append("CURRENTLY UPLOADING: ");

                int maxPhotoTotal = AppCommon.getInstance().getMaxProgress();
                stringBuilder.append(currentPhoto+1);
                stringBuilder.append(" of ").append(maxPhotoTotal);

                mHolder.getTvUploadingStatus().setText(stringBuilder.toString());


                // If uploading progressbar is complete remove it and status
                if (currentPhoto == 0 && maxPhoto == 0) {
                    mHolder.getTvUploadingStatus().setVisibility(View.GONE);
                    mHolder.getProgressBar().setVisibility(View.GONE);
                } else {
                    // Show progressbar and status
                    mHolder.getTvUploadingStatus().setVisibility(View.VISIBLE);
                    mHolder.getProgressBar().setVisibility(View.VISIBLE);

                }
            } else {
                Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
            }
        } catch (Exception ex) {
            // Any exception in this refresh is printed and swallowed, so the screen stays as it
            // was.
            ex.printStackTrace();
        }

    }




    /**
     * Both buttons use this activity as their click listener, and onClick passes each click to the
     * superclass first.
     */
    public void setListeners() {
        findViewById(R.id.btnUpload).setOnClickListener(this);
        findViewById(R.id.btnMainGallery).setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
                case R.id.btnMainGallery:
                    // Devices with total RAM of at least REQUIRED_RAM_SIZE get the staggered
                    // gallery; all others get the plain one.
                    if (Utils.getInstance().getTotalRAM(this) >= AppConstant.REQUIRED_RAM_SIZE)
                        Utils.getInstance().callIntent(StaggeredPhotoGalleryActivity.class.getName(), this);
                    else
                        Utils.getInstance().callIntent(PhotoGalleryActivity.class.getName(), this);
                    break;

                case R.id.btnUpload:
                    // Permissions are requested only when both storage permissions are missing on
                    // API 23 or later; if either one is already granted, the picker opens at once.
                    if (Build.VERSION.SDK_INT >= 23 &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The user's answer arrives in onRequestPermissionsResult under this same
                        // request code.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);

                    } else {
                        openCustomGallery();
                    }
                    break;
            }

    }

    private void openCustomGallery(){
        // This activity is passed as the UploadView; openUploadGallery below is the UploadView
        // callback that starts CustomGalleryActivity.
        UploadPresenter uploadPresenter = new UploadPresenter(this, this);
        uploadPresenter.uploadImages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE) {
            // Results come in the order requested, write then read, and the picker opens only when
            // both are granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openCustomGallery();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // When the system will not show a rationale, as after the user picks "don't
                    // ask again", the dialog offers this app's settings page instead of asking
                    // again.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        Utils.getInstance().showDialog(this, getString(R.string.storagepermission), getString(R.string.permission_needed_writestorage), getString(R.string.yes), getString(R.string.cancel), new IDialogListener() {
                            @Override
                            public void onClickOk(boolean isPositive) {
                                if (isPositive) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // The settings result goes to onActivityResult, which is
                                    // empty, so the user must tap upload again after returning.
                                    startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                }
                            }
                        });
                    } else {
                        // When a rationale may be shown and write was the first permission, the
                        // dialog asks for both again with the same code, which leads back into
                        // this method.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            Utils.getInstance().showDialog(this, getString(R.string.storagepermission), getString(R.string.permission_denied_writestorage), getString(R.string.retry), getString(R.string.cancel), new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isPositive) {
                                    String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(getActivity(), params, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void openUploadGallery() {
        Utils.getInstance().callIntent(CustomGalleryActivity.class.getName(), getActivity());
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        if (orderInfo != null) {
            // Stored in a static field on AppCommon so the limit is readable outside this screen.
            // %02d pads to two digits, e.g. 7 shows "TOTAL PHOTOS: 07" and 123 stays "123".
            AppCommon.MAX_UPLOAD_COUNT = orderInfo.getMaxUploadPhotosLimit();
            String n = String.format("%02d", orderInfo.getSharedCount());
            mHolder.getTvPhotosNumber().setText("TOTAL PHOTOS: "+ n);
            // The limit is appended after the fixed text, so a limit of 10 reads as three lines:
            // "UPLOAD PHOTOS", "SELECT UP TO", "10 PHOTOS AT A TIME".
            mHolder.getBtnUpload().setText("UPLOAD PHOTOS \nSELECT UP TO\n");
            mHolder.getBtnUpload().append(String.valueOf(AppCommon.MAX_UPLOAD_COUNT));
            mHolder.getBtnUpload().append(" PHOTOS AT A TIME");
        }
    }
}
