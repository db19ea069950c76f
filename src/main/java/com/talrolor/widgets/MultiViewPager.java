package com.talrolor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that shows its current page narrower than itself, centred, with the edges of the
 * neighbouring pages in view on either side.
 */
public class MultiViewPager extends ViewPager {

    /**
     * Share of the pager's width that one page takes.
     */
    private static final float PAGE_WIDTH_FRACTION = 0.7f;

    public MultiViewPager(Context context) {
        this(context, null);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding narrows the pages; without clipping to it, the neighbours show in it.
        setClipToPadding(false);
        setClipChildren(false);
        setOffscreenPageLimit(2);
        setPageMargin((int) (8 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int side = (int) (width * (1f - PAGE_WIDTH_FRACTION) / 2f);
        if (getPaddingLeft() != side || getPaddingRight() != side) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
