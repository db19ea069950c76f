/*
 * Places child views on a grid of cells. setCellDimensions stores the cell size and gaps.
 * onMeasure has each visible child's CellLayout.LayoutParams compute its rectangle from those
 * values, then measures the child to exactly that size, and onLayout places it at the x and y the
 * params then hold. setCellDimensions has to run before measuring, or the cell fields are still
 * zero. getChildAt(x, y) maps a cell back to the child that spans it.
 */
package zalvonor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.launcher.CellLayout;

/**
 * The child of a CellLayout that holds its icons and widgets, each placed and sized by its
 * CellLayout.LayoutParams.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap,
                                  int countX, int countY) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
    }

    /**
     * The child covering cell (x, y), or null.
     */
    public View getChildAt(int x, int y) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Spans are half-open: a child at cellX 2 with cellHSpan 2 covers columns 2 and 3 but
            // not 4. The first match in child order is returned, and GONE children are checked
            // too.
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children take no space, so they are skipped here and in onLayout.
            if (child.getVisibility() != GONE) {
                measureChild(child);
            }
        }
        // The container takes the size the specs offer, whatever their mode, rather than sizing
        // itself from its children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void measureChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        // onLayout later reads lp.x, lp.y, lp.width and lp.height as left by this setup, so a
        // child must be measured before it is laid out.
        lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // false marks this as a non-scrolling container, so a touched child shows its pressed
        // state at once.
        return false;
    }
}
