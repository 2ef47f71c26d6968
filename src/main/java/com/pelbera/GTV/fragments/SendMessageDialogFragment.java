/*
 * Asks whether to message one traveler or the whole group, and hands the answer to the hosting
 * activity as traveler or group. The traveler row is labelled with the full name of the
 * MessageGroup from the arguments. The whole-group row is shown and clickable only when the stored
 * order marks the user as admin. The host must implement OnSendMessageDialogSelectionListener:
 * onAttach and onCreateView check this, and onDetach clears the reference. A choice dismisses the
 * dialog first, then calls the host.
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

public class SendMessageDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private OnSendMessageDialogSelectionListener mListener;
    private MessageGroup messageGroup;

    public static SendMessageDialogFragment newInstance(MessageGroup messageGroup) {
        SendMessageDialogFragment fragment = new SendMessageDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("MessageGroup", messageGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        // The group is used only to label the traveler row; the callback passes just the recipient
        // key, not the group.
        messageGroup = getArguments().getParcelable("MessageGroup");
        mView = inflater.inflate(R.layout.fragment_dialog_sendmessage, container, false);

        validateFragmentListener(getActivity());
        setListeners();
        ExTextView textView = (ExTextView) mView.findViewById(R.id.textViewTraveler);
        textView.setText(messageGroup.getFullName());
        return mView;
    }

    private void setListeners() {
        mView.findViewById(R.id.textViewTraveler).setOnClickListener(this);

        // Non-admin users get GONE on the whole-group row, so only the traveler choice remains.
        if (PreferenceKeeper.getInstance(getActivity()).getOrderObject().isAdmin()) {
            mView.findViewById(R.id.textViewAllGroup).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.textViewAllGroup).setOnClickListener(this);
        } else {
            mView.findViewById(R.id.textViewAllGroup).setVisibility(View.GONE);
        }
    }

    private void validateFragmentListener(Context context) {
        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnSendMessageDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnSendMessageDialogSelectionListener) context;
    }

    /**
     * Dismisses before calling back, and passes only the recipient key chosen in onClick.
     */
    public void onButtonPressed(String recipient) {
        dismiss();
        mListener.onSendMessageTo(recipient);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnSendMessageDialogSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnSendMessageDialogSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textViewTraveler:
                onButtonPressed("traveler");
                break;
            case R.id.textViewAllGroup:
                onButtonPressed("group");
                break;
            default:
                break;
        }
    }

    /**
     * recipient is always traveler or group.
     */
    public interface OnSendMessageDialogSelectionListener {
        void onSendMessageTo(String recipient);
    }
}
