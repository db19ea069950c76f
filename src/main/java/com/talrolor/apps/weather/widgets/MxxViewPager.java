package com.talrolor.apps.weather.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The weather screen's pager. It holds one page listener at a time: setOnPageChangeListener
 * replaces the previous one.
 */
public class MxxViewPager extends ViewPager {

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * A PageChangeListener whose methods do nothing, to override only the ones needed.
     */
    public static class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener
            implements PageChangeListener {
    }

    public MxxViewPager(Context context) {
        super(context);
    }

    public MxxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
