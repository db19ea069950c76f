/*
 * Draws a vertical index bar of labels and turns touches on it into section picks for an
 * IndexBarFilter. setData must run first: it fills the item list and builds the paint and margin
 * that drawing and touch math depend on. Each item gets an equal slice of the height left between
 * a top and bottom margin, and dispatchDraw centres each label in its slice. Labels present in the
 * list from setListCurrentSections are drawn in the active colour, and the item "-1" is drawn as
 * an icon instead of text. A down or move Y on the bar is mapped to a slice index by
 * filterListItem, which passes the Y, index and label to the filter.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.apps.launcher.R;

import zalvonor.IndexBarFilter;

import java.util.ArrayList;

public class IndexBarView extends View {
    public static final int COLOR_INACTIVE = 0xff999999;
    public static final int COLOR_ACTIVE = 0xffffffff;

    Paint mIndexPaint;
    IndexBarFilter mIndexBarFilter;
    Context mContext;
    /**
     * Set by a down inside the bar and cleared on up; moves only filter while it is set.
     */
    boolean mIsIndexing = false;
    /**
     * -1 means no slice is picked; it is reset on up, or when a down or move falls outside the
     * bar.
     */
    int mCurrentSectionPosition = -1;
    float mIndexbarMargin;
    float mSideIndexY;
    /**
     * Labels to highlight, replaced wholesale by setListCurrentSections.
     */
    private ArrayList<String> mListCurrentSections = new ArrayList<>();
    private final ArrayList<String> mListItems = new ArrayList<>();
    private Drawable mRecent;

    public IndexBarView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /***
     * Must call this method first
     */
    public void setData(IndexBarFilter filter, ArrayList<String> data) {
        // Copies the caller's entries into this view's own list, so later changes to that list are
        // not seen here.
        mListItems.clear();
        mListItems.addAll(data);
        mIndexBarFilter = filter;
        // Margin applied at both top and bottom, so twice its value is taken off the height before
        // slicing.
        mIndexbarMargin = mContext.getResources().getDimension(R.dimen.index_bar_view_margin);
        mIndexPaint = new Paint();

        Typeface mytypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/regular.ttf");

        mIndexPaint.setColor(COLOR_INACTIVE);
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(mContext.getResources().getDimension(R.dimen.index_bar_view_text_size));
        mIndexPaint.setTypeface(mytypeface);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint textPaint = mIndexPaint;
        // Before setData the list is empty, so this guard also keeps the still-null paint from
        // being used; a single item is never drawn either.
        if (mListItems != null && mListItems.size() > 1) {
            // Example: height 1000, margin 20 and 24 items give (1000 - 40) / 24 = 40 per slice.
            float sectionHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mListItems.size();
            // Splits the slice's spare height above and below the text; with a 40 slice and a text
            // height of 30 this is 5.
            float paddingTop = (sectionHeight - (textPaint
                    .descent() - textPaint.ascent())) / 2;
            for (int i = 0; i < mListItems.size(); i++) {
                String text = mListItems.get(i);
                if (text.equals("-1")) {
                    float paddingLeft = (getMeasuredWidth() - textPaint
                            .measureText(text)) / 2;
                    float newX = paddingLeft;
                    float newY = mIndexbarMargin + (i * sectionHeight) + paddingTop
                            + textPaint.descent();

                    mRecent = getResources().getDrawable(R.drawable.allapp_recent_icon);

                    // size the recent icon to the text bounds of its section
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    // The icon is a square whose side is the larger of the "-1" text bounds' width
                    // and height, placed where that text would be drawn.
                    int w = Math.max(bounds.width(), bounds.height());


                    mRecent.setBounds((int) (bounds.left + newX), (int) (bounds.top + newY), (int) (bounds.left + newX + w), (int) (bounds.top + newY + w));
                    if (mListCurrentSections.contains(mListItems.get(i))) {
                        // SRC_ATOP tints only the icon's opaque pixels, so it takes the same
                        // highlight colour as the text labels.
                        mRecent.setColorFilter(COLOR_ACTIVE, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        mRecent.setColorFilter(COLOR_INACTIVE, PorterDuff.Mode.SRC_ATOP);
                    }
                    mRecent.draw(canvas);
                } else {
                    float paddingLeft = (getMeasuredWidth() - textPaint
                            .measureText(text)) / 2;
                    if (mListCurrentSections.contains(mListItems.get(i))) {
                        // The shared paint keeps its last colour, so it is set again for every
                        // label.
                        textPaint.setColor(COLOR_ACTIVE);
                    } else {
                        textPaint.setColor(COLOR_INACTIVE);
                    }
                    canvas.drawText(text, paddingLeft, mIndexbarMargin + (i * sectionHeight) + paddingTop
                            + textPaint.descent(), textPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    boolean contains(float x, float y) {
        // Determine if the point is in index bar region, which includes the right margin of the bar
        return (x >= this.getLeft() && y >= this.getTop() && y <= this.getTop() + this.getMeasuredHeight());
    }

    void filterListItem(float y) {
        mSideIndexY = y;
        // Inverts the layout in dispatchDraw: (y - top - margin) / slice height, truncated toward
        // zero. With top 0, margin 20 and slice 40, y = 125 gives 105 / 40 = 2.6, so slice 2; y =
        // 5 gives -0.375, which truncates to 0, not -1.
        mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mIndexbarMargin) / ((getMeasuredHeight() - (2 * mIndexbarMargin)) / mListItems.size()));

        // Out-of-range indexes are dropped without calling the filter.
        if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListItems.size()) {
            String currentItem = mListItems.get(mCurrentSectionPosition);
            mIndexBarFilter.filterList(mSideIndexY, mCurrentSectionPosition, currentItem);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSectionPosition = -1;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (contains(ev.getX(), ev.getY())) {
                    mIsIndexing = true;
                    filterListItem(ev.getY());
                    // Returning true on the down keeps this view receiving the moves and up that
                    // follow.
                    return true;
                } else {
                    mCurrentSectionPosition = -1;
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    if (contains(ev.getX(), ev.getY())) {
                        filterListItem(ev.getY());
                        return true;
                    } else {
                        // Leaving the bar during a move clears the pick but leaves mIsIndexing
                        // set, so moving back onto the bar resumes filtering.
                        mCurrentSectionPosition = -1;
                        return false;
                    }
                }
                break;
        }
        // Up and any action not handled above report the event as not consumed.
        return false;
    }

    public void setListCurrentSections(final ArrayList<String> listCurrentSections) {
        this.mListCurrentSections.clear();
        this.mListCurrentSections.addAll(listCurrentSections);
        // Redraws so the new highlights show at once.
        this.invalidate();
    }
}
