/*
 * Shows a title-less, rounded dialog that lets the user send a message either to one traveler,
 * whose full name labels the first option, or to the whole group. newInstance puts the
 * OrderAppUser and a group flag into the fragment arguments, and onCreateView reads them back. The
 * host activity must implement OnSendMessageDialogSelectionListener; it is checked and stored on
 * attach and again when the view is created, and cleared on detach. A tap dismisses the dialog and
 * then reports "traveler" or "group".
 */
package com.pelbera.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.OrderAppUser;

public class SendMessageDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnSendMessageDialogSelectionListener {

        void onSendMessageTo(String selection);
    }

    /**
     * Read from the arguments in onCreateView; it must be non-null there because its full name
     * becomes the traveler label.
     */
    private OrderAppUser mOrderAppUser;
    private boolean isGroup;
    private OnSendMessageDialogSelectionListener mListener;
    private View mView;

    public SendMessageDialogFragment() {

    }

    /**
     * The user is stored under its class's simple name as the key, and onCreateView reads it with
     * that same key, so the two must stay in step.
     */
    public static SendMessageDialogFragment newInstance(OrderAppUser orderAppUser, boolean isGroupMessage) {
        SendMessageDialogFragment fragment = new SendMessageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);
        args.putBoolean("isGroup", isGroupMessage);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        mOrderAppUser = (OrderAppUser) getArguments().getSerializable(OrderAppUser.class.getSimpleName());
        isGroup = getArguments().getBoolean("isGroup");
        mView = inflater.inflate(R.layout.fragment_dialog_sendmessage, container, false);
        // Throws a RuntimeException when the host activity does not implement the callback, so a
        // wrong host fails as soon as the dialog view is built.
        validateFragmentListener(getActivity());
        setListeners();
        ExTextView textViewUser = (ExTextView) mView.findViewById(R.id.textViewTraveler);
        textViewUser.setText(mOrderAppUser.getFullName());
        return mView;
    }

    private void setListeners() {
        mView.findViewById(R.id.textViewTraveler).setOnClickListener(this);
        // The group option is shown and clickable when the stored current user is an admin or the
        // dialog was opened for a group message; otherwise it is GONE and can never report
        // "group".
        if (PreferenceKeeper.getInstance(getActivity()).getUserDetails().getOrderAppUser().isAdmin() || isGroup) {
            mView.findViewById(R.id.textViewAllGroup).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.textViewAllGroup).setOnClickListener(this);
        } else {
            mView.findViewById(R.id.textViewAllGroup).setVisibility(View.GONE);
        }
    }

    private void validateFragmentListener(Context context) {
        if (context instanceof OnSendMessageDialogSelectionListener) {
            mListener = (OnSendMessageDialogSelectionListener) context;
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
        // The dialog is dismissed first and the choice is reported afterwards, using the listener
        // stored in onAttach.
        dismiss();
        mListener.onSendMessageTo(btnText);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSendMessageDialogSelectionListener) {
            mListener = (OnSendMessageDialogSelectionListener) context;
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

            case R.id.textViewTraveler:
                onButtonPressed("traveler");
                break;

            case R.id.textViewAllGroup:
                onButtonPressed("group");
                break;


        }
    }
}
