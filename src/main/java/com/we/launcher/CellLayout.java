/*
 * Keeps a grid of mCountX by mCountY cells and places every item in one ShortcutAndWidgetContainer
 * child, using the cell position and span in the item's LayoutParams. A boolean table of occupied
 * cells is updated whenever items are added or removed through this class. The free-space searches
 * and hotseat reordering work on that table. onMeasure works out cell sizes from the device
 * profile and passes them to the container, which positions the items. onDraw paints a rounded
 * highlight on the cell chosen by setDropHighlight while an item is dragged.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import zalvonor.DeviceProfile;
import zalvonor.ItemInfo;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutAndWidgetContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A grid of mCountX x mCountY cells (a workspace page, the hotseat, a drawer page). Its items live
 * in one ShortcutAndWidgetContainer child, each placed by its LayoutParams; the cells they cover
 * are marked occupied.
 */
public class CellLayout extends ViewGroup {
    /**
     * Column and row counts; mOccupied is always allocated with these sizes, so setGridSize
     * replaces both together.
     */
    protected int mCountX;
    protected int mCountY;
    /**
     * Pixel size of one cell, computed on each onMeasure; it is zero until the first measure pass.
     */
    protected int mCellWidth;
    protected int mCellHeight;
    /**
     * Gaps between cells; onMeasure resets both to zero on every pass, so cells sit edge to edge.
     */
    protected int mWidthGap;
    protected int mHeightGap;
    /**
     * Twice the device profile's edge margin; it is used only as the diameter of the drop
     * highlight's rounded corners.
     */
    protected int mMaxGap;
    /** When above 0, every row has this height whatever the layout is given. */
    protected int mFixedCellHeight;
    protected ShortcutAndWidgetContainer mShortcutsAndWidgets;

