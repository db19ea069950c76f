/*
 * Shows an app's bitmap as a top compound drawable, sized to the device icon size, with its title
 * below and its ShortcutInfo as the tag. drawableStateChanged dims the icon while pressed and
 * tells the callback. On release it restores full alpha unless lockDrawableState was called.
 * resetDrawableState unlocks and re-runs the state on a later pass.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;

/**
 * An app icon of the drawer: the icon above its title. A press dims it and tells the callback;
 * lockDrawableState keeps the pressed look while the app starts.
 */
public class PagedViewIcon extends TextView {
    /**
     * Alpha while pressed.
     */
    private static final float PRESS_ALPHA = 0.4f;

    /**
     * Told which icon is pressed, so only one keeps the pressed look.
     */
    public interface PressedCallback {
        void iconPressed(PagedViewIcon icon);
    }

    private PressedCallback mPressedCallback;
    private boolean mLockDrawableState = false;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyFromApplicationInfo(ShortcutInfo info, boolean scaleUp, PressedCallback cb) {
        // Every icon gets the same bounds, whatever its bitmap size.
        int iconSize = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        Drawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setTag(info);
        mPressedCallback = cb;
    }

    public void lockDrawableState() {
        mLockDrawableState = true;
    }

    public void resetDrawableState() {
        mLockDrawableState = false;
        // Posted so the refresh runs after the current event; it re-runs drawableStateChanged,
        // which restores full alpha if the icon is no longer pressed.
        post(new Runnable() {
            @Override
            public void run() {
                refreshDrawableState();
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setAlpha(PRESS_ALPHA);
            if (mPressedCallback != null) {
                // Called on each drawable state change while pressed, not only once per press.
                mPressedCallback.iconPressed(this);
            }
        } else if (!mLockDrawableState) {
            setAlpha(1f);
        }
    }
}
