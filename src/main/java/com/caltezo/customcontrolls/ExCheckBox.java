/*
 * Subclasses the platform checkbox with only the three standard view constructors, so it can be
 * inflated from layouts wherever a CheckBox is expected.
 */
package com.caltezo.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's CheckBox.
 */
public class ExCheckBox extends CheckBox {

    public ExCheckBox(Context context) {
        super(context);
    }

    public ExCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
