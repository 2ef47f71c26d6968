/*
 * Asks what to do with a photo in a title-less rounded dialog, offering upload, retake or cancel,
 * and forwards the choice to the hosting activity as a string. The host must implement
 * OnTakePhotoDialogSelectionListener. onAttach and onCreateView both check and store it, and
 * onDetach clears it. Like the document dialog, it never dismisses itself, so closing it is left
 * to the listener.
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

public class TakePhotoDialogFragment extends DialogFragment implements View.OnClickListener {


    private View mView;
    private OnTakePhotoDialogSelectionListener mListener;

    public static TakePhotoDialogFragment newInstance() {
        TakePhotoDialogFragment fragment = new TakePhotoDialogFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mView = inflater.inflate(R.layout.fragment_take_photo_dialog, container, false);

        validateFragmentListener(getActivity());
        setListeners();
        return mView;
    }


    /**
     * All three buttons are always shown and wired, unlike the document dialog, where the upload
     * button depends on trip state.
     */
    private void setListeners() {

        mView.findViewById(R.id.btnUpload).setOnClickListener(this);
        mView.findViewById(R.id.btnRetake).setOnClickListener(this);
        mView.findViewById(R.id.btnCancel).setOnClickListener(this);

    }

    private void validateFragmentListener(Context context) {
        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnTakePhotoDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnTakePhotoDialogSelectionListener) context;
    }

    /**
     * The null check drops a choice that arrives after onDetach has cleared the listener.
     */
    public void onButtonPressed(String choice) {
        if (mListener != null) {
            mListener.onSelection(choice);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnTakePhotoDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnTakePhotoDialogSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // Maps the button ids to the keys upload, retake and cancel; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnUpload:
                onButtonPressed("upload");
                break;
            case R.id.btnRetake:
                onButtonPressed("retake");
                break;
            case R.id.btnCancel:
                onButtonPressed("cancel");
                break;

            default:
                break;
        }
    }

    /**
     * choice is always upload, retake or cancel.
     */
    public interface OnTakePhotoDialogSelectionListener {
        void onSelection(String choice);
    }
}
