/*
 * A yes/no dialog fragment: newInstance stores the message in the arguments, onCreateView shows it
 * and wires both buttons to onClick, and onClick turns the button pressed into a boolean.
 */
package com.PelbeRa.GTV.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.PelbeRa.GTV.R;
import com.caltezo.customcontrolls.ExTextView;

/**
 * A yes/no question (for example the logout confirmation). The answer goes to the
 * OnMessageDialogListener; the listener dismisses the dialog.
 */
public class UserPermissionFragmentDialog extends DialogFragment implements View.OnClickListener
{
    private static final String ARG_MESSAGE = "MESSAGE";

    public interface OnMessageDialogListener
    {
        void onMessageAction(boolean isOK);
    }

    private OnMessageDialogListener onMessageDialogListener;

    /**
     * The message is kept in the arguments bundle, not a field, so it survives the fragment being
     * recreated; the listener is a plain field and must be set again.
     */
    public static UserPermissionFragmentDialog newInstance(String message)
    {
        UserPermissionFragmentDialog fragment = new UserPermissionFragmentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnMessageDialogListener(OnMessageDialogListener onMessageDialogListener)
    {
        this.onMessageDialogListener = onMessageDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() is null when the fragment is used as a plain fragment, so the title bar is
        // removed only when it is shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_user_permission_dialog, container, false);
        ExTextView textViewMessage = (ExTextView) view.findViewById(R.id.textViewMessage);
        if (getArguments() != null)
        {
            textViewMessage.setText(getArguments().getString(ARG_MESSAGE));
        }
        view.findViewById(R.id.btnYes).setOnClickListener(this);
        view.findViewById(R.id.btnNo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Any view other than btnYes counts as no.
        boolean isOK = v.getId() == R.id.btnYes;
        // With a listener set, the dialog does not close itself here; it closes itself only when
        // there is none.
        if (onMessageDialogListener != null)
        {
            onMessageDialogListener.onMessageAction(isOK);
        }
        else
        {
            dismiss();
        }
    }
}
