/*
 * Styles the text view once in its constructor from the launcher's device profile and fills it
 * from a ShortcutInfo in applyFromShortcutInfo. LauncherAppState must be initialised before one is
 * constructed, since the constructor reads text size, drawable padding and top margin from the
 * profile.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;

/**
 * An icon of the workspace and the hotseat: the app's icon above its title, in white with a
 * shadow so it reads on the wallpaper.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // One line with an end ellipsis keeps every title the same height under its icon.
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setTextColor(0xFFFFFFFF);
        // Shadow of radius 3 px, shifted 2 px down, in black at alpha 0x66 (about 40%).
        setShadowLayer(3.0f, 0.0f, 2.0f, 0x66000000);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setPadding(0, grid.edgeMarginPx, 0, 0);
        setFocusable(true);
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        int iconSize = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        // The bitmap is drawn at the profile's icon size whatever its own size, e.g. a 192 px
        // bitmap shown in a 96 px square.
        Drawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        // The top slot puts the icon above the title.
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        // The tag carries the ShortcutInfo so code handling the view can tell which item it shows.
        setTag(info);
    }

    /**
     * Hides the title (hotseat icons) while keeping its space.
     */
    public void setTextVisibility(boolean visible) {
        // Fully transparent text and shadow keep the line's height, where clearing the text or
        // hiding the view would change the layout.
        setTextColor(visible ? 0xFFFFFFFF : 0x00000000);
        setShadowLayer(3.0f, 0.0f, 2.0f, visible ? 0x66000000 : 0);
    }
}
