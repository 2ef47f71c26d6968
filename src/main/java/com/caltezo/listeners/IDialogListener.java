/*
 * Callback that carries the single button answer of a dialog.
 */
package com.caltezo.listeners;

/**
 * Answer of a message dialog: true for the positive button, false for the negative one.
 */
public interface IDialogListener {
    void onClickOk(boolean isPositive);
}
