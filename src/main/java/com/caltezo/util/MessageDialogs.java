/*
 * All four showDialog overloads funnel into one private builder. It sets the title, message and
 * buttons, and wires each button to dismiss the dialog and then report to the listener. The object
 * holds no state, so the shared instance and the Companion holder reach the same methods.
 */
package com.caltezo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.caltezo.listeners.IDialogListener;

/**
 * Message dialogs. The positive button answers onClickOk(true), the negative one onClickOk(false).
 * A dialog cannot be cancelled, so the listener always gets one answer. Reached from Java through
 * MessageDialogs.Companion.getInstance() and from Kotlin through MessageDialogs.getInstance().
 */
public class MessageDialogs {

    public static final Companion Companion = new Companion();

    private static MessageDialogs instance;

    public static MessageDialogs getInstance() {
        if (instance == null) {
            instance = new MessageDialogs();
        }
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public MessageDialogs getInstance() {
            return MessageDialogs.getInstance();
        }
    }

    /**
     * One OK button, no title.
     */
    public void showDialog(Context context, String msg, IDialogListener listener) {
        // The OK text comes from the platform's string resources, so it follows the device
        // language.
        show(context, null, msg, context.getString(android.R.string.ok), null, listener);
    }

    /**
     * One OK button.
     */
    public void showDialog(Context context, String title, String msg, IDialogListener listener) {
        show(context, title, msg, context.getString(android.R.string.ok), null, listener);
    }

    /**
     * Positive and negative buttons, no title.
     */
    public void showDialog(Context context, String msg, String positive, String negative, IDialogListener listener) {
        show(context, null, msg, positive, negative, listener);
    }

    /**
     * Positive and negative buttons.
     */
    public void showDialog(Context context, String title, String msg, String positive, String negative, IDialogListener listener) {
        show(context, title, msg, positive, negative, listener);
    }

    /**
     * A null negative text shows the positive button alone.
     */
    private void show(Context context, String title, String msg, String positive, String negative, final IDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss comes before the callback. A listener that opens another dialog or
                // finishes the screen therefore does so with this dialog already gone.
                dialog.dismiss();
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClickOk(true);
                }
            }
        });
        // Example: showDialog(context, msg, listener) passes a null negative, so only OK appears
        // and the listener can only ever get true.
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClickOk(false);
                    }
                }
            });
        }
        // Builds and shows in one step. The context must be an activity that is still running, or
        // the dialog window cannot attach.
        builder.show();
    }
}
