/*
 * Shows a title-less, rounded dialog of share targets (Facebook, Twitter, Instagram, email) and
 * reports the tapped one to the host activity as a lowercase string. The mode string arrives
 * through the fragment arguments built by newInstance. onAttach stores the host twice: as a
 * BaseActivity, used later to read preferences, and as the OnSharedDialogSelectionListener.
 * onCreateView checks the listener again before wiring the buttons. A tap dismisses the dialog and
 * then calls the listener.
 */
package com.pelbera.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.PreferenceKeeper;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnSharedDialogSelectionListener {

        void onSocialMediaSelected(String selection);
    }

    private String mShareDialogMode;
    private OnSharedDialogSelectionListener mListener;
    private View mView;
    /**
     * Set in onAttach, which runs before onCreateView, so setListeners can use it to reach the
     * stored preferences.
     */
    private BaseActivity context;

    public ShareDialogFragment() {

    }

    public static ShareDialogFragment newInstance(String mode) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        // Read back under the same "mode" key in onCreateView; setListeners compares it against
        // "video".
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mShareDialogMode = getArguments().getString("mode");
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
        // Hides email and Instagram only when the stored user's show_screen is exactly
        // "photo_gallery" and the mode is exactly "video"; compareTo returning 0 means the strings
        // are equal. For example, mode "photo" keeps all four buttons. Both strings must be
        // non-null or compareTo throws.
        if (PreferenceKeeper.getInstance(context).getUserDetails().getShow_screen().compareTo("photo_gallery") == 0 && mShareDialogMode.compareTo("video") == 0) {
            mView.findViewById(R.id.btnShareOnEmail).setVisibility(View.GONE);
            mView.findViewById(R.id.btnShareOnInstagram).setVisibility(View.GONE);
        }
    }

    private void validateFragmentListener(Context context) {
        if (context instanceof OnSharedDialogSelectionListener) {
            mListener = (OnSharedDialogSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dismisses the dialog and passes the selected option to the listener.
     *
     * @param btnText string indicating the selected option.
     */
    public void onButtonPressed(String btnText) {
        // The dialog is closed first, then the selection is handed to the listener stored at
        // attach time.
        dismiss();
        mListener.onSocialMediaSelected(btnText);
    }

    public void onAttach(Context context) {
        // The cast runs before the listener check, so a host that is not a BaseActivity fails with
        // a ClassCastException even if it implements the listener.
        this.context = (BaseActivity) context;
        super.onAttach(context);
        if (context instanceof OnSharedDialogSelectionListener) {
            mListener = (OnSharedDialogSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * On Detach of Fragment from Activity we have to set mListener variable to null
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This method handles click event on views.
     *
     * @param v view which is clicked.
     */
    @Override
    public void onClick(View v) {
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
        }
    }
}
