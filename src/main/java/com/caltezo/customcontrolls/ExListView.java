/*
 * Subclasses the platform list view with the standard constructors and one helper that scrolls to
 * the final row.
 */
package com.caltezo.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's ListView.
 */
public class ExListView extends ListView {

    public ExListView(Context context) {
        super(context);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the list's last row (e.g. the newest chat message). */
    public void scrollToLastElement() {
        // Posting defers the selection to the view's message queue. getCount is therefore read
        // when the runnable runs, so rows added just before the call are already counted.
        post(() -> setSelection(getCount() - 1));
    }
}
