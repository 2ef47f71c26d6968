/*
 * Runs the home screen. At creation it picks one of three layouts, based on whether the user is on
 * a trip and on map flags read from the stored user and order, and then wires the buttons to
 * onClick. onResume checks for updates and sends the user to login when the logout flag is set;
 * otherwise it may post one location fix and start LocationService, and it asks a fresh
 * OrderPresenter for order details. setOrderInformation recomputes isAllowMapping from that reply,
 * saves the flags into the stored user and restarts the activity when the saved mapping flag
 * differs. The document and mapping buttons request runtime permissions first, and
 * onRequestPermissionsResult resumes the same action by matching the request code.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.data.User;
import com.PelbeRa.GTV.fragments.DocumentDialogFragment;
import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.locations.GpsLocation;
import com.PelbeRa.GTV.locations.OnLocationListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.presenter.DocumentPresenter;
import com.PelbeRa.GTV.presenter.OrderPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.services.LocationService;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.OrderView;
import com.PelbeRa.GTV.view.ResultView;
import com.PelbeRa.GTV.view.UploadView;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.text.ParseException;
import java.util.Locale;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the view that the order, document and result presenters call back into, and as the
 * listener for the document dialog's choices.
 */
public class HomeActivity extends BaseActivity implements UploadView, DocumentDialogFragment.OnDocumentDialogSelectionListener,OrderView,ResultView {
    private static final int SELECT_IMAGE = 100;
    private static final int SELECT_DOCUMENT = 102;
    private Uri mPhotoUri;
    private String mCameraDialogCommand;
    private PreferenceKeeper mPreferenceKeeper;
    private boolean isMap ;
    /**
     * Set in onCreate from stored objects and recomputed in setOrderInformation from server data;
     * onResume reads it to decide whether location is sent.
     */
    private boolean isAllowMapping ;
    /**
     * Assigned only by showDocumentDialog; onSelection dismisses it, so a selection is expected to
     * come from a dialog shown through that method.
     */
    private DocumentDialogFragment mDocumentDialogFragment;
    /**
     * Holds the latest order details delivered by the presenter, including null when the presenter
     * passes null.
     */
    private OrderInfo mOrderInfo;
    /**
     * Rebuilt on every non-logout onResume; onClick reads its current order for the take-pictures
     * button.
     */
    private OrderPresenter mPresenter;
    @Override
    public void openUploadGallery() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the layout choice, listener setup and order callback all read
        // preferences through this field.
        mPreferenceKeeper = PreferenceKeeper.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        // Both layout loaders take these metrics, so they must be filled before a layout is
        // chosen.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        DateTime dt = DateTime.now();
        Order order = PreferenceKeeper.getInstance(this).getOrderObject();
        DateTime cutOffDate = null;
        try {
            // A ParseException from the stored cut-off date is printed and creation carries on.
            cutOffDate = order.getDateUploadCutOffParsed();
            if (cutOffDate != null) {
                int res = dt.compareTo(cutOffDate);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Map layout needs an ongoing trip and the all-users map flag equal to 1; order admins
        // then always get it, others only when the travelers flag is also 1. Example: trip on,
        // all-users 1, not admin, travelers 0 gives the default layout and isAllowMapping false.
        if(mPreferenceKeeper.isGoingOnTrip() && mPreferenceKeeper.getUserObject().isAllowAllUsersToUseMap() == 1 ){

            if(mPreferenceKeeper.getOrderObject().isAdmin()) {
                loadMappingLayouts(metrics);
                isAllowMapping = true;
            }else{
                if(mPreferenceKeeper.getUserObject().isAllowTravelersToUseMap() == 1){
                    loadMappingLayouts(metrics);
                    isAllowMapping = true;
                }else{
                    loadDefaultLayouts(metrics);
                    isAllowMapping = false;
                }
            }
        }
        else {
            loadDefaultLayouts(metrics);
            isAllowMapping = false;
        }
        setActionBarTitle(getString(R.string.home));
        setAnalysisMessage("action bar tile has been set");
        // Must follow the layout load, because listeners are attached to views found in the layout
        // just inflated.
        setListeners();
        setAnalysisMessage("on Create event finished");
        // Shown only when app notifications are off and the preference still asks for this dialog;
        // a false isShowDialog in the callback clears that preference so it is not shown again.
        if(!Utils.getInstance().isAppNotificationEnabled(this) && PreferenceKeeper.getInstance(this).isAppNotificationsDialog()){
            Utils.getInstance().showDialog(this, getString(R.string.notification_alert), getString(R.string.msg_notification_app), getString(R.string.ok), getString(R.string.dont_show_again), new IDialogListener() {
                @Override
                public void onClickOk(boolean isShowDialog) {
                    if(isShowDialog==false) {
                        PreferenceKeeper.getInstance(getActivity()).setAppNotificationsDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Uses the alternate home layout only when densityDpi is exactly 640; every other density gets
     * the standard layout.
     */
    private void loadDefaultLayouts(DisplayMetrics metrics) {
        setAnalysisMessage("following from home");
        if(metrics.densityDpi == 640){
            setAnalysisMessage("activity_home_note4");
            setContentView(R.layout.activity_home_note4);
            setAnalysisMessage("activity_home_note4 created");
        }else{
            setAnalysisMessage("activity_home");
            setContentView(R.layout.activity_home);
            setAnalysisMessage("activity_home created");
        }
    }

    /**
     * Sizes three button rows at a quarter of the display height each and hands the leftover
     * height to the map area, so the rows and the map fill the screen.
     */
    private void loadMappingLayouts(DisplayMetrics metrics) {
        setAnalysisMessage("isGoingOnTrip");
        setContentView(R.layout.activity_dynamic_home);
        /*following code is for dynamic mapping linear layout*/
        View layoutRow1 = findViewById(R.id.layoutRow1);
        View layoutRow2 = findViewById(R.id.layoutRow2);
        View layoutRow3 = findViewById(R.id.layoutRow3);
        Display display = getWindowManager().getDefaultDisplay();
        int screenheight = display.getHeight();
        // Example: height 1001 gives 250.25, truncated to 250 per row; rows use 750, so
        // remainingHeight is 251.
        double dLayoutHeight = (screenheight / 4.0);
        int layoutHeight = (int) dLayoutHeight;
        int remainingHeight = screenheight - (layoutHeight * 3);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutRow1.getLayoutParams();
        params1.height = layoutHeight;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Rows are chained top to bottom: row 1 below the heading, row 2 below row 1, row 3 below
        // row 2.
        params1.addRule(RelativeLayout.BELOW, R.id.tvHeading);
        layoutRow1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layoutRow2.getLayoutParams();
        params2.height = layoutHeight;
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params2.addRule(RelativeLayout.BELOW, R.id.layoutRow1);
        layoutRow2.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layoutRow3.getLayoutParams();
        params3.height = layoutHeight;
        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params3.addRule(RelativeLayout.BELOW, R.id.layoutRow2);
        layoutRow3.setLayoutParams(params3);
        setMapButtonHeight(remainingHeight);
        /*following code is for dynamic mapping linear layout*/
    }

    /**
     * Anchors the map view below row 3 and to the parent bottom, with the height left after the
     * three rows.
     */
    private void setMapButtonHeight(int remainingHeight) {
        View layoutMapping = findViewById(R.id.layoutMapping);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) layoutMapping.getLayoutParams();
        params4.height = remainingHeight;
        params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params4.addRule(RelativeLayout.BELOW, R.id.layoutRow3);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutMapping.setLayoutParams(params4);
    }

    /**
     * The activity itself handles clicks through onClick; all six buttons must exist in whichever
     * layout was loaded.
     */
    public void setListeners() {
        setAnalysisMessage("setListeners");
        findViewById(R.id.btnPhotoGallery).setOnClickListener(this);
        findViewById(R.id.btnUploadMyPhotos).setOnClickListener(this);
        findViewById(R.id.btnTakePictures).setOnClickListener(this);
        findViewById(R.id.btnInfoAndOptions).setOnClickListener(this);
        findViewById(R.id.btnAppDemo).setOnClickListener(this);
        findViewById(R.id.btnWhatsNext).setOnClickListener(this);

        if(mPreferenceKeeper.isGoingOnTrip()) {
            setAnalysisMessage("setListeners for trip");
            // The null check lets this run on a layout that has no mapping view even while on a
            // trip.
            if (findViewById(R.id.layoutMapping) != null)
                findViewById(R.id.layoutMapping).setOnClickListener(this);
            setAnalysisMessage("setListeners for trip done");
        }
        setAnalysisMessage("setListeners done");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPhotoGallery:
                // Devices at or above the required RAM get the staggered gallery; the rest get the
                // plain gallery.
                if (Utils.getInstance().getTotalRAM(this) >= AppConstant.REQUIRED_RAM_SIZE) {
                    Utils.getInstance().callIntent(StaggeredPhotoGalleryActivity.class.getName(), this);
                } else {
                    Utils.getInstance().callIntent(PhotoGalleryActivity.class.getName(), this);
                }
                break;
            case R.id.btnUploadMyPhotos:
                // Uploading is refused with a message while the following-from-home flag is set.
                if(!mPreferenceKeeper.isFollowingFromHome()){
                    Utils.getInstance().callIntent(UploadActivity.class.getName(), this);
                }else{
                    showApiMessage(getString(R.string.no_uploading));
                }
                break;
            case R.id.btnTakePictures:
                // Order admins get the document dialog after camera and storage permissions; other
                // users go straight to DocumentActivity.
                if(mPresenter.getCurrentOrder().isAdmin()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The click ends here; onRequestPermissionsResult with the same code
                            // opens the dialog once all three are granted.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_CAMERA);
                            return;
                        }
                    }
                    showDocumentDialog();
                }else{
                    Utils.getInstance().callIntent(DocumentActivity.class.getName(),this);
                }
                break;
            case R.id.btnWhatsNext:
                Utils.getInstance().callIntent(WhatsNextActivity.class.getName(), this);
                break;
            case R.id.btnInfoAndOptions:
                Utils.getInstance().callIntent(InfoAndOptionsActivity.class.getName(), this);
                break;
            case R.id.btnAppDemo:
                Bundle bundle = new Bundle();
                // The player receives the demo URL under the key VIDEO_URL.
                bundle.putString("VIDEO_URL", getString(R.string.url_AppDemo));
                Utils.getInstance().callIntent(VideoPlayerActivity.class.getName(), this, bundle);
                break;
            case R.id.layoutMapping:
                isMap=false;
                // Checks run in order: network, Google Play services, location setting, then
                // permissions; each failure has its own response.
                if (Utils.getInstance().isNetworkAvailable(this)) {
                    if (Utils.getInstance().checkPlayServices(this)) {
                        if (Utils.isLocationEnabled(this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // Request code 240 is matched in onRequestPermissionsResult,
                                    // which opens PassengerListActivity once all three are
                                    // granted.
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 240);
                                    return;
                                }
                            }
                            Utils.getInstance().callIntent(PassengerListActivity.class.getName(), this);
                        } else {
                            Utils.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.no_gps), new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isYes) {
                                    // The OK callback opens the location settings screen whatever
                                    // its argument is.
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                        }

                    } else {
                        try {
                            // Opens the Play Store entry for Google Play services; if no app
                            // handles the market scheme, the web page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
                        } catch(ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                        }
                    }
                } else {
                    showErrorMessage(R.string.msgNetworkError);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // API level 21 and above uses one update check, older devices use the other.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            checkForUpdateAvailable();
        }else{
            checkForUpdateAvailableAPI();
        }
        // On logout, the activity finishes and login is brought to the top; nothing after this
        // branch runs.
        if (PreferenceKeeper.getInstance(this).isLogOut()) {
            finish();
            Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
        } else {
            // Location is sent and the service started only during a trip with mapping allowed,
            // and only when the user type is not 3.
            if (mPreferenceKeeper.isGoingOnTrip() && isAllowMapping && mPreferenceKeeper.getUserObject().getUserType()!=3) {
                this.sendCurrentLocation();
                // One timer per run of the app: the service is started once.
                if (LocationService.getTimer() == null) {
                    startService(new Intent(this, LocationService.class));
                }
            }
            // The reply arrives in setOrderInformation, which may restart this activity.
            mPresenter = new OrderPresenter(this,this);
            mPresenter.getOrderInformation(mPresenter.getCurrentOrder(),false);
            freeMemory();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true keeps the inflated menu displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Stores the login status, closes this screen and brings LoginActivity to the top.
                PreferenceKeeper.getInstance(this).setLoginStatus(true);
                finish();
                Utils.getInstance().callAndMakeTopIntent(LoginActivity.class.getName(), this);
                break;
            case R.id.action_home:
                // Home and FAQ are left to the parent activity's handler.
                super.onOptionsItemSelected(item);
                break;
            case R.id.action_faq:
                super.onOptionsItemSelected(item);
                break;
            default:
                Log.e("Menu Selection", "Wrong Command");
                break;
        }
        // Returns true for every item, including unknown ones that are only logged.
        return true;
    }
    /**
     * Asks for pending finalizers and garbage collection; the runtime treats both as requests, not
     * guarantees.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Fetches a single fix and posts it. It runs only when location is on and fine location is
     * granted; any exception is printed and swallowed, so onResume continues.
     */
    private void sendCurrentLocation() {
        try {
            if(Utils.isLocationEnabled(this)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    final String deviceId = PreferenceKeeper.getInstance(this).getDeviceId();
                    Log.e("LocationJob", "location job fired");
                    GpsLocation gpsLocation = new GpsLocation(this);
                    gpsLocation.setOnLocationListener(new OnLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            String latitude = String.valueOf(location.getLatitude());
                            String longitude = String.valueOf(location.getLongitude());
                            // The latest coordinates are kept in preferences as strings before the
                            // server call.
                            PreferenceKeeper.getInstance(getActivity()).setLatitude(latitude);
                            PreferenceKeeper.getInstance(getActivity()).setLongitude(longitude);
                            // The post carries the stored device id along with the coordinates.
                            Call<CallResult> call = new GtvApiClient().locationUpdate(latitude, longitude, deviceId);
                            call.enqueue(new Callback<CallResult>() {
                                @Override
                                public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                                    if (response.isSuccessful()) {
                                        // Success is judged by the result text containing
                                        // "success"; every outcome is only logged.
                                        if (response.body().getResult().contains("success")) {
                                            Log.e("LocationJob", "location posted to server.");
                                        } else {
                                            Log.e("LocationJob", "location posting is failed.");
                                        }
                                    } else {
                                        Log.e("LocationJob", "invalid response from server.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<CallResult> call, Throwable t) {
                                    Log.e("LocationJob", "No network connectivity...");
                                }
                            });
                            // Disconnecting after the first fix keeps each call to roughly one
                            // update.
                            gpsLocation.getGoogleApiClient().disconnect();
                        }
                    });
                    gpsLocation.getGoogleApiClient().connect();
                    // Updates start here only if the client already reports connected and
                    // GpsLocation says updates are being requested.
                    if (gpsLocation.getGoogleApiClient().isConnected() && gpsLocation.getRequestingLocationUpdates()) {
                        gpsLocation.startLocationUpdates();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelection(String command) {
        switch (command){
            case "upload":
                // The chooser starts without a start file; after a pick, the dialog is dismissed
                // before the file type is checked.
                new ChooserDialog().with(this)
                        .withStartFile(null)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                HomeActivity.this.mDocumentDialogFragment.dismiss();
                                if(validateFileType(pathFile)){
                                    // The order ID is parsed with Integer.parseInt, so a
                                    // non-numeric ID throws NumberFormatException here; the upload
                                    // result returns through setApiResult.
                                    new DocumentPresenter(HomeActivity.this,HomeActivity.this).uploadDocument(pathFile,Integer.parseInt(HomeActivity.this.getLoggedInUser().getOrderID()));
                                }else{
                                    showErrorMessage(R.string.msg_file_upload_error);
                                }
                            }
                        })
                        .build()
                        .show();

                break;
            case "view":
                // Opens the document list first, then dismisses the dialog.
                Utils.getInstance().callIntent(DocumentActivity.class.getName(),this);
                this.mDocumentDialogFragment.dismiss();
                break;
            case "cancel":
                // Cancel tolerates a dialog that was never created.
                if(this.mDocumentDialogFragment!=null){
                    this.mDocumentDialogFragment.dismiss();
                }
                break;
        }
    }

    /**
     * Accepts only .doc, .docx, .pdf, .xls and .xlsx, ignoring case. Example: "Report.PDF" becomes
     * "report.pdf" and passes; "notes.txt" fails.
     */
    private boolean validateFileType(File path){
        // Locale.ROOT keeps lowercasing the same on every device locale.
        String name = path.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".doc")) {
            return true;
        }  else
        if (name.endsWith(".docx")) {
            return true;
        }  else
        if (name.endsWith(".pdf")) {
            return true;
        }  else
        if (name.endsWith(".xls")) {
            return true;
        }  else
        if (name.endsWith(".xlsx")) {
            return true;
        }else
            return false;
    }
    private void showDocumentDialog(){


        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the tag "dialog" is removed, so only one is on screen at
        // a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back dismiss the dialog through the transaction.
        ft.addToBackStack(null);

        // Create and show the dialog.
        mDocumentDialogFragment = DocumentDialogFragment.newInstance();
        // The new fragment is stored so onSelection can dismiss it.
        mDocumentDialogFragment.show(ft, "dialog");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_CAMERA){
            // The three results are read in the order the camera request listed them: camera,
            // write storage, read storage.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                showDocumentDialog();
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
                    // When the system will not show a rationale for the first permission, a dialog
                    // offers the app settings screen instead of asking again.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        Utils.getInstance().showDialog(this,getString(R.string.storagepermission),getString(R.string.permission_needed_writestorage),getString(R.string.yes),getString(R.string.cancel),new IDialogListener() {
                            @Override
                            public void onClickOk(boolean isYes) {
                                if(isYes) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                }
                            }
                        });
                    } else {
                        // Offers a retry only when the first denied permission is write storage.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            Utils.getInstance().showDialog(this,getString(R.string.storagepermission),getString(R.string.permission_denied_writestorage),getString(R.string.retry),getString(R.string.cancel),new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isYes) {
                                    // The retry repeats the original three-permission request
                                    // whatever the dialog returns.
                                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(getActivity(), permissions, AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_CAMERA);
                                }
                            });
                        }
                    }
                }
            }

        }else if(requestCode == 240){
            // Same rule for the mapping request, with location third in the list.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Utils.getInstance().callIntent(PassengerListActivity.class.getName(), this);
            }else {
                // Follow-up dialogs appear only when exactly three permissions came back, matching
                // the mapping request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length == 3) {
                    // The rationale check uses the third entry, fine location, to choose between
                    // the settings dialog and the retry dialog.
                    if (!shouldShowRequestPermissionRationale(permissions[2])) {
                        Utils.getInstance().showDialog(this,getString(R.string.locationpermission),getString(R.string.permission_needed_location),getString(R.string.yes),getString(R.string.cancel),new IDialogListener() {
                            @Override
                            public void onClickOk(boolean isYes) {
                                if(isYes) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                }
                            }
                        });
                    } else {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[2])) {
                            Utils.getInstance().showDialog(this,getString(R.string.locationpermission),getString(R.string.permission_denied_location),getString(R.string.retry),getString(R.string.cancel),new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isYes) {
                                    // Unlike the camera retry, this one asks again only when the
                                    // user says yes.
                                    if(isYes) {
                                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
                                        ActivityCompat.requestPermissions(getActivity(), permissions, 240);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        mOrderInfo=orderInfo;
        if(orderInfo!=null){
            DateTime dt = DateTime.now();
            DateTime cutOffDate = null;
            try {
                cutOffDate = orderInfo.getDateUploadCutOffParsed();
                if (cutOffDate != null) {
                    int res = dt.compareTo(cutOffDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: all-users 1, not admin, travelers 1 gives true; all-users 0 gives false for
            // everyone.
            if(orderInfo.isAllowAllUsersToUseMap() == 1 ){
                if(mPreferenceKeeper.getOrderObject().isAdmin()) {
                    isAllowMapping = true;
                }else{
                    if(orderInfo.isAllowTravelersToUseMap() == 1){
                        isAllowMapping= true;
                    }else{
                        isAllowMapping= false;
                    }
                }
            }
            else {
                isAllowMapping= false;
            }
            User user=getLoggedInUser();
            // The three map flags are copied into the logged-in user and saved as JSON, so the
            // next onCreate chooses its layout from them.
            user.setAllowAllUsersToUseMap(orderInfo.isAllowAllUsersToUseMap());
            user.setAllowTravelersToSeeEveryOne(orderInfo.isAllowTravelersToSeeEveryOne());
            user.setAllowTravelersToUseMap(orderInfo.isAllowTravelersToUseMap());
            mPreferenceKeeper.setUserObject(user.toJson());
            if(!mPreferenceKeeper.isFollowingFromHome()){
                // Restart the activity so the layout matches the new mapping permission
                if((mPreferenceKeeper.isAllowMapping()!=isAllowMapping)){
                    mPreferenceKeeper.setAllowMapping(isAllowMapping);
                    finish();
                    // Restarts with the same intent that launched this instance.
                    Intent intent = getIntent();
                    startActivity(intent);
                }
            }
            // Below API level 21, a force-update flag sends the user to the app's store page.
            if(Build.VERSION.SDK_INT < 21 && orderInfo.isForce_update()){
                Utils.getInstance().openWebURL("https://play.google.com/store/apps/details?id=com.PelbeRa.GTV",this);
            }
        }
    }

    @Override
    public void setApiResult(Object apiResult) {
        String message = ((CallResult)apiResult).getMessage();
        showApiMessage(message);
    }


}
