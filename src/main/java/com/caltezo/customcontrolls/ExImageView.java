/*
 * Subclasses the platform image view with only the three standard view constructors, so layouts
 * can inflate it wherever an ImageView is expected.
 */
package com.caltezo.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView.
 */
public class ExImageView extends ImageView {

    public ExImageView(Context context) {
        super(context);
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
