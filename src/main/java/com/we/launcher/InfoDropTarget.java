/*
 * Drop target button that opens the app details screen for an app or shortcut dropped on it. On
 * drag start it shows its parent container only for Workspace drags of a ShortcutInfo without flag
 * bit 4, and hides it otherwise. While an item is over it, a highlight background is set; a drop
 * or an exit without a completed drag clears it. acceptDrop opens the details screen, makes the
 * dragged workspace cell visible again, reorders the hotseat if the cell is in one, and returns
 * false.
 */
package com.we.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;

import zalvonor.AppInfo;
import zalvonor.DragListener;
import zalvonor.DropTarget;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutAndWidgetContainer;
import zalvonor.ShortcutInfo;

public class InfoDropTarget extends ButtonDropTarget {
    private ColorStateList mOriginalTextColor;
    private Drawable mDrawable;

    public InfoDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Kept so onDragStart can restore this colour at the start of every drag.
        mOriginalTextColor = getTextColors();
        mHoverColor = getResources().getColor(R.color.info_target_hover_tint);

        mDrawable = getCurrentDrawable();

        // In landscape on screens that are not large the label is cleared, leaving only the
        // drawable.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LauncherAppState app = LauncherAppState.getInstance();
            if (!app.isScreenLarge())
                setText("");
        }
    }

    private boolean isWorkspaceApps(DragListener source, final Object info) {
        if (info instanceof ShortcutInfo && source instanceof Workspace) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            // Shortcuts with bit 4 set in flags do not activate this target.
            return (shortcutInfo.flags & 4) == 0;
        }
        return false;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject d) {
        // Stays null when the dragged item is neither a ShortcutInfo nor an AppInfo; then no
        // details screen is opened, but the cleanup below still runs.
        ComponentName componentToShowAppInfo = null;
        if (d.dragInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) d.dragInfo;
            componentToShowAppInfo = shortcutInfo.getComponentName();
        } else if (d.dragInfo instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) d.dragInfo;
            componentToShowAppInfo = appInfo.componentName;
        }

        if (componentToShowAppInfo != null) {
            mLauncher.startApplicationDetailsActivity(componentToShowAppInfo);
            LaunchStats.record(LaunchStats.LOG_TAG_DROP_INFO);
        }

        // There is no post-drop animation, so clean up the DragView now
        d.deferDragViewCleanupPostAnimation = false;

        // Removes the highlight that onDragEnter set.
        this.setBackgroundResource(0);

        // Uses the workspace's own drag info, which fits because onDragStart activates this target
        // only for Workspace drags; the cell is shown again here.
        View dragView = mLauncher.getWorkspace().getDragInfo().cell;
        dragView.setVisibility(View.VISIBLE);

        // Walks up from the cell to its container and from there to the CellLayout, checking each
        // for null first.
        ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) dragView.getParent();
        if (container != null) {
            CellLayout cellLayout = (CellLayout) container.getParent();
            if (cellLayout != null && cellLayout.isHotseat()) {
                cellLayout.reoderHotseat();
            }
        }

        // Returns false whether or not a details screen was opened.
        return false;
    }

    @Override
    public void onDragStart(DragListener source, Object info, int dragAction) {
        // Decided once per drag from the source and item type.
        mActive = isWorkspaceApps(source, info);

        setTextColor(mOriginalTextColor);

        ((ViewGroup) getParent()).setVisibility(mActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        // Cleared after the base cleanup so the next drag starts inactive.
        mActive = false;
    }

    @Override
    public void onDragEnter(DropTarget.DragObject d) {
        super.onDragEnter(d);

        this.setBackgroundResource(R.drawable.blue_drop_target_background);
    }

    @Override
    public void onDrop(DropTarget.DragObject d) {
        super.onDrop(d);
    }

    @Override
    public void onDragExit(DropTarget.DragObject d) {
        super.onDragExit(d);

        // Clear the highlight background if the drag did not complete on this target.

        if (!d.dragComplete) {
            this.setBackgroundResource(0);
        }
    }
}
