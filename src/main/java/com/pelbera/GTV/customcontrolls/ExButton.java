/*
 * A Button subclass that adds no behaviour: each of its three constructors hands the context, XML
 * attributes and default style attribute straight to Button.
 */
package com.PelbeRa.GTV.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button.
 */
public class ExButton extends Button {

    public ExButton(Context context) {
        super(context);
    }

    public ExButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
