/*
 * Callback from list adapters; select is required, while delete, making public and adding a folder
 * default to doing nothing.
 */
package com.pelbera.listeners;

/**
 * Told by a list adapter which item was chosen and for what: the item itself, delete, making a
 * document public, or adding a folder. A screen overrides the answers it uses.
 */
public interface OnSelectListener {
    void select(Object object);

    default void delete(Object object) {
    }

    default void setDocumentPublic(Object object) {
    }

    default void addFolder(Object object) {
    }
}
