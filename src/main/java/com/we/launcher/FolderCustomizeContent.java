/*
 * Shows one folder's apps as a grid inside a cell layout and rebuilds that grid each time the page
 * is attached to a window. The folder is found lazily from the shared folder map: sorted by id and
 * matched to this page's position in the parent pager, counted from the end. Sorting reorders the
 * folder's contents list in place and then rebuilds the grid. Renaming stores the new title
 * through the model, then updates the home-screen folder icon and the tab label.
 */
package com.we.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.classify.models.ClassifyInfo;

import zalvonor.DeviceProfile;
import zalvonor.DragController;
import zalvonor.FolderInfo;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One page of the folder pager: the apps of one folder in a grid. The page's folder is the one
 * at its page index among the folders sorted by id (the order of FolderCustomizePagedView).
 */
public class FolderCustomizeContent extends FrameLayout {
    /** The folder's label in the tab strip, set by FolderSmartTab. */
    TextView mFolderName;

    /**
     * Cached after the first successful lookup and never cleared here, so a page keeps its folder
     * even if the pager is reordered later.
     */
    private FolderInfo mInfo;
    private DragController mDragController;
    private AppsCustomizeCellLayout mContent;

    public FolderCustomizeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderCustomizeContent fromXml(Launcher launcher) {
        return (FolderCustomizeContent) LayoutInflater.from(launcher)
                .inflate(R.layout.folder_customize_content, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Can be null if the inflated layout lacks that id; bind and setRenameState check for
        // this.
        mContent = (AppsCustomizeCellLayout) findViewById(R.id.folder_content);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public FolderInfo getInfo() {
        // The folder can be looked up only while this page sits in the folder pager; otherwise
        // null is returned and the lookup runs again on the next call.
        if (mInfo == null && getParent() instanceof FolderCustomizePagedView) {
            FolderCustomizePagedView pager = (FolderCustomizePagedView) getParent();
            // Pages map to folders from the end of the sorted list. With 3 folders, child 0 gets
            // index 2, the folder with the largest id under the comparator, and child 2 gets index
            // 0.
            int page = Launcher.sFolders.size() - 1 - pager.indexOfChild(this);
            List<FolderInfo> folders = new ArrayList<FolderInfo>(Launcher.sFolders.values());
            Collections.sort(folders, LauncherModel.getFolderIdComparator());
            if (page >= 0 && page < folders.size()) {
                mInfo = folders.get(page);
            }
        }
        return mInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach rebuilds the grid, so it reflects the folder's contents at that moment.
        bind();
    }

    /**
     * Lays the folder's apps out in the grid, row by row.
     */
    private void bind() {
        FolderInfo info = getInfo();
        if (info == null || mContent == null) {
            return;
        }
        // Removing all views also clears the cell layout's occupied table, so the icons can be
        // placed again from (0,0).
        mContent.removeAllViews();
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        int countX = (int) grid.numColumns;
        // The number of rows is rounded up and is at least 1. With 4 columns, 9 apps need 3 rows,
        // and an empty folder still gets 1 row.
        int countY = Math.max(1, (info.contents.size() + countX - 1) / countX);
        mContent.setGridSize(countX, countY);
        Launcher launcher = (Launcher) getContext();
        for (int i = 0; i < info.contents.size(); i++) {
            ShortcutInfo item = info.contents.get(i);
            PagedViewIcon icon = (PagedViewIcon) LayoutInflater.from(launcher)
                    .inflate(R.layout.apps_customize_application, mContent, false);
            icon.applyFromApplicationInfo(item, false, null);
            icon.setOnClickListener(launcher);
            icon.setOnLongClickListener(launcher);
            // The icon at position i goes to column i % countX and row i / countX. With 4 columns,
            // the sixth app (i = 5) lands at (1,1).
            mContent.addViewToCellLayout(icon, -1, -1,
                    new CellLayout.LayoutParams(i % countX, i / countX, 1, 1), true);
        }
    }

    public void setRenameState(boolean renameState) {
        if (mContent != null) {
            mContent.setAlpha(renameState ? 0.3f : 1f);
        }
    }

    public void sort(LauncherSettings.Sort sort) {
        FolderInfo info = getInfo();
        if (info == null) {
            return;
        }
        if (sort == LauncherSettings.Sort.Alphabetical) {
            // Any other sort value leaves the order as it is, but the grid is still rebuilt below.
            Collections.sort(info.contents, LauncherModel.getAppNameComparator());
        } else if (sort == LauncherSettings.Sort.MostUsed) {
            Collections.sort(info.contents, new Comparator<ShortcutInfo>() {
                @Override
                public int compare(ShortcutInfo a, ShortcutInfo b) {
                    // Sorts in descending run count, so the most-launched app comes first.
                    return b.runningCount - a.runningCount;
                }
            });
        }
        bind();
    }

    /**
     * Stores the edited name as the folder's title and shows it on the tab and the folder's icon;
     * an empty name falls back to the category or generic folder name.
     */
    public void doneEditingFolderName(TextView editText, boolean commit) {
        FolderInfo info = getInfo();
        if (!commit || info == null) {
            return;
        }
        // Surrounding spaces are dropped, and an all-blank name is stored as an empty title.
        String name = editText.getText().toString().trim();
        info.title = name;
        LauncherAppState.getInstance().getModel().updateItem(info);
        ((Launcher) getContext()).updateFolderIcon(info);
        // The fallback name only changes the tab's text; the empty title stays in the model.
        if (mFolderName != null) {
            if (TextUtils.isEmpty(name)) {
                name = info.category != 0 ? ClassifyInfo.getFolderName(getContext(), info.category)
                        : getResources().getString(R.string.folder_name);
            }
            mFolderName.setText(name);
        }
    }
}
