/*
 * Shows a title-less, rounded dialog with upload, view and cancel buttons, and reports the tapped
 * one as a fixed string ("upload", "view" or "cancel") to a selection listener. The caller
 * supplies that listener through setDialogSelectionListener. Clicks pass from onClick to
 * onButtonPressed, which forwards them only when a listener is set. The upload button appears only
 * while the stored preference IS_GOING_ON_TRIP is set.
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
import com.pelbera.app.PreferenceKeeper;

public class DocumentDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Callback that receives the tapped option as one of the three strings produced in onClick.
     */
    public interface OnDocumentDialogSelectionListener {

        void onSelection(String selection);
    }

    private View mView;
    private OnDocumentDialogSelectionListener dialogSelectionListener;

    public DocumentDialogFragment() {

    }

    public static DocumentDialogFragment newInstance() {
        return new DocumentDialogFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog content is added, so this runs
        // before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mView = inflater.inflate(R.layout.fragment_document_dialog, container, false);

        setListeners();
        return mView;
    }

    private void setListeners() {
        /*
        * Checks if user is on trip then only shows the upload button.
        * */
        if (PreferenceKeeper.getInstance(getActivity()).isSet("IS_GOING_ON_TRIP")) {
            // Only the visible upload button gets a click listener; when it is GONE it takes no
            // space and cannot report "upload".
            mView.findViewById(R.id.btnUpload).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.btnUpload).setOnClickListener(this);
        } else {
            mView.findViewById(R.id.btnUpload).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.btnView).setOnClickListener(this);
        mView.findViewById(R.id.btnCancel).setOnClickListener(this);

    }

    private void validateFragmentListener(Context context) {
        if (context instanceof OnDocumentDialogSelectionListener) {
            dialogSelectionListener = (OnDocumentDialogSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDocumentDialogSelectionListener");
        }
    }

    /**
     * Passes the selected option to the listener, if one is set.
     *
     * @param btnText string indicating the selected option.
     */
    public void onButtonPressed(String btnText) {
        // Without a listener the click is dropped silently, and nothing in this class dismisses
        // the dialog, so the caller must close it.
        if (dialogSelectionListener != null) {
            dialogSelectionListener.onSelection(btnText);
        }
    }


    /**
     * This method handles click event on views.
     *
     * @param v view which is clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnUpload:
                onButtonPressed("upload");
                break;

            case R.id.btnView:
                onButtonPressed("view");
                break;

            case R.id.btnCancel:
                onButtonPressed("cancel");
                break;

        }
    }

    /**
     * Sets the receiver that onButtonPressed uses; it must be set before the user taps, otherwise
     * the taps are ignored.
     */
    public void setDialogSelectionListener(
            OnDocumentDialogSelectionListener dialogSelectionListener) {
        this.dialogSelectionListener = dialogSelectionListener;
    }
}
