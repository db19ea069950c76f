/*
 * Root layout of the wallpaper picker screen. It casts its context to WallpaperPickerActivity at
 * construction, so inflating it with any other context throws ClassCastException.
 */
package com.we.store;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.we.launcher.WallpaperPickerActivity;

/**
 * Passes the bottom system window inset to the wallpaper picker as the strip offset.
 */
public class WallpaperRootView extends RelativeLayout {
    final private WallpaperPickerActivity activity;

    public WallpaperRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (WallpaperPickerActivity)context;
    }

    public WallpaperRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (WallpaperPickerActivity)context;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        activity.setWallpaperStripYOffset(insets.bottom);
        return true;
    }
}
