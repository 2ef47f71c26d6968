/*
 * Finds the play and share screen's four buttons once in the activity's content, casts each to
 * ExButton and returns them through getters.
 */
package com.pelbera.viewholders;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The play and share screen's buttons: play, download, share and order DVD.
 */
public class PlayAndShareViewHolder
{
    private final ExButton btnPlay;
    private final ExButton btnDownload;
    private final ExButton btnShare;
    private final ExButton btnOrderDvd;

    /**
     * Finds the views in the activity's content; its layout must be set first.
     */
    public PlayAndShareViewHolder(BaseActivity activity)
    {
        // A missing id leaves its field null, and the getter passes that null on unchanged.
        btnPlay = (ExButton) activity.findViewById(R.id.btnPlay);
        btnDownload = (ExButton) activity.findViewById(R.id.btnDownload);
        btnShare = (ExButton) activity.findViewById(R.id.btnShare);
        // The id spells DVD in capitals, while the field and the getter use Dvd.
        btnOrderDvd = (ExButton) activity.findViewById(R.id.btnOrderDVD);
    }

    public ExButton getBtnPlay()
    {
        return btnPlay;
    }

    public ExButton getBtnDownload()
    {
        return btnDownload;
    }

    public ExButton getBtnShare()
    {
        return btnShare;
    }

    public ExButton getBtnOrderDvd()
    {
        return btnOrderDvd;
    }
}
