/*
 * Shared behaviour of the home screens: wiring and branding the home buttons found in the layout,
 * sending their taps to the other screens, and deciding whether messaging and the map are shown.
 * On every resume the stored order information is applied at once. An OrderPresenter then asks for
 * fresh information, which comes back through setOrderInformation, is saved in preferences and is
 * applied again. The show-or-hide decision reaches the screen only through the
 * OnHomeActivityListener, so a screen must register one, and registering applies the stored
 * information again.
 */
package com.pelbera.activities.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.PelbeRa.GTV.activities.InfoAndOptionsActivity;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.activities.WhatsNextActivity;
import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.PelbeRa.GTV.util.Utils;
import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.DocumentActivity;
import com.pelbera.activities.MapCenterActivity;
import com.pelbera.activities.OrderAppUsersActivity;
import com.pelbera.activities.PhotoGalleryActivity;
import com.pelbera.activities.UploadActivity;
import com.pelbera.activities.ITK.HomeITKActivity;
import com.pelbera.activities.ITK.OrderAppUsersITKActivity;
import com.pelbera.activities.listeners.OnHomeActivityListener;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.OrderView;

/**
 * The home screens' common part: the home buttons, their branding, the order information that
 * decides whether messaging and the map are offered (reported to OnHomeActivityListener) and the
 * home menu. A screen sets its layout and calls setUI, setListeners and setBranding.
 */
public abstract class BaseHomeActivity extends BaseActivity implements OrderView
{
    /**
     * The home buttons of the home layouts (activity_home, shared with the old generation's home,
     * names info and documents btnInfoAndOptions and btnTakePictures).
     */
    private static final int[] HOME_BUTTONS = {R.id.btnUploadMyPhotos, R.id.btnPhotoGallery,
            R.id.btnInfoSettings, R.id.btnInfoAndOptions, R.id.btnWhatsNext, R.id.btnAppDemo,
            R.id.btnDocuments, R.id.btnTakePictures, R.id.btnFAQ,
            R.id.btnHomeMessaging, R.id.btnHomeMap, R.id.btnMessaging, R.id.btnMap};

