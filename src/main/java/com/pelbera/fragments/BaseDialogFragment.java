/*
 * Sizes every dialog built on it when it starts: the window takes nine tenths of the screen width,
 * e.g. 972 px on a 1080 px screen, and the height of its content.
 */
package com.pelbera.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the new generation's small choice dialogs: they show at nine tenths of the screen's
 * width on their own rounded background.
 */
public class BaseDialogFragment extends DialogFragment
{
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window may be absent, e.g. for a fragment shown without a dialog, and
        // then nothing is resized.
        if (dialog != null && dialog.getWindow() != null)
        {
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
