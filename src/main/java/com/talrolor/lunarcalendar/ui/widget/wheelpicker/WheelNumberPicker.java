package com.talrolor.lunarcalendar.ui.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talrolor.apps.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the whole numbers from min to max. Its items are Integers, so the listener gets the
 * number itself as data.
 */
public class WheelNumberPicker extends WheelPicker {

    private int mMin;

    public WheelNumberPicker(Context context) {
        this(context, null);
    }

    public WheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelNumberPicker);
        int min = a.getInt(R.styleable.WheelNumberPicker_wheel_min, 1);
        int max = a.getInt(R.styleable.WheelNumberPicker_wheel_max, 31);
        a.recycle();
        setRange(min, max);
    }

    /**
     * Fills the wheel with min..max, both included. The selected position is kept, so a selected
     * number above the new max moves to max.
     */
    public void setRange(int min, int max) {
        mMin = min;
        List<Integer> numbers = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            numbers.add(i);
        }
        setData(numbers);
    }

    /**
     * Selects the number, clamped to the range.
     */
    public void setSelectedItem(int value) {
        setSelectedItemPosition(value - mMin);
    }
}
