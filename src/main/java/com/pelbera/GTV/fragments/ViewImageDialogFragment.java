/*
 * A preview dialog: newInstance puts the image URL in the arguments, onCreateView loads it into
 * the preview with Picasso while a progress bar shows, and onClick routes the two buttons. The
 * progress bar is hidden after success, after failure, and at once when there is no URL.
 */
package com.PelbeRa.GTV.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.PelbeRa.GTV.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows an image by its URL (the trip mosaic's preview) with a button to order the mosaic. The
 * listener hears goToTripMozaix(true) when the order button is pressed; close only dismisses.
 */
public class ViewImageDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String ARG_IMAGE_URL = "IMAGE_URL";

    public interface IViewImageDialogListener
    {
        void goToTripMozaix(boolean isMozaix);
    }

    private IViewImageDialogListener iViewImageDialogListener;

    public static ViewImageDialogFragment newInstance(String imageUrl)
    {
        ViewImageDialogFragment fragment = new ViewImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held in a field, not in the arguments, so a recreated dialog has no listener until it is set
     * again.
     */
    public void setiViewImageDialogListener(IViewImageDialogListener iViewImageDialogListener)
    {
        this.iViewImageDialogListener = iViewImageDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        final View view = inflater.inflate(R.layout.fragment_view_image_dialog, container, false);
        view.findViewById(R.id.imageViewClose).setOnClickListener(this);
        view.findViewById(R.id.btnOrderMosaic).setOnClickListener(this);
        // A missing arguments bundle is treated like an empty URL.
        String imageUrl = getArguments() == null ? null : getArguments().getString(ARG_IMAGE_URL);
        final View progressBar = view.findViewById(R.id.progressBar);
        // A null or empty URL skips loading entirely, and the preview keeps whatever the layout
        // gives it.
        if (imageUrl != null && imageUrl.length() > 0)
        {
            // The callback runs on the main thread once the load ends, and in either case only the
            // progress bar changes; a failed load leaves the preview as laid out.
            Picasso.with(getContext()).load(imageUrl).into((ImageView) view.findViewById(R.id.imageViewPreview), new Callback()
            {
                @Override
                public void onSuccess()
                {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError()
                {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnOrderMosaic)
        {
            // Dismissing first means the listener runs with the dialog already closing; the order
            // button only ever reports true.
            dismiss();
            if (iViewImageDialogListener != null)
            {
                iViewImageDialogListener.goToTripMozaix(true);
            }
        }
        else if (v.getId() == R.id.imageViewClose)
        {
            dismiss();
        }
    }
}