    /**
     * Receives the messaging and map visibility; until a screen sets it, updateMappingView does
     * nothing.
     */
    private OnHomeActivityListener onHomeActivityListener;
    /**
     * A new presenter replaces this one on each resume that has a current order, and it reports
     * back to this activity as its OrderView.
     */
    private OrderPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUI()
    {
        // getSupportActionBar returns null when the activity has no action bar, and the title is
        // then skipped.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.home);
        }
    }

    /**
     * Registers the home buttons of this layout (btnMessaging and btnMap are left to the
     * screens that hold them).
     */
    @Override
    public void setListeners()
    {
        // Each layout holds only some of these ids; findViewById returns null for the rest, and
        // those are skipped.
        for (int id : HOME_BUTTONS)
        {
            View button = findViewById(id);
            if (button != null && id != R.id.btnMessaging && id != R.id.btnMap)
            {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setBranding()
    {
        // Without brand settings the layout's own colours stay.
        if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
        {
            setBackgroundViewColor(findViewById(R.id.layoutMain),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            for (int id : HOME_BUTTONS)
            {
                View button = findViewById(id);
                // Only ExButton views take the brand colours; other views with these ids, and ids
                // missing from the layout (null fails instanceof), are passed over.
                if (button instanceof ExButton)
                {
                    setButtonColor((ExButton) button,
                            AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
                    setButtonTextColor((ExButton) button,
                            AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
                }
            }
            setActionBarTitle(getString(R.string.home),
                    AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The stored order information decides at once; the fresh one from the server follows.
        updateMappingView(APP_GTV.getPreferences().getOrderInfo());
        // Fresh information is requested only when there is a current order; otherwise the stored
        // information alone decides.
        if (getCurrentOrder() != null)
        {
            mPresenter = new OrderPresenter();
            mPresenter.setView(this);
            // Network availability is checked at this moment and passed along with the order.
            mPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), getCurrentOrder(), false);
        }
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo)
    {
        if (orderInfo != null)
        {
            // The fresh information is saved as JSON under "ORDER_INFO" before the view is
            // updated; a null result leaves both the stored data and the view unchanged.
            APP_GTV.getPreferences().set("ORDER_INFO", orderInfo.toJson());
            updateMappingView(orderInfo);
        }
    }

    /**
     * Messaging and the map are offered on a trip whose order has the mapping feature, to its
     * admins and, where the order allows it, to its travelers.
     */
    private void updateMappingView(OrderInfo orderInfo)
    {
        // Without order information yet the layout's own visibility stays.
        if (onHomeActivityListener == null || orderInfo == null)
        {
            return;
        }
        // Starts hidden, so any condition below that fails leads to GONE.
        boolean isAllowMapping = false;
        if (APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP") && orderInfo.isMappingFeature())
        {
            // Example: on the trip, mapping feature on, a user who is not an admin and an order
            // that does not allow travelers the map gives false, so the entries are GONE; the same
            // user as an admin would see them.
            isAllowMapping = isAdmin() || orderInfo.isAllow_traveler_to_use_map();
        }
        onHomeActivityListener.setMappingView(isAllowMapping ? View.VISIBLE : View.GONE);
    }

    private boolean isAdmin()
    {
        // Any link of the chain may be null, and any null makes the user count as not an admin.
        return getUserDetails() != null && getUserDetails().getOrderAppUser() != null
                && getUserDetails().getOrderAppUser().isAdmin();
    }

    public void setOnHomeActivityListener(OnHomeActivityListener onHomeActivityListener)
    {
        this.onHomeActivityListener = onHomeActivityListener;
        // Applies the stored order information right away, so a listener set after onResume gets
        // the current decision without waiting for the next server reply.
        updateMappingView(APP_GTV.getPreferences().getOrderInfo());
    }

    @Override
    public void onClick(View view)
    {
        // Branches by view id; an id with no branch, such as btnMessaging or btnMap, does nothing.
        int id = view.getId();
        if (id == R.id.btnUploadMyPhotos)
        {
            // Uploading is for the travelers on the trip.
            if (APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP"))
            {
                ActivityUtils.getInstance().callIntent(UploadActivity.class, this);
            }
            else
            {
                showErrorMessage(getString(R.string.no_uploading));
            }
        }
        else if (id == R.id.btnPhotoGallery)
        {
            ActivityUtils.getInstance().callIntent(PhotoGalleryActivity.class, this);
        }
        else if (id == R.id.btnInfoSettings || id == R.id.btnInfoAndOptions)
        {
            ActivityUtils.getInstance().callIntent(InfoAndOptionsActivity.class, this);
        }
        else if (id == R.id.btnWhatsNext)
        {
            ActivityUtils.getInstance().callIntent(WhatsNextActivity.class, this);
        }
        else if (id == R.id.btnAppDemo)
        {
            // Without brand settings the bundle goes out empty, so VideoPlayerActivity gets no
            // VIDEO_URL.
            Bundle bundle = new Bundle();
            if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
            {
                bundle.putString("VIDEO_URL", AppCommon.BRAND_SETTINGS.getAccount_settings().getApp_demo_link());
            }
            ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class, this, bundle);
        }
        else if (id == R.id.btnDocuments || id == R.id.btnTakePictures)
        {
            ActivityUtils.getInstance().callIntent(DocumentActivity.class, this);
        }
        else if (id == R.id.btnFAQ)
        {
            // The FAQ opens outside the app through an ACTION_VIEW intent for the url_faq string.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq))));
        }
        else if (id == R.id.btnHomeMessaging)
        {
            goToMessaging();
        }
        else if (id == R.id.btnHomeMap)
        {
            goToMap();
        }
    }

    /** Opens the list of the order's app users, where the chats start. */
    public void goToMessaging()
    {
        // Checked before opening, so offline a tap only shows the network error.
        if (Utils.getInstance().isNetworkAvailable(this))
        {
            // The ITK home opens the ITK variant of the users list; every other home screen opens
            // the standard one.
            if (this instanceof HomeITKActivity)
            {
                ActivityUtils.getInstance().callIntent(OrderAppUsersITKActivity.class, this);
            }
            else
            {
                ActivityUtils.getInstance().callIntent(OrderAppUsersActivity.class, this);
            }
        }
        else
        {
            showErrorMessage(R.string.msgNetworkError);
        }
    }

    /** Opens the map when the trip, the order's mapping feature and the user's rights allow it. */
    private void goToMap()
    {
        // Off the trip the same no_uploading message as the upload button is shown and nothing
        // opens.
        if (!APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP"))
        {
            showErrorMessage(getString(R.string.no_uploading));
            return;
        }
        OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
        // Repeats updateMappingView's rule against the stored information, so a tap is refused
        // with no_more_mapping when the information saved since the entry was shown no longer
        // allows the map.
        if (orderInfo != null && orderInfo.isMappingFeature()
                && (isAdmin() || orderInfo.isAllow_traveler_to_use_map()))
        {
            ActivityUtils.getInstance().callIntent(MapCenterActivity.class, this);
        }
        else
        {
            showErrorMessage(R.string.no_more_mapping);
        }
    }
}
