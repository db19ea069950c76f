/*
 * Lays out the home screen as pages of CellLayout in a PagedView and serves as both the source and
 * the target of item drags. setup must run first: it supplies the Launcher that addPage and
 * addInScreen use as long-click listener, and registers this view with the DragController. During
 * a drag the controller calls onDragEnter, onDragOver, acceptDrop and onDrop here, and
 * onDropCompleted on the drag's source. findTargetCell fills mDragTargetLayout and mTargetCell,
 * which onDrop then reads, and mDragInfo is set only for drags that began on a page or the
 * hotseat. Changes to the page count or current page refresh the dot indicator.
 */
package com.we.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.we.settings.activities.EffectSettingActivity;

import zalvonor.CubeEffectPresenter;
import zalvonor.DeviceProfile;
import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.DropTarget;
import zalvonor.FolderInfo;
import zalvonor.ItemInfo;
import zalvonor.LauncherAppState;
import zalvonor.LauncherTransitionListener;
import zalvonor.PageSource;
import zalvonor.ShortcutInfo;

/**
 * The home screen pages (CellLayouts). Items are dragged within and between pages and to and from
 * the hotseat; holding a dragged item at the left or right edge turns the page, and at the right
 * edge of the last page adds a new one. An app dropped on a folder goes into the folder; a long
 * press on a page opens the widget list.
 */
