package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A PagedView whose items can be long-pressed and dragged out; a drag, once begun, keeps the
 * pager from scrolling until the next touch.
 */
public abstract class PagedViewWithDraggableItems extends PagedView
        implements View.OnLongClickListener {
    private boolean mIsDragging;
    private boolean mIsDragEnabled;
    private float mDragSlopeThreshold;

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false when a drag is already running.
     */
    protected boolean beginDragging(View v) {
        boolean wasDragging = mIsDragging;
        mIsDragging = true;
        return !wasDragging;
    }

    protected void cancelDragging() {
        mIsDragging = false;
        mIsDragEnabled = false;
    }

    private void handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelDragging();
                mIsDragEnabled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState != TOUCH_STATE_SCROLLING && !mIsDragging && mIsDragEnabled) {
                    determineDraggingStart(ev);
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!v.isInTouchMode() || mNextPage != INVALID_PAGE) {
            return false;
        }
        return beginDragging(v);
    }

    @Override
    protected void determineScrollingStart(MotionEvent ev) {
        if (!mIsDragging) {
            super.determineScrollingStart(ev);
        }
    }

    /**
     * Decides from a move whether the touched item starts a drag.
     */
    protected abstract void determineDraggingStart(MotionEvent ev);

    /**
     * How steep (dy/dx) a move must be to drag an item rather than scroll the pages.
     */
    public void setDragSlopeThreshold(float dragSlopeThreshold) {
        mDragSlopeThreshold = dragSlopeThreshold;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelDragging();
        super.onDetachedFromWindow();
    }
}
