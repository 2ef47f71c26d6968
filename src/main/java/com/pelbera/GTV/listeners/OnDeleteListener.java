/*
 * A primitive boolean picks onDelete(boolean); any object, a boxed Boolean included, picks
 * onDelete(Object).
 */
package com.PelbeRa.GTV.listeners;

/**
 * Told by a gallery adapter about deleting: onDelete(boolean) when the selection mode is turned on
 * or off, onDelete(Object) with the item chosen for deletion.
 */
public interface OnDeleteListener {
    void onDelete(boolean isChecked);

    void onDelete(Object object);
}
