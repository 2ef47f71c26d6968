/*
 * Shows a title-less rounded dialog offering upload, view and cancel choices for a document, and
 * reports the chosen one to the hosting activity as a string. The host must implement
 * OnDocumentDialogSelectionListener: onAttach checks this, onCreateView checks it again, both
 * store the host in mListener, and onDetach clears it. The upload button appears only while
 * PreferenceKeeper reports that the user is going on a trip. A choice does not close the dialog,
 * so what happens next is left to the listener.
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
import com.PelbeRa.GTV.util.PreferenceKeeper;

public class DocumentDialogFragment extends DialogFragment implements View.OnClickListener {


    private View mView;
    private OnDocumentDialogSelectionListener mListener;

    public static DocumentDialogFragment newInstance() {
        DocumentDialogFragment fragment = new DocumentDialogFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the window content is set, so this runs
        // first, ahead of inflating and returning the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mView = inflater.inflate(R.layout.fragment_document_dialog, container, false);

        validateFragmentListener(getActivity());
        setListeners();
        return mView;
    }


    private void setListeners() {

        // When no trip is under way, the upload button is set to GONE, so it takes no space and
        // never gets a click listener.
        if ( PreferenceKeeper.getInstance(getActivity()).isGoingOnTrip()) {
            mView.findViewById(R.id.btnUpload).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.btnUpload).setOnClickListener(this);
        } else {
            mView.findViewById(R.id.btnUpload).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.btnView).setOnClickListener(this);
        mView.findViewById(R.id.btnCancel).setOnClickListener(this);

    }

    /**
     * Throws when the activity does not implement the callback, so a wrong host fails while the
     * view is built rather than at the first tap.
     */
    private void validateFragmentListener(Context context) {
        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnDocumentDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDocumentDialogSelectionListener");
        }
        mListener = (OnDocumentDialogSelectionListener) context;
    }

    /**
     * Sends the choice key without dismissing. The null check skips the callback once onDetach has
     * cleared the listener.
     */
    public void onButtonPressed(String type) {
        if (mListener != null) {
            mListener.onSelection(type);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnDocumentDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDocumentDialogSelectionListener");
        }
        mListener = (OnDocumentDialogSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // Maps each button id to a fixed key: upload, view or cancel. Any other id is ignored.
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

            default:
                break;
        }
    }

    /**
     * Implemented by the hosting activity; type is always one of upload, view or cancel.
     */
    public interface OnDocumentDialogSelectionListener {
        void onSelection(String type);
    }
}
