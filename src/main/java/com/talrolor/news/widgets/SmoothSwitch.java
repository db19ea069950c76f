package com.talrolor.news.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings rows: a labelled switch whose thumb slides between the two
 * states.
 */
public class SmoothSwitch extends SwitchCompat {

    public SmoothSwitch(Context context) {
        super(context);
    }

    public SmoothSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
