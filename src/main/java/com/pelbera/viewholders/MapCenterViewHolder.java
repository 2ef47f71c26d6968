/*
 * Looks up the map screen's two icons once in the activity's view tree and keeps them together
 * with the GoogleMap, so the screen reaches them through getters instead of repeated findViewById
 * calls. The map starts null and is filled in through setGoogleMap.
 */
package com.pelbera.viewholders;

import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The map screen's send-message tip and map type icons, and the map once it is ready.
 */
public class MapCenterViewHolder
{
    private final ImageView imageViewSendMessageTip;
    private final ImageView imageViewMapType;
    /**
     * Not final, unlike the views, because the map arrives after the constructor has run.
     */
    private GoogleMap googleMap;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public MapCenterViewHolder(BaseActivity activity)
    {
        imageViewSendMessageTip = (ImageView) activity.findViewById(R.id.imageViewSendMessageTip);
        imageViewMapType = (ImageView) activity.findViewById(R.id.imageViewMapType);
    }

    public ImageView getImageViewSendMessageTip()
    {
        return imageViewSendMessageTip;
    }

    public ImageView getImageViewMapType()
    {
        return imageViewMapType;
    }

    /** Null until the map fragment reports its map. */
    public GoogleMap getGoogleMap()
    {
        return googleMap;
    }

    public void setGoogleMap(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
    }
}
