/*
 * Lets the user pick one of four share targets in a title-less rounded dialog and passes the
 * chosen platform key to the hosting activity. newInstance copies the order's show screen and the
 * share mode into the arguments. setListeners reads them back to hide the email button and one
 * other button when a video is shared from the photo gallery screen. The host must implement
 * OnSharedDialogSelectionListener, which onAttach and onCreateView check. A choice dismisses the
 * dialog, then calls the host.
 */
package com.PelbeRa.GTV.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.data.Order;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private OnSharedDialogSelectionListener mListener;

    /**
     * Neither argument may be null, and the order's show screen must be non-null too. setListeners
     * calls compareTo on the show screen and on the mode, which the arguments keep when the system
     * recreates the dialog.
     */
    public static ShareDialogFragment newInstance(Order currentOrder, String shareMode) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        // Only the show-screen string is kept, not the Order itself.
        args.putString("showScreen", currentOrder.getShowScreen());
        args.putString("shareMode", shareMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mView = inflater.inflate(R.layout.fragment_share_dialog, container, false);

        validateFragmentListener(getActivity());
        setListeners();
        return mView;
    }


    private void setListeners() {
        mView.findViewById(R.id.btnShareOnFacebook).setOnClickListener(this);
        mView.findViewById(R.id.btnShareOnTwitter).setOnClickListener(this);
        mView.findViewById(R.id.btnShareOnInstagram).setOnClickListener(this);
        mView.findViewById(R.id.btnShareOnEmail).setOnClickListener(this);

        // compareTo returns 0 only for equal strings, so both values must match exactly. With
        // showScreen photo_gallery and shareMode video, two buttons are hidden; photo_gallery with
        // any other mode keeps all four.
        if(getArguments().getString("showScreen").compareTo("photo_gallery") == 0 && getArguments().getString("shareMode").compareTo("video") == 0) {
            mView.findViewById(R.id.btnShareOnEmail).setVisibility(View.GONE);
            mView.findViewById(R.id.btnShareOnInstagram).setVisibility(View.GONE);
        }
    }

    private void validateFragmentListener(Context context) {
        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnSharedDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnSharedDialogSelectionListener) context;
    }

    /**
     * Dismisses first, then passes on the platform key chosen in onClick.
     */
    public void onButtonPressed(String platform) {
        dismiss();
        mListener.onSocialMediaSelected(platform);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnSharedDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnSharedDialogSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // Hidden buttons receive no clicks, so for a gallery video only the first two keys can
        // arrive here.
        switch (v.getId()) {
            case R.id.btnShareOnFacebook:
                onButtonPressed("facebook");
                break;
            case R.id.btnShareOnTwitter:
                onButtonPressed("twitter");
                break;
            case R.id.btnShareOnInstagram:
                onButtonPressed("instagram");
                break;
            case R.id.btnShareOnEmail:
                onButtonPressed("email");
                break;
            default:
                break;
        }
    }

    /**
     * platform is one of the four keys sent by onClick.
     */
    public interface OnSharedDialogSelectionListener {
        void onSocialMediaSelected(String platform);
    }
}
