/*
 * Draws an index bar over the right edge of a ListView without adding it as a child, so the list
 * measures, lays out, draws and routes touches to it by hand. After the list measures itself, the
 * bar gets the full list height and a width from its layout params or a 32 dp default, and layout
 * pins it to the right edge. It is drawn after the list rows so it sits on top. A touch that
 * starts on it is taken from the rows and offered to the bar first.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The drawer's app list with its letter index bar drawn over the right edge; touches on the bar
 * go to the bar, which jumps the list to a section.
 */
public class PinnedHeaderListView extends ListView {
    private IndexBarView mIndexBarView;
    /**
     * 32 dp in pixels, rounded: at density 2.0 this is 64 px.
     */
    private final int mDefaultIndexBarWidth;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultIndexBarWidth = Math.round(32 * getResources().getDisplayMetrics().density);
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        // Relayout so the new bar is measured and placed on the next pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndexBarView != null) {
            ViewGroup.LayoutParams lp = mIndexBarView.getLayoutParams();
            // A positive width in the bar's layout params wins; null params, MATCH_PARENT,
            // WRAP_CONTENT or 0 fall back to the default.
            int width = lp != null && lp.width > 0 ? lp.width : mDefaultIndexBarWidth;
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndexBarView != null) {
            int width = mIndexBarView.getMeasuredWidth();
            // The bar spans the list's full height and ends at its right edge, so its left is the
            // list width minus the bar width: 1080 - 64 = 1016.
            mIndexBarView.layout(getMeasuredWidth() - width, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIndexBarView != null) {
            canvas.save();
            // The bar draws in its own coordinates, so the canvas is moved to its left and top and
            // restored afterwards.
            canvas.translate(mIndexBarView.getLeft(), mIndexBarView.getTop());
            mIndexBarView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking ACTION_DOWN inside the bar sends the rest of that gesture to onTouchEvent here
        // instead of to the rows.
        if (mIndexBarView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && mIndexBarView.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The bar sees every event first; only events it does not consume reach the list's own
        // scrolling.
        if (mIndexBarView != null && mIndexBarView.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
