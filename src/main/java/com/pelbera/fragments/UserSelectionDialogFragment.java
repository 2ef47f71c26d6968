/*
 * Shows a title-less, rounded dialog of actions on a given OrderAppUser: sending a message and
 * finding the user on a map. newInstance puts the user into the fragment arguments and
 * onCreateView reads it back; that same object is returned with the chosen action. The host
 * activity must implement OnUserSelectionListener; it is checked on attach and again in
 * onCreateView, and cleared on detach. Messaging is offered only when the stored current user or
 * the target user is an admin.
 */
package com.pelbera.fragments;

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

public class UserSelectionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface OnUserSelectionListener {
        /**
         * selectedAction is "send_message" or "find_on_map"; user is the OrderAppUser this dialog
         * was created with.
         */
        void onUserSelection(String selectedAction, OrderAppUser user);
    }

    private OrderAppUser appUser;
    private OnUserSelectionListener mListener;
    private View mView;

    public UserSelectionDialogFragment() {

    }

    public static UserSelectionDialogFragment newInstance(OrderAppUser orderAppUser) {
        UserSelectionDialogFragment fragment = new UserSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(OrderAppUser.class.getSimpleName(), orderAppUser);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        appUser = (OrderAppUser) getArguments().getSerializable(OrderAppUser.class.getSimpleName());
        mView = inflater.inflate(R.layout.fragment_message_action, container, false);
        validateFragmentListener(getActivity());
        setListeners();
        ExTextView textViewSendMessage = (ExTextView) mView.findViewById(R.id.textViewSendMessage);
        // The same admin test gates the click listener in setListeners. If either the current user
        // or the target is an admin, the row shows the target's full name and is clickable;
        // otherwise it shows the msg_only_traveler text and does nothing when tapped.
        if (PreferenceKeeper.getInstance(getContext()).getUserDetails().getOrderAppUser().isAdmin() || appUser.isAdmin()) {
            textViewSendMessage.setText(appUser.getFullName());
        } else {
            textViewSendMessage.setText(getString(R.string.msg_only_traveler));
        }
        return mView;
    }

    private void setListeners() {
        if (PreferenceKeeper.getInstance(getContext()).getUserDetails().getOrderAppUser().isAdmin() || appUser.isAdmin()) {
            mView.findViewById(R.id.textViewSendMessage).setOnClickListener(this);
        }

        // Finding on the map is wired whatever the admin status, so this action is always
        // available.
        mView.findViewById(R.id.textViewFindOnMap).setOnClickListener(this);
    }

    private void validateFragmentListener(Context context) {
        if (context instanceof OnUserSelectionListener) {
            mListener = (OnUserSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dismisses the dialog and passes the selected action and user to the listener.
     *
     * @param selectedAction string indicating the selected action.
     */
    public void onButtonPressed(String selectedAction) {
        // Dismisses first, then reports the action together with appUser, so the listener learns
        // which user it applies to without keeping its own state.
        dismiss();
        mListener.onUserSelection(selectedAction, appUser);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserSelectionListener) {
            mListener = (OnUserSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMessageActionDialogSelectionListener");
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

            case R.id.textViewSendMessage:
                onButtonPressed("send_message");
                break;

            case R.id.textViewFindOnMap:
                onButtonPressed("find_on_map");
                break;

        }
    }
}
