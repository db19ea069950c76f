/*
 * Lays out the tabs in a row and paints a white bar along the bottom edge under the selected tab.
 * onViewPagerPageChanged stores the pager's position and scroll offset and asks for a redraw.
 * onDraw then blends the bar's edges between the selected tab and the next one by that offset.
 */
package com.we.launcher.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a SmartTabLayout; draws an indicator under the selected tab that slides with
 * the page offset.
 */
public class SmartTabStrip extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorThickness;
    private final boolean mIndicatorAlwaysInCenter;
    private int mSelectedPosition;
    private float mSelectionOffset;

    SmartTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw when it has no background, so without this the indicator would
        // never be painted.
        setWillNotDraw(false);
        // Two dp in pixels, for example 6 px at a density of 3.
        mIndicatorThickness = Math.round(2 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(0xFFFFFFFF);
        mIndicatorAlwaysInCenter = false;
    }

    public boolean isIndicatorAlwaysInCenter() {
        return mIndicatorAlwaysInCenter;
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        // A position outside the children, or a strip with no tabs, draws no bar at all.
        if (count == 0 || mSelectedPosition < 0 || mSelectedPosition >= count) {
            return;
        }
        View selected = getChildAt(mSelectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // With an offset of 0.25, a selected tab at 0..100 and the next at 100..250, the bar runs
        // from 25 to 137.5. The last tab has no next tab, so its bar stays put.
        if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
            View next = getChildAt(mSelectedPosition + 1);
            left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
            right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - mIndicatorThickness, right, bottom, mIndicatorPaint);
    }
}