public class Workspace extends PagedView implements DropTarget, DragListener, LauncherTransitionListener,
        PageSource {
    /**
     * Milliseconds a dragged item must stay in an edge zone before mEdgeScroll turns the page.
     */
    private static final int EDGE_SCROLL_DELAY = 600;

    /**
     * Depth interpolation: the farther back (input near 1) the smaller the change.
     */
    public static class ZInterpolator implements TimeInterpolator {
        private final float focalLength;

        public ZInterpolator(float foc) {
            focalLength = foc;
        }

        @Override
        public float getInterpolation(float input) {
            // Normalised so input 0 maps to 0 and input 1 maps to 1; with focalLength 0.5, input
            // 0.5 gives (1 - 0.5/1.0) / (1 - 0.5/1.5) = 0.5 / 0.667 = 0.75, so the curve rises
            // fast early and flattens near 1.
            return (1.0f - focalLength / (focalLength + input))
                    / (1.0f - focalLength / (focalLength + 1.0f));
        }
    }

    /**
     * The cell an item was dragged from.
     */
    public static class CellInfo {
        public View cell;
        /**
         * -1 in cellX and cellY means no cell has been set.
         */
        public int cellX = -1;
        public int cellY = -1;
        public int spanX;
        public int spanY;
        public long screenId;
        public long container;
    }

    private Launcher mLauncher;
    private DragController mDragController;
    private CellInfo mDragInfo;
    private LinearLayout mPageIndicator;
    private boolean mIsSwitchingState;
    private CellLayout mDragTargetLayout;
    private final int[] mTargetCell = new int[2];
    private final Rect mTempRect = new Rect();
    private int mEdgeScrollDirection;
    /**
     * Registered as a page-change listener in setup; updateEffect gives it the effect to apply.
     */
    private final CubeEffectPresenter mEffectPresenter = new CubeEffectPresenter(this);
    private final Runnable mEdgeScroll = new Runnable() {
        @Override
        public void run() {
            // Runs once per entry into an edge zone, since onDragOver reposts it only when the
            // direction changes. Example: with 3 pages and page 2 current, a right-edge hold gives
            // page 3; a new page is added only if page 2 holds items, and the snap happens only if
            // page 3 then exists.
            int page = getNextPage() + mEdgeScrollDirection;
            if (page >= getChildCount() && !isLastPageEmpty()) {
                addPage();
            }
            if (page >= 0 && page < getChildCount()) {
                snapToPage(page);
            }
        }
    };

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFadeInAdjacentScreens = false;
        mContentIsRefreshable = false;
        mCenterPagesVertically = false;
    }

    /**
     * Must run before pages are added or drags start: addPage and addInScreen set mLauncher as
     * long-click listener, and the drop handling reads mLauncher and mDragController.
     */
    public void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        mDragController = dragController;
        dragController.addDropTarget(this);
        addOnPageChangeListener(mEffectPresenter);
        updateEffect();
    }

    /**
     * The pages turn with the effect chosen in the effect settings; pages left turned by the
     * previous effect are set straight.
     */
    public void updateEffect() {
        mEffectPresenter.setEffect(EffectSettingActivity.getEffect());
        // Pages added later start with rotationY 0 by default, so only the existing children need
        // this reset.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotationY(0);
        }
    }

    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    public void setPageIndicator(LinearLayout indicator) {
        mPageIndicator = indicator;
        updatePageIndicator();
    }

    public View getPageIndicator() {
        return mPageIndicator;
    }

    /**
     * One dot per page; the current page's dot is opaque.
     */
    private void updatePageIndicator() {
        if (mPageIndicator == null) {
            return;
        }
        // The dot diameter is the grid's edge margin, and each dot gets half of it as margin on
        // both sides: a 16 px margin gives 16 px dots with 8 + 8 px between neighbours.
        int size = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().edgeMarginPx;
        while (mPageIndicator.getChildCount() < getChildCount()) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            mPageIndicator.addView(dot, lp);
        }
        // Dots are added or removed only at the end until their count equals the page count;
        // existing dots are reused.
        while (mPageIndicator.getChildCount() > getChildCount()) {
            mPageIndicator.removeViewAt(mPageIndicator.getChildCount() - 1);
        }
        // The dot at getNextPage is opaque and all others are at 40% alpha; an index past the last
        // dot leaves every dot dim.
        int current = getNextPage();
        for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
            mPageIndicator.getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        // The dots are refreshed when a page move begins, when it ends, and on setCurrentPage.
        updatePageIndicator();
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        updatePageIndicator();
    }

    @Override
    public void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);
        updatePageIndicator();
    }

    public boolean isSwitchingState() {
        return mIsSwitchingState;
    }

    // Pages and items

    public CellLayout addPage() {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        CellLayout page = new CellLayout(getContext());
        // Each page is padded on all sides by the grid's edge margin and fills the workspace; a
        // long press on the page itself goes to the Launcher.
        page.setPadding(grid.edgeMarginPx, grid.edgeMarginPx, grid.edgeMarginPx, grid.edgeMarginPx);
        page.setOnLongClickListener(mLauncher);
        addView(page, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updatePageIndicator();
        return page;
    }

    public void removeAllPages() {
        removeAllViews();
        updatePageIndicator();
    }

    private boolean isLastPageEmpty() {
        int count = getChildCount();
        return count > 0 && ((CellLayout) getChildAt(count - 1)).getShortcutsAndWidgets().getChildCount() == 0;
    }

    /**
     * Puts child at the cells given, in the hotseat or on page screenId (pages are added as
     * needed).
     */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        CellLayout layout;
        if (container == LauncherSettings.FavoritesContract.CONTAINER_HOTSEAT) {
            layout = mLauncher.getHotseat().getLayout();
            // Hotseat icons hide their label and page icons show it; the label is set on each add
            // because a moved view can switch between the two.
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).setTextVisibility(false);
            }
        } else {
            // Pages are appended until index screenId exists: with one page and screenId 2, two
            // pages are added.
            while (getChildCount() <= screenId) {
                addPage();
            }
            layout = (CellLayout) getChildAt((int) screenId);
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).setTextVisibility(true);
            }
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        child.setHapticFeedbackEnabled(false);
        child.setOnLongClickListener(mLauncher);
        layout.addViewToCellLayout(child, -1, -1, lp, true);
    }

    public CellLayout getParentCellLayoutForView(View v) {
        // The CellLayout is looked up as the view's grandparent; a view not placed that way gives
        // null.
        if (v != null && v.getParent() != null && v.getParent().getParent() instanceof CellLayout) {
            return (CellLayout) v.getParent().getParent();
        }
        return null;
    }

    // Dragging out of the workspace

    /**
     * Starts dragging an item of a page or of the hotseat.
     */
    public void startDrag(CellInfo cellInfo) {
        View child = cellInfo.cell;
        mDragInfo = cellInfo;
        CellLayout layout = getParentCellLayoutForView(child);
        if (layout != null) {
            // Freeing the item's own cells lets findNearestVacantArea offer them, so it can be
            // dropped back on or near its old spot; onDropCompleted marks them occupied again if
            // the drop fails.
            layout.markCellsAsUnoccupiedForView(child);
        }
        beginDragShared(child, this);
        // The view stays in its layout but hidden for the whole drag; onDrop or onDropCompleted
        // later removes it or shows it again.
        child.setVisibility(INVISIBLE);
    }

    public void beginDragShared(View child, DragListener source) {
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1 x 1 picture.
        int width = Math.max(1, child.getWidth());
        int height = Math.max(1, child.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        mDragController.startDrag(child, bitmap, source, child.getTag(), DragController.DRAG_ACTION_MOVE);
    }

    /**
     * A drag of an item from outside the workspace (drawer, folder) is starting.
     */
    public void onDragStartedWithItem(View v) {
        // With mDragInfo null, onDrop takes the branches for items from outside and
        // onDropCompleted only resets.
        mDragInfo = null;
    }

    public CellInfo getDragInfo() {
        return mDragInfo;
    }

    // DropTarget

    @Override
    public boolean isDropEnabled() {
        // A hidden workspace takes no drops.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        dragLayer.getDescendantRectRelativeToSelf(this, outRect);
        Hotseat hotseat = mLauncher.getHotseat();
        // The hotseat's bounds are joined to the hit rect so drops over the hotseat reach this
        // target; a hidden hotseat is left out.
        if (hotseat != null && hotseat.getVisibility() == VISIBLE) {
            dragLayer.getDescendantRectRelativeToSelf(hotseat, mTempRect);
            outRect.union(mTempRect);
        }
    }

    /**
     * The layout under the point (drag-layer coordinates): the hotseat or the current page.
     */
    private CellLayout getLayoutUnder(int x, int y) {
        Hotseat hotseat = mLauncher.getHotseat();
        if (hotseat != null) {
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(hotseat, mTempRect);
            // The hotseat is checked before the page beneath it; the rect is in drag-layer
            // coordinates, the same space as d.x and d.y.
            if (mTempRect.contains(x, y)) {
                return hotseat.getLayout();
            }
        }
        // getChildAt gives null when no page exists at that index, which findTargetCell and
        // getFolderUnder treat as no layout.
        return (CellLayout) getChildAt(getNextPage());
    }

    /**
     * Finds the cell under the centre of the dragged picture; false when the layout has no room.
     */
    private boolean findTargetCell(DragObject d, ItemInfo info) {
        CellLayout layout = getLayoutUnder(d.x, d.y);
        mDragTargetLayout = layout;
        // mDragTargetLayout is updated even when no cell is found, so onDragOver can still clear
        // the highlight on it.
        if (layout == null) {
            return false;
        }
        pointToCell(layout, d, mTargetCell);
        // Spans below 1 count as 1, so an item with unset spans is placed as a single cell.
        int spanX = Math.max(1, info.spanX);
        int spanY = Math.max(1, info.spanY);
        int[] vacant = layout.findNearestVacantArea(mTargetCell[0], mTargetCell[1], spanX, spanY);
        // null means no vacant area of that size near the cell, and the drop is refused.
        if (vacant == null) {
            return false;
        }
        mTargetCell[0] = vacant[0];
        mTargetCell[1] = vacant[1];
        return true;
    }

    /**
     * The cell of the layout under the centre of the dragged picture, which is as big as the
     * item's view.
     */
    private void pointToCell(CellLayout layout, DragObject d, int[] cell) {
        int[] loc = new int[2];
        mLauncher.getDragLayer().getLocationInDragLayer(layout, loc);
        // Without a drag view the centre falls back to the grab point minus the offset. Example:
        // d.x 500, xOffset 40 and a 120 px wide view give centerX 520; with the layout's left at
        // 20 the cell lookup gets x 500.
        ViewGroup.LayoutParams size = d.dragView != null ? d.dragView.getLayoutParams() : null;
        int centerX = d.x - d.xOffset + (size != null ? size.width / 2 : 0);
        int centerY = d.y - d.yOffset + (size != null ? size.height / 2 : 0);
        layout.pointToCellExact(centerX - loc[0], centerY - loc[1], cell);
    }

    /**
     * The folder whose icon is under the dragged app, or null.
     */
    private FolderInfo getFolderUnder(DragObject d) {
        CellLayout layout = getLayoutUnder(d.x, d.y);
        // Only shortcuts go into folders; any other dragged item gets null.
        if (layout == null || !(d.dragInfo instanceof ShortcutInfo)) {
            return null;
        }
        int[] cell = new int[2];
        pointToCell(layout, d, cell);
        View child = layout.getChildAt(cell[0], cell[1]);
        return child != null && child.getTag() instanceof FolderInfo ? (FolderInfo) child.getTag() : null;
    }

    @Override
    public void onDragEnter(DragObject d) {
        // Forgetting the earlier layout keeps onDragOver from clearing a highlight on a layout
        // from a previous drag.
        mDragTargetLayout = null;
    }

    @Override
    public void onDragOver(DragObject d) {
        ItemInfo info = (ItemInfo) d.dragInfo;
        CellLayout previous = mDragTargetLayout;
        boolean found = findTargetCell(d, info);
        // When the pointer moves between a page and the hotseat, the old layout's highlight is
        // cleared with -1, -1 before the new one is set.
        if (previous != null && previous != mDragTargetLayout) {
            previous.setDropHighlight(-1, -1);
        }
        if (mDragTargetLayout != null) {
            mDragTargetLayout.setDropHighlight(found ? mTargetCell[0] : -1, found ? mTargetCell[1] : -1);
        }

        // Edge zones are the outer tenth of the width on each side: at 1080 px wide, x below 108
        // turns left and x above 972 turns right, measured from the workspace's left in the drag
        // layer.
        int edge = getWidth() / 10;
        int[] loc = new int[2];
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
        int x = d.x - loc[0];
        int direction = x < edge ? -1 : (x > getWidth() - edge ? 1 : 0);
        // Over the hotseat the page never turns.
        if (mDragTargetLayout != null && mDragTargetLayout.isHotseat()) {
            direction = 0;
        }
        // The timer restarts only when the direction changes, so staying in a zone does not keep
        // pushing the turn back, and leaving it (direction 0) cancels a turn not yet run.
        if (direction != mEdgeScrollDirection) {
            removeCallbacks(mEdgeScroll);
            mEdgeScrollDirection = direction;
            if (direction != 0) {
                postDelayed(mEdgeScroll, EDGE_SCROLL_DELAY);
            }
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        if (mDragTargetLayout != null) {
            mDragTargetLayout.setDropHighlight(-1, -1);
        }
        // The pending turn is cancelled and the direction reset so a later onDragOver in an edge
        // zone starts a fresh timer.
        removeCallbacks(mEdgeScroll);
        mEdgeScrollDirection = 0;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        ItemInfo info = (ItemInfo) d.dragInfo;
        // A folder under the shortcut accepts it even when the layout has no free cell.
        if (getFolderUnder(d) != null) {
            return true;
        }
        // calculateSpans runs on the item before findTargetCell, which reads info.spanX and
        // info.spanY for the vacancy search.
        if (getLayoutUnder(d.x, d.y) != null) {
            getLayoutUnder(d.x, d.y).calculateSpans(info);
        }
        // Also leaves mDragTargetLayout and mTargetCell set for onDrop.
        return findTargetCell(d, info);
    }

    @Override
    public void onDrop(DragObject d) {
        // layout and mTargetCell are the values left by the last findTargetCell call, from
        // onDragOver or acceptDrop.
        CellLayout layout = mDragTargetLayout;
        ItemInfo info = (ItemInfo) d.dragInfo;
        long container = layout.isHotseat() ? LauncherSettings.FavoritesContract.CONTAINER_HOTSEAT
                : LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        // In the hotseat the screen id holds the target column, mTargetCell[0]; on a page it holds
        // the page's index.
        long screenId = layout.isHotseat() ? mTargetCell[0] : indexOfChild(layout);
        LauncherModel model = LauncherAppState.getInstance().getModel();
        FolderInfo folder = getFolderUnder(d);
        if (d.dragSource != this) {
            // An item from the drawer or a folder: the home screen comes back for good.
            mLauncher.exitSpringLoadedDragMode();
        }

        if (folder != null) {
            // An item from outside the workspace skips the removal and is only added to the
            // folder.
            if (mDragInfo != null && d.dragSource == this) {
                // Moved from a page into the folder: it leaves the page.
                CellLayout from = getParentCellLayoutForView(mDragInfo.cell);
                if (from != null) {
                    from.removeView(mDragInfo.cell);
                }
                model.removeItem(info);
            }
            model.addToFolder(folder, (ShortcutInfo) info);
            model.bind();
        } else if (mDragInfo != null && d.dragSource == this) {
            View cell = mDragInfo.cell;
            // The view leaves its old layout before addInScreen puts it in the new one, since a
            // view that has a parent cannot be added to another ViewGroup.
            CellLayout from = getParentCellLayoutForView(cell);
            if (from != null) {
                from.removeView(cell);
            }
            model.moveItem(info, container, screenId, mTargetCell[0], mTargetCell[1]);
            addInScreen(cell, container, screenId, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY);
            // Undoes the hiding done in startDrag.
            cell.setVisibility(VISIBLE);
        } else if (info instanceof ShortcutInfo) {
            ShortcutInfo item = model.addItem((ShortcutInfo) info, container, screenId, mTargetCell[0], mTargetCell[1]);
            // The new view goes to the cell the model returns in item.cellX and item.cellY, as a
            // single cell.
            addInScreen(mLauncher.createShortcut(item), container, screenId, item.cellX, item.cellY, 1, 1);
        } else {
            // Any other item from outside: the model records its place and adds it, then the
            // Launcher binds it.
            model.moveItem(info, container, screenId, mTargetCell[0], mTargetCell[1]);
            model.addItem(info);
            mLauncher.bindItem(info);
        }
    }

    // DragListener

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        // Runs on the source after any drop; mDragInfo is set only when the drag began in
        // startDrag here.
        if (mDragInfo != null) {
            View cell = mDragInfo.cell;
            CellLayout layout = getParentCellLayoutForView(cell);
            // A successful drop on this workspace was already handled in onDrop, so only drops on
            // another target remove the view here.
            if (success && target != this) {
                // The item went somewhere else (removed): its view goes.
                if (layout != null) {
                    layout.removeView(cell);
                }
            } else if (!success) {
                if (layout != null) {
                    // A failed drop puts the item back: its cells count as occupied again and the
                    // hidden view shows.
                    layout.markCellsAsOccupiedForView(cell);
                }
                cell.setVisibility(VISIBLE);
            }
        }
        // Cleared in every case so the next drag starts without a stale source cell.
        mDragInfo = null;
    }

    // Transitions to and from the drawer

    @Override
    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
        // isSwitchingState reports true from this call until onLauncherTransitionEnd.
        mIsSwitchingState = true;
    }

    @Override
    public void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace) {
    }

    @Override
    public void onLauncherTransitionStep(Launcher l, float t) {
    }

    @Override
    public void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace) {
        mIsSwitchingState = false;
    }

    @Override
    public View getContent() {
        return this;
    }
}
