package com.we.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;

import zalvonor.DragListener;
import zalvonor.FolderInfo;
import zalvonor.ItemInfo;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;

/**
 * Removes what is dropped on it. The "remove" target (and flinging an item up) takes an item off
 * the home screen, or an app out of the folder it was dragged from; the "delete" target
 * uninstalls a downloaded app.
 */
public class DeleteDropTarget extends ButtonDropTarget {
    private boolean mUninstall;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUninstall = getId() == R.id.delete_target_text;
        mHoverColor = 0xFFFF3333;
    }

    private static boolean isDownloadedApp(Object info) {
        return info instanceof ShortcutInfo && ((ShortcutInfo) info).getComponentName() != null
                && (((ShortcutInfo) info).flags & ShortcutInfo.DOWNLOADED_FLAG) != 0;
    }

    @Override
    public void onDragStart(DragListener source, Object info, int dragAction) {
        if (mUninstall) {
            mActive = isDownloadedApp(info);
        } else {
            mActive = (source instanceof Workspace || source instanceof FolderCustomizePagedView)
                    && info instanceof ItemInfo;
        }
        ((ViewGroup) getParent()).setVisibility(mActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        mActive = false;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        if (mUninstall) {
            // The app stays where it was; the model drops it when the package is removed.
            ComponentName component = ((ShortcutInfo) d.dragInfo).getComponentName();
            Intent intent = new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", component.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mLauncher.startActivitySafely(this, intent, null);
            LaunchStats.record(LaunchStats.LOG_TAG_DROP_UNINSTALL);
            d.deferDragViewCleanupPostAnimation = false;
            return false;
        }
        return true;
    }

    @Override
    public void onDrop(DragObject d) {
        super.onDrop(d);
        LauncherAppState.getInstance().getModel().removeItem((ItemInfo) d.dragInfo);
        if (d.dragSource instanceof FolderCustomizePagedView || d.dragInfo instanceof FolderInfo) {
            // The folder's pages and icon show it without the app; a removed folder loses its page.
            LauncherAppState.getInstance().getModel().bind();
        }
        mLauncher.exitSpringLoadedDragMode();
        LaunchStats.record(LaunchStats.LOG_TAG_DROP_REMOVE_APPLICATION);
    }
}
