package com.we.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import zalvonor.DragController;

/**
 * The root of the home screen. While a drag runs it takes the touch events and hands them to the
 * DragController; the picture of the dragged item is drawn in it, above everything else.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;
    private final int[] mTmpXY = new int[2];

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
    }

    public void setup(Launcher launcher, DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Top-left of the descendant in this layer's coordinates.
     */
    public void getLocationInDragLayer(View descendant, int[] loc) {
        int[] child = new int[2];
        descendant.getLocationInWindow(child);
        getLocationInWindow(mTmpXY);
        loc[0] = child[0] - mTmpXY[0];
        loc[1] = child[1] - mTmpXY[1];
    }

    public void getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int[] loc = new int[2];
        getLocationInDragLayer(descendant, loc);
        r.set(loc[0], loc[1], loc[0] + descendant.getWidth(), loc[1] + descendant.getHeight());
    }
}
