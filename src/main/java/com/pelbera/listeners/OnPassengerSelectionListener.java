/*
 * Callback a list uses to report a row action; only onSelect must be implemented, and the other
 * actions do nothing unless overridden.
 */
package com.pelbera.listeners;

/**
 * Told by a passenger or chat list which row was chosen and for what: the row itself, delete, its
 * map button or its message button. A screen overrides the answers it uses.
 */
public interface OnPassengerSelectionListener {
    void onSelect(Object object);

    default void onDelete(Object object) {
    }

    default void onMapClick(Object object) {
    }

    default void onMessageClick(Object object) {
    }
}
