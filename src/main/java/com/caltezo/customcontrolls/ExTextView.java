/*
 * Subclasses the platform text view with the standard constructors and a helper that switches the
 * current typeface to its bold style.
 */
package com.caltezo.customcontrolls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView. setBold marks a text (an unread message) in bold.
 */
public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBold(Context context) {
        // Typeface.create keeps the current family and only swaps the style, so a custom font
        // already set on the view stays.
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
    }
}
