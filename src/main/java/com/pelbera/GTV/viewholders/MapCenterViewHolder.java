/*
 * Finds the map screen's two icons in the activity once, at construction, and keeps the GoogleMap
 * that arrives later through setGoogleMap. Callers read all three through the getters.
 */
package com.PelbeRa.GTV.viewholders;

import android.widget.ImageView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.google.android.gms.maps.GoogleMap;

/**
 * Screen holder of the map screen: the send-message tip and map-type icons, and the GoogleMap once
 * the map fragment hands it over (null until then).
 */
public class MapCenterViewHolder extends BaseViewHolder {

    private final ImageView imageViewSendMessageTip;
    private final ImageView imageViewMapType;
    private GoogleMap googleMap;

    public MapCenterViewHolder(BaseActivity activity) {
        super(activity);
        // findViewById returns null when the current layout lacks the id, so the activity's layout
        // must be inflated before this constructor runs.
        imageViewSendMessageTip = activity.findViewById(R.id.imageViewSendMessageTip);
        imageViewMapType = activity.findViewById(R.id.imageViewMapType);
    }

    public ImageView getImageViewSendMessageTip() {
        return imageViewSendMessageTip;
    }

    public ImageView getImageViewMapType() {
        return imageViewMapType;
    }

    /**
     * Returns null until setGoogleMap has run, so callers must check before drawing on the map.
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }
}
