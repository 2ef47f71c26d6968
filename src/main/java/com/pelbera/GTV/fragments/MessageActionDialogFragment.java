/*
 * Offers two actions for one MessageGroup in a title-less rounded dialog, sending a message or
 * finding the group on the map, and hands the chosen action plus the group back to the hosting
 * activity. The group travels in the fragment arguments, so it is still there when the system
 * recreates the dialog. Sending is enabled only when the stored order marks the user as admin or
 * the group's isAdmin flag equals 1. Otherwise the send row shows a fixed notice instead of the
 * name and gets no click listener. Each choice dismisses the dialog before calling back.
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
import com.caltezo.customcontrolls.ExTextView;
import com.PelbeRa.GTV.data.MessageGroup;
import com.PelbeRa.GTV.util.PreferenceKeeper;

public class MessageActionDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private OnMessageActionDialogSelectionListener mListener;
    private MessageGroup messageGroup;

    /**
     * Stores the group as a Parcelable under the MessageGroup key, which onCreateView reads back.
     */
    public static MessageActionDialogFragment newInstance(MessageGroup messageGroup) {
        MessageActionDialogFragment fragment = new MessageActionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("MessageGroup", messageGroup);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        // Read before inflating because both the label below and setListeners use the group.
        messageGroup = getArguments().getParcelable("MessageGroup");
        mView = inflater.inflate(R.layout.fragment_message_action, container, false);

        validateFragmentListener(getActivity());
        setListeners();
        ExTextView textView = (ExTextView) mView.findViewById(R.id.textViewSendMessage);
        // Uses the same test as setListeners, so the label and the clickability always agree. For
        // example, a non-admin user with a group whose isAdmin is 0 sees the notice, and tapping
        // it does nothing.
        if (PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin() || messageGroup.getIsAdmin() == 1) {
            textView.setText(messageGroup.getFullName());
        } else {
            textView.setText(getString(R.string.msg_only_traveler));
        }
        return mView;
    }


    private void setListeners() {

        if (PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin() || messageGroup.getIsAdmin() == 1) {
            mView.findViewById(R.id.textViewSendMessage).setOnClickListener(this);
        }
        mView.findViewById(R.id.textViewFindOnMap).setOnClickListener(this);

    }

    /**
     * Repeats the onAttach check, so mListener is set again from getActivity() when the view is
     * built.
     */
    private void validateFragmentListener(Context context) {
        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnMessageActionDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnMessageActionDialogSelectionListener) context;
    }

    /**
     * Closes the dialog first, then passes the action together with the dialog's group.
     */
    public void onButtonPressed(String action) {
        dismiss();
        mListener.onSelectedAction(action, messageGroup);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnMessageActionDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnMessageActionDialogSelectionListener");
        }
        mListener = (OnMessageActionDialogSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // The keys are send_message and find_on_map. After find_on_map, control falls into
        // default, which only breaks.
        switch (v.getId()) {
            case R.id.textViewSendMessage:
                onButtonPressed("send_message");
                break;
            case R.id.textViewFindOnMap:
                onButtonPressed("find_on_map");
            default:
                break;
        }
    }

    /**
     * The group passed back is the one from the arguments, so the host does not have to track
     * which group opened the dialog.
     */
    public interface OnMessageActionDialogSelectionListener {
        void onSelectedAction(String action, MessageGroup messageGroup);
    }
}
