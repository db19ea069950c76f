/*
 * Draws each data item as a centred text row, offset by a pixel scroll mScrollY, and turns touches
 * into changes of that scroll. A drag moves mScrollY directly. Lifting the finger either flings
 * the OverScroller or starts a snap, and computeScroll copies the scroller's position into
 * mScrollY each frame until settle finds the wheel on a whole item and commits
 * mSelectedItemPosition. Position and scroll are tied together by mItemHeight, fixed in the
 * constructor from the text size. setSelectedItemPosition skips the scroller and jumps there
 * directly.
 */
package com.talrolor.lunarcalendar.ui.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.talrolor.apps.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel of items. The item in the middle row is the selection. Dragging or flinging
 * scrolls the wheel, which always comes to rest on a whole item.
 *
 * Every change of the selection, by a scroll or by code (setData, setSelectedItemPosition), is
 * reported to the listener, so callers detach it while they fill the wheel.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Duration in milliseconds of the snap to the nearest item.
     */
    private static final int SNAP_DURATION = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private VelocityTracker mTracker;
    /**
     * Pixels per second, scaled for the screen density by ViewConfiguration.
     */
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Read only through size, get and iteration; when it comes from a string-array resource, it is
     * a fixed-size Arrays.asList view.
     */
    private List<?> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;
    /**
     * The committed selection; it changes only in setSelectedItemPosition and settle, never during
     * a drag.
     */
    private int mSelectedItemPosition;
    private int mVisibleItemCount;
    private int mTextColor;
    private int mSelectedTextColor;
    /**
     * Row height in pixels, 1.8 times the text's ascent-to-descent height; it never changes after
     * construction.
     */
    private int mItemHeight;

    /**
     * Scroll of the wheel in pixels: position p is in the middle row at p * mItemHeight.
     */
    private int mScrollY;
    private float mLastTouchY;
    /**
     * Set while the scroller runs a fling or a snap started by a touch, so its end selects.
     */
    private boolean mSettling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        // 0 means the attribute is absent, so the list stays empty.
        int dataId = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        if (dataId != 0) {
            mData = Arrays.asList(context.getResources().getStringArray(dataId));
        }
        // Clamped at the end of the constructor, once the data is known.
        mSelectedItemPosition = a.getInt(R.styleable.WheelPicker_wheel_selected_item_position, 0);
        // An even count would leave no middle row, so it is made odd.
        mVisibleItemCount = a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 5) | 1;
        mPaint.setTextSize(a.getDimension(R.styleable.WheelPicker_wheel_item_text_size, 18 * density));
        mTextColor = a.getColor(R.styleable.WheelPicker_wheel_item_text_color, 0xFF888888);
        mSelectedTextColor = a.getColor(R.styleable.WheelPicker_wheel_selected_item_text_color, 0xFF000000);
        a.recycle();

        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // For example, a text height of 20 px gives rows of 36 px.
        mItemHeight = (int) Math.ceil((fm.descent - fm.ascent) * 1.8f);

        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // With empty data this gives 0, because max(0, min(p, -1)) is 0.
        mSelectedItemPosition = clampPosition(mSelectedItemPosition);
        mScrollY = mSelectedItemPosition * mItemHeight;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the items. The selected position is kept, or moved to the last item when the new
     * list is shorter.
     */
    public void setData(List<?> data) {
        // A null list becomes empty, so later size() and isEmpty() calls need no null check.
        mData = data != null ? data : new ArrayList<>();
        // The measured width depends on the widest item text.
        requestLayout();
        // Clamps the old position against the new size and reports it even when unchanged; for
        // example, position 30 with a new list of 29 items becomes 28.
        setSelectedItemPosition(mSelectedItemPosition);
    }

    /**
     * Moves the wheel to the position at once (clamped to the items) and reports it.
     */
    public void setSelectedItemPosition(int position) {
        // Stops any fling or snap so computeScroll does not move the wheel away again; clearing
        // mSettling keeps settle from reporting a second time.
        mScroller.forceFinished(true);
        mSettling = false;
        mSelectedItemPosition = clampPosition(position);
        mScrollY = mSelectedItemPosition * mItemHeight;
        invalidate();
        notifySelected();
    }

    private int clampPosition(int position) {
        // Example: with 10 items, 12 gives 9 and -3 gives 0.
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    private int maxScroll() {
        // The scroll that puts the last item in the middle row; 0 for zero or one item.
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private void notifySelected() {
        if (mListener != null && !mData.isEmpty()) {
            mListener.onItemSelected(this, mData.get(mSelectedItemPosition), mSelectedItemPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        // Leaves one row height of extra horizontal room around the widest item.
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight() + mItemHeight;
        // Exactly mVisibleItemCount rows tall before the parent's spec is applied.
        int height = mItemHeight * mVisibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifts the baseline so the text's ascent-to-descent box is centred on the row.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        int half = mVisibleItemCount / 2;
        // Integer division gives the item at or above the middle row, and one extra row on each
        // side covers rows that are partly visible. Example: mScrollY 250, mItemHeight 40 and 5
        // rows give half 2, so rows 6-2-1=3 to 6+2+1=9 are tried.
        int first = mScrollY / mItemHeight - half - 1;
        int last = mScrollY / mItemHeight + half + 1;
        for (int i = Math.max(0, first); i <= Math.min(last, mData.size() - 1); i++) {
            float offset = i * mItemHeight - mScrollY;
            float distance = Math.abs(offset) / mItemHeight;
            // Rows more than half a row beyond the outermost visible row fall outside the wheel.
            if (distance > half + 0.5f) {
                continue;
            }
            // Rows fade out towards the top and bottom edges of the wheel.
            mPaint.setColor(distance < 0.5f ? mSelectedTextColor : mTextColor);
            // Example with half 2: distance 0 gives alpha 255, and distance 2 gives 255*(1-2/3),
            // or 85.
            mPaint.setAlpha((int) (255 * (1f - distance / (half + 1))));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, centerY + offset + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            // With nothing to scroll, the touch is not consumed.
            return false;
        }
        if (mTracker == null) {
            // One tracker per gesture; it is recycled on up or cancel.
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Touching halts a running fling or snap, so the wheel stays where the finger
                // caught it.
                mScroller.forceFinished(true);
                mSettling = false;
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                // A finger moving down (dy > 0) lowers mScrollY and brings earlier items to the
                // middle; clamping to 0..maxScroll keeps the first and last items from passing the
                // middle row.
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY - Math.round(dy)));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, capped at the maximum fling speed.
                mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                // Set before the fling so computeScroll settles once the fling ends, which may be
                // between items.
                mSettling = true;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because the scroll grows as the finger moves up; the
                    // fling is bounded to 0..maxScroll.
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click; a cancel does not.
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its position drives the drawing; once it stops with mSettling
        // set, settle either starts a snap or commits the item.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mSettling) {
            settle();
        }
    }

    /**
     * Snaps to the nearest item, then, once at rest on it, selects it.
     */
    private void settle() {
        // Example: mScrollY 95 with mItemHeight 40 is 2.375 rows, which rounds to item 2, target
        // 80, so the snap is -15 px.
        int target = clampPosition(Math.round((float) mScrollY / mItemHeight));
        int targetScroll = target * mItemHeight;
        if (mScrollY != targetScroll) {
            mSettling = true;
            // When the snap finishes, computeScroll calls settle again, and that call reaches the
            // commit below.
            mScroller.startScroll(0, mScrollY, 0, targetScroll - mScrollY, SNAP_DURATION);
            postInvalidateOnAnimation();
            return;
        }
        mSettling = false;
        // Reported only on a change, so a drag back to the same item sends nothing.
        if (target != mSelectedItemPosition) {
            mSelectedItemPosition = target;
            notifySelected();
        }
    }
}
