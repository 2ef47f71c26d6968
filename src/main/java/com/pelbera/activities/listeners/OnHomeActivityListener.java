package com.pelbera.activities.listeners;

/**
 * Tells a home screen whether its messaging and map entries are to be shown.
 */
public interface OnHomeActivityListener
{
    /**
     * @param visibility View.VISIBLE when the order allows mapping and messaging for this user,
     *                   otherwise View.GONE.
     */
    void setMappingView(int visibility);
}
