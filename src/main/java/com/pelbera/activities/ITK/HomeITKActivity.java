/*
 * Builds the home screen: it brands the screen, wires nine buttons and routes clicks to messaging
 * or the map screen. onCreate inflates the layout before setUI, setListeners and setBranding,
 * because each of them finds views by id. A map click runs a chain of stored-preference checks: a
 * trip flag, then order info and its mapping feature, then admin status or the order's traveler
 * map permission. A failed check shows an error instead of opening the map. A listener handed to
 * the base class lets it set the visibility of the map and messaging buttons.
 */
package com.pelbera.activities.ITK;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.MapCenterActivity;
import com.pelbera.activities.base.BaseHomeActivity;
import com.pelbera.activities.listeners.OnHomeActivityListener;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.squareup.picasso.Picasso;

public class HomeITKActivity extends BaseHomeActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the setup calls below, since findViewById returns null until the layout
        // is inflated.
        setContentView(R.layout.activity_home_itk);
        setUI();
        setListeners();
        setBranding();

        AppCommon.getInstance().showNotificationSettingsAlert(this);
    }

    @Override
    public void setBranding(){
        View layoutTabs = findViewById(R.id.layoutTabs);
        ImageView imageView = (ImageView)this.findViewById(R.id.imageView);
        // The logo URL comes from the signed-in user's agency, and Picasso loads it into the image
        // view asynchronously.
        Picasso.with(this).load(getUserDetails().getAgency().getAgency_logo()).into(imageView);
        // The account's top-bar colour is passed as both colour arguments, so the tab strip gets
        // one uniform colour.
        setBackgroundViewColor(layoutTabs, AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color(),AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
        setActionBarTitle("Home",AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
    }



    @Override
    public void setListeners() {
        findViewById(R.id.btnUploadMyPhotos).setOnClickListener(this);
        findViewById(R.id.btnPhotoGallery).setOnClickListener(this);
        findViewById(R.id.btnInfoSettings).setOnClickListener(this);
        findViewById(R.id.btnWhatsNext).setOnClickListener(this);
        findViewById(R.id.btnAppDemo).setOnClickListener(this);
        findViewById(R.id.btnDocuments).setOnClickListener(this);
        findViewById(R.id.btnFAQ).setOnClickListener(this);
        findViewById(R.id.btnMessaging).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);

        // The base class decides the visibility value. Messaging always takes that value, while
        // the map button keeps it only when the order allows it and is otherwise forced to GONE.
        setOnHomeActivityListener(new OnHomeActivityListener() {
            @Override
            public void setMappingView(int visibility) {
                // The map button is only shown when travelers may see everyone
                if(APP_GTV.getPreferences().getOrderInfo().isAllow_travelers_to_see_every_one()) {
                    findViewById(R.id.btnMap).setVisibility(visibility);
                }else{
                    findViewById(R.id.btnMap).setVisibility(View.GONE);
                }
                findViewById(R.id.btnMessaging).setVisibility(visibility);
            }
        });
    }




    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class can handle its own buttons; only messaging
        // and map have cases here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnMessaging:
                goToMessaging();
                break;
            case R.id.btnMap:
                // The trip flag is checked before order info, and a missing flag gets its own
                // no_uploading message rather than no_more_mapping.
                if(APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP")){
                    OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
                    if(orderInfo!=null){
                        if(orderInfo.isMappingFeature()){
                            // Example: with the mapping feature on and isAllow_traveler_to_use_map
                            // false, an admin still opens the map, but a non-admin gets
                            // no_more_mapping.
                            if(getUserDetails().getOrderAppUser().isAdmin()) {
                                ActivityUtils.getInstance().callIntent(MapCenterActivity.class, this);
                            }else{
                                if(orderInfo.isAllow_traveler_to_use_map()){
                                    ActivityUtils.getInstance().callIntent(MapCenterActivity.class, this);
                                }else{
                                    showErrorMessage(R.string.no_more_mapping);
                                }
                            }
                        }else{
                            showErrorMessage(R.string.no_more_mapping);
                        }
                    }else{
                        showErrorMessage(R.string.no_more_mapping);
                    }
                }else {
                    showErrorMessage(getString(R.string.no_uploading));
                }
                break;
        }
    }
}
