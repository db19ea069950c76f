/*
 * Implements the drop-target and drag callbacks with defaults: drops are enabled only while
 * mActive is true, none are accepted, and drag start, end, over and drop do nothing. On drag enter
 * it saves the current text colours and switches to mHoverColor when one is set; on drag exit it
 * puts the saved colours back. Its hit rectangle comes from the launcher's drag layer, so
 * setLauncher must be called before a drag reaches it.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.DropTarget;

/**
 * A labelled drop target of the DropTargetBar. It takes drops only while active (a subclass
 * decides on drag start) and shows its hover colour while an item is over it.
 */
public class ButtonDropTarget extends TextView implements DropTarget, DragController.DragControllerCallbacks {
    protected Launcher mLauncher;
    protected DropTargetBar mDropTargetBar;
    protected boolean mActive;
    /**
     * 0 means no hover colour: the text keeps its colours while an item is over it.
     */
    protected int mHoverColor = 0;
    /**
     * Saved on each drag enter and reapplied on exit.
     */
    private ColorStateList mDefaultColors;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setDragTargetBar(DropTargetBar dropTargetBar) {
        mDropTargetBar = dropTargetBar;
    }

    protected Drawable getCurrentDrawable() {
        // The relative slots come in start, top, end, bottom order, so the first non-null one in
        // that order is returned.
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    @Override
    public boolean isDropEnabled() {
        return mActive;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Refuses every drop here; a subclass must override this to accept one.
        return false;
    }

    @Override
    public void onDrop(DragObject d) {
    }

    @Override
    public void onDragEnter(DragObject d) {
        mDefaultColors = getTextColors();
        if (mHoverColor != 0) {
            setTextColor(mHoverColor);
        }
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        if (mDefaultColors != null) {
            setTextColor(mDefaultColors);
        }
    }

    @Override
    public void onDragStart(DragListener source, Object info, int dragAction) {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        // Measured in the drag layer's coordinates so it can be compared with drag positions
        // there.
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(this, outRect);
    }
}