    /**
     * Indexed [column][row]; a cell is true while a child added with markCells, or marked later,
     * covers it.
     */
    private boolean[][] mOccupied;
    private boolean mIsHotseat;
    /**
     * Column and row of the drop highlight; either value below zero means no highlight is drawn.
     */
    private final int[] mDropHighlight = {-1, -1};
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mHighlightRect = new RectF();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClipToPadding(false);
        // The starting grid comes from the device profile; the int casts drop any fraction in the
        // column and row counts.
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        mCountX = (int) grid.numColumns;
        mCountY = (int) grid.numRows;
        mMaxGap = grid.edgeMarginPx * 2;
        mOccupied = new boolean[mCountX][mCountY];
        mHighlightPaint.setColor(0x40FFFFFF);

        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        // The cell sizes are still zero at this point; onMeasure sends the real values before the
        // container lays anything out.
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap, mCountX, mCountY);
        addView(mShortcutsAndWidgets);
    }

    /**
     * The new table starts empty, so children already in the container keep their views but their
     * cells are no longer marked.
     */
    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        mOccupied = new boolean[mCountX][mCountY];
        requestLayout();
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    public void enableHardwareLayer(boolean hasLayer) {
        mShortcutsAndWidgets.setLayerType(hasLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    /**
     * Adds child at the cells named by params. Returns false when they lie outside the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
                                       boolean markCells) {
        // The whole span must fit inside the grid. For example, with 4 columns, cellX 3 and
        // cellHSpan 2 reach column 5 and are rejected.
        if (params.cellX < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY < 0 || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        // -1 leaves the child's own id unchanged.
        if (childId != -1) {
            child.setId(childId);
        }
        // The child is added to the container, not to this ViewGroup; with markCells false its
        // cells stay free for the searches.
        mShortcutsAndWidgets.addView(child, index, params);
        if (markCells) {
            markCellsAsOccupiedForView(child);
        }
        return true;
    }

    @Override
    public void removeAllViews() {
        // The marks are cleared as a whole, so the order relative to removing the views does not
        // matter here.
        clearOccupiedCells();
        mShortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        // Unmarking has to come first: markCellsForView skips views whose parent is not the
        // container, so after removal the cells would stay marked.
        markCellsAsUnoccupiedForView(view);
        mShortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The child is looked up and unmarked before removal for the same reason as in removeView.
        markCellsAsUnoccupiedForView(mShortcutsAndWidgets.getChildAt(index));
        mShortcutsAndWidgets.removeViewAt(index);
    }

    private void clearOccupiedCells() {
        for (int x = 0; x < mCountX; x++) {
            for (int y = 0; y < mCountY; y++) {
                mOccupied[x][y] = false;
            }
        }
    }

    public void markCellsAsOccupiedForView(View view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, false);
    }

    private void markCellsForView(View view, boolean value) {
        // Views that are null or belong to another parent change nothing in the table.
        if (view == null || view.getParent() != mShortcutsAndWidgets) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // The loops stop at the grid's edge and skip negative cells. For example, cellX -1 with
        // span 2 marks only column 0.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                if (x >= 0 && y >= 0) {
                    mOccupied[x][y] = value;
                }
            }
        }
    }

    private boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
        // A region that sticks out of the grid counts as not vacant, so callers never index
        // outside mOccupied.
        if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (mOccupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the first free spanX x spanY area, row by row. Its cell goes into cellXY when given.
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        // Rows are scanned top to bottom and each row left to right, and the first fit wins. In a
        // 4x4 grid with only (0,0) taken, a 1x1 search returns (1,0).
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    if (cellXY != null) {
                        cellXY[0] = x;
                        cellXY[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The free spanX x spanY area whose top-left cell is nearest to (cellX, cellY), or null.
     */
    public int[] findNearestVacantArea(int cellX, int cellY, int spanX, int spanY) {
        // The distance is squared, and ties keep the earlier cell in scan order because the
        // comparison is strict. For a target (2,0) with free cells (1,0) and (3,0), both at
        // distance 1, the method returns (1,0).
        int[] best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    int distance = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new int[]{x, y};
                    }
                }
            }
        }
        return best;
    }

    /**
     * Makes the item's span fit this grid: at least its minimum span and at most the grid.
     */
    public void calculateSpans(ItemInfo info) {
        // The span is raised to the minimum and then capped by the grid, so the grid wins when
        // they conflict. With minSpanX 2 and 4 columns, spanX 1 becomes 2 and spanX 6 becomes 4.
        info.spanX = Math.min(Math.max(info.spanX, info.minSpanX), mCountX);
        info.spanY = Math.min(Math.max(info.spanY, info.minSpanY), mCountY);
    }

    /**
     * The cell under the point (x, y), in this layout's coordinates, clamped to the grid.
     */
    public void pointToCellExact(int x, int y, int[] result) {
        // Math.max(1, ...) prevents division by zero before the first measure, when the cell sizes
        // are zero. With left padding 10 and cells 100 wide, x = 250 gives (240 / 100) = column 2.
        int cellX = (x - getPaddingLeft()) / Math.max(1, mCellWidth + mWidthGap);
        int cellY = (y - getPaddingTop()) / Math.max(1, mCellHeight + mHeightGap);
        // A point in the padding or beyond the last cell is clamped to the nearest edge cell
        // instead of being rejected.
        result[0] = Math.max(0, Math.min(cellX, mCountX - 1));
        result[1] = Math.max(0, Math.min(cellY, mCountY - 1));
    }

    /**
     * Moves the hotseat's items left so they fill cells 0..n-1 in their order, without gaps.
     */
    public void reoderHotseat() {
        // Hidden children are left out, so they keep their cells but their marks are cleared
        // below.
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                children.add(child);
            }
        }
        // Sorting by the current column keeps the left-to-right order the user sees.
        Collections.sort(children, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return ((LayoutParams) a.getLayoutParams()).cellX - ((LayoutParams) b.getLayoutParams()).cellX;
            }
        });
        // All marks are cleared first, and only the moved visible children are marked again.
        clearOccupiedCells();
        int cellX = 0;
        for (View child : children) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child starts where the previous one's span ends. Children at columns 0, 3 and 6
            // with spans 1, 2 and 1 move to columns 0, 1 and 3.
            lp.cellX = cellX;
            lp.cellY = 0;
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                // Only children tagged with an ItemInfo have their new cell sent to the model;
                // other children move on screen only.
                LauncherAppState.getInstance().getModel().moveItem(info, info.container, cellX, cellX, 0);
            }
            cellX += lp.cellHSpan;
            markCellsAsOccupiedForView(child);
        }
        // The container lays its children out again, so the new cells take effect on screen.
        mShortcutsAndWidgets.requestLayout();
    }

    /**
     * Shows where a dragged item would land, or nothing for a negative cell.
     */
    public void setDropHighlight(int cellX, int cellY) {
        // A redraw is requested only when the cell actually changes, since drags call this
        // repeatedly.
        if (mDropHighlight[0] != cellX || mDropHighlight[1] != cellY) {
            mDropHighlight[0] = cellX;
            mDropHighlight[1] = cellY;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDropHighlight[0] >= 0 && mDropHighlight[1] >= 0) {
            // The cell's pixel origin is the padding plus its index times one cell pitch; with the
            // zero gaps set in onMeasure the pitch is just the cell width.
            float left = getPaddingLeft() + mDropHighlight[0] * (mCellWidth + mWidthGap);
            float top = getPaddingTop() + mDropHighlight[1] * (mCellHeight + mHeightGap);
            mHighlightRect.set(left, top, left + mCellWidth, top + mCellHeight);
            // The corner radius is half of mMaxGap, which means one edge margin.
            float radius = mMaxGap / 2f;
            canvas.drawRoundRect(mHighlightRect, radius, radius, mHighlightPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int contentHeight = heightSize - getPaddingTop() - getPaddingBottom();
        mCellWidth = grid.calculateCellWidth(contentWidth, mCountX);
        // A fixed cell height overrides the height worked out from the space given.
        mCellHeight = mFixedCellHeight > 0 ? mFixedCellHeight : grid.calculateCellHeight(contentHeight, mCountY);
        mWidthGap = mHeightGap = 0;
        // When the parent does not dictate the height and rows have a fixed height, the layout
        // takes exactly that height. For example, 3 rows of 120 px give 360 px plus the vertical
        // padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mFixedCellHeight > 0) {
            contentHeight = mCountY * mCellHeight;
            heightSize = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        // The container gets the new cell sizes before it is measured, so its children are sized
        // from this pass's values.
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap, mCountX, mCountY);
        // The container is measured to exactly the content area, that is, the measured size minus
        // the padding.
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child, which normally means only the container, fills the area inside the
            // padding.
            child.layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once instead of waiting for a possible scroll.
        return false;
    }

    /**
     * Position and size of an item in cells; x, y, width and height are worked out from them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Cell position and span of the item; setup turns them into pixels.
         */
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        /**
         * Pixel offset of the item inside the container, filled in by setup.
         */
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT is only a starting size; setup overwrites width and height from the
            // span.
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Params converted from another type start at cell (0,0) with a 1x1 span.
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap) {
            // Margins are taken out of the size and added to the offset. For a 2-column span with
            // 100 px cells, zero gap and 5 px side margins, width is 190; with cellX 3, x is 305.
            width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
            height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
            x = cellX * (cellWidth + widthGap) + leftMargin;
            y = cellY * (cellHeight + heightGap) + topMargin;
        }
    }
}
