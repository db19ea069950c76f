/*
 * A cell grid for search results. Cell height is fixed from a dimension, and the bottom padding is
 * always the footer height. The column count is read from the device profile on every measure,
 * while the row count is kept as setGridSize left it. The page host calls act on the shortcut
 * container.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.apps.launcher.R;

import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;
import zalvonor.PagedViewHost;
import zalvonor.ShortcutAndWidgetContainer;

public class AppsCustomizeCellLayout extends CellLayout implements PagedViewHost{

    public AppsCustomizeCellLayout(Context context) {
        super(context);
        init();
    }

    public AppsCustomizeCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppsCustomizeCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Read once here and used as the cell height on every measure.
        mFixedCellHeight = getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
    }
    @Override
    public int getPaddingBottom() {
        int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.footer_view_height);
        return bottomPadding;
    }

    @Override
    public void removeAllViewsOnPage() {
        removeAllViews();
        // Also resets the layer type to none.
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void removeViewOnPageAt(int i) {
        // Acts on this layout's own children, while the count, get and index methods act on the
        // shortcut container.
        removeViewAt(i);
    }

    @Override
    public int getPageChildCount() {
        return getShortcutsAndWidgets().getChildCount();
    }

    @Override
    public View getChildOnPageAt(int i) {
        return getShortcutsAndWidgets().getChildAt(i);
    }

    @Override
    public int indexOfChildOnPage(View v) {
        return getShortcutsAndWidgets().indexOfChild(v);
    }
    public void resetChildrenOnKeyListeners() {
        ShortcutAndWidgetContainer boundWidgets = getShortcutsAndWidgets();
        int childCount = boundWidgets.getChildCount();
        for (int j = 0; j < childCount; j++) {
            boundWidgets.getChildAt(j).setOnKeyListener(null);
        }
    }

    /**
     * Spreads the columns over the full width; the height follows the row count.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        mCountX = (int) grid.numColumns;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        int widthSize = maxWidth - (getPaddingLeft() + getPaddingRight());
        // Gaps fall between columns, so one column gives 0 gaps.
        int count = mCountX - 1;

        mCellWidth = grid.calculateCellWidth(widthSize, mCountX);
        mCellHeight = mFixedCellHeight;
        int hSpace = widthSize - mCountX * mCellWidth;
        // For example, a width of 1000 px, 4 columns and 230 px cells give 80 px of spare space,
        // so 80 / 3 = 26 px, capped at mMaxGap.
        mWidthGap = mHeightGap = Math.min(mMaxGap, count > 0 ? (hSpace / count) : 0);
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap, mCountX, mCountY);

        // For example, 100 px of footer padding plus 3 rows of 200 px with two 26 px gaps gives
        // 752 px.
        int newHeightSize = (getPaddingTop() + getPaddingBottom()) + mCountY * mCellHeight  + mHeightGap * (mCountY - 1);

        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            // Mode 0 is UNSPECIFIED, so children get the sizes only as hints.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, 0), MeasureSpec.makeMeasureSpec(newHeightSize, 0));
        }

        setMeasuredDimension(maxWidth, newHeightSize);
    }
}
