/*
 * Lays out child views as pages one viewport wide, side by side, and scrolls horizontally between
 * them, always coming to rest on a whole page. Touch input flows through onInterceptTouchEvent and
 * onTouchEvent. A down resets the motion state, and a move past the slop sets
 * TOUCH_STATE_SCROLLING and drags the content through scrollBy. An up picks a page from drag
 * distance and velocity and animates there through snapToPage and mScroller, which computeScroll
 * steps until mNextPage is committed to mCurrentPage. scrollTo clamps the real scroll to the pages
 * but keeps a damped overscroll position in mOverScrollX, which dispatchDraw uses to fade pages.
 * mDirtyPageContent holds one flag per child, so loadAssociatedPages refreshes only stale pages
 * near the current one.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A horizontal pager: its children are pages as wide as the view, laid side by side, scrolled by
 * swipes and snapped to whole pages. getPageAt/indexToPage let subclasses order pages unlike
 * their children. Pages whose content is refreshable are filled through syncPageItems.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * Value of mNextPage when no snap is pending; getNextPage then falls back to mCurrentPage.
     */
    protected static final int INVALID_PAGE = -1;
    protected static final int INVALID_POINTER = -1;

    /**
     * REST means no gesture is moving the pages; SCROLLING means the finger is dragging them.
     */
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    protected static final int TOUCH_STATE_PREV_PAGE = 2;
    protected static final int TOUCH_STATE_NEXT_PAGE = 3;

    /**
     * Duration in milliseconds handed to Scroller.startScroll for an ordinary snap.
     */
    protected static final int PAGE_SNAP_ANIMATION_DURATION = 550;
    /**
     * Fraction of the viewport width a drag must cover to change page without a fling, e.g. more
     * than 432 px on a 1080 px viewport.
     */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
    /**
     * With the damped factor, a drag a full width past an edge shows at most 14% of a width of
     * overscroll, e.g. 140 px on a 1000 px viewport.
     */
    private static final float OVERSCROLL_DAMP_FACTOR = 0.14f;
    private static final float OVERSCROLL_ACCELERATE_FACTOR = 2f;
    /**
     * Expressed in dp per second and scaled by display density in init, e.g. density 3 gives 1500
     * px/s.
     */
    private static final int FLING_THRESHOLD_VELOCITY = 500;
    /**
     * Minimum total finger travel in pixels before a fast release counts as a fling.
     */
    private static final int MIN_LENGTH_FOR_FLING = 25;

    protected int mCurrentPage;
    /**
     * Target of a snap in flight; computeScroll copies it into mCurrentPage when the animation
     * ends.
     */
    protected int mNextPage = INVALID_PAGE;
    protected Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    protected float mDownMotionX;
    protected float mDownMotionY;
    protected float mLastMotionX;
    protected float mLastMotionY;
    /**
     * Fractional part of the last applied move, carried into the next move so sub-pixel motion is
     * not lost.
     */
    protected float mLastMotionXRemainder;
    /**
     * Sum of absolute horizontal movement since the down, used for the fling length test.
     */
    protected float mTotalMotionX;
    protected float mTouchX;
    protected float mSmoothingTime;
    protected int mTouchState = TOUCH_STATE_REST;
    protected int mTouchSlop;
    protected int mPagingTouchSlop;
    /**
     * When true, scrolling starts after the larger paging slop rather than the plain touch slop.
     */
    protected boolean mUsePagingTouchSlop = true;
    protected int mMaximumVelocity;
    protected int mFlingThresholdVelocity;
    /**
     * Id of the pointer whose motion drives the scroll; INVALID_POINTER outside a gesture.
     */
    protected int mActivePointerId = INVALID_POINTER;

    protected boolean mAllowOverScroll = true;
    /**
     * Position used for drawing; it equals the scroll inside the pages but moves past 0 or
     * mMaxScrollX while overscrolling, while the real scrollX stays clamped.
     */
    protected int mOverScrollX;
    /**
     * Scroll position of the last page, recomputed on each layout.
     */
    protected int mMaxScrollX;
    /**
     * Last x requested of scrollTo before clamping, so scrollBy keeps adding to it and overscroll
     * can grow past an edge.
     */
    private int mUnboundedScrollX;
    protected boolean mFadeInAdjacentScreens = true;
    protected boolean mCenterPagesVertically = true;
    protected boolean mContentIsRefreshable = true;
    /**
     * invalidatePageData does nothing until setDataIsReady sets this.
     */
    protected boolean mIsDataReady = false;
    /**
     * When false, snaps run with duration 0 and jump straight to the page.
     */
    protected boolean mAllowPagedViewAnimations = true;

    protected int mCellCountX = 0;
    protected int mCellCountY = 0;
    protected int mPageLayoutPaddingTop;
    protected int mPageLayoutPaddingBottom;
    protected int mPageLayoutPaddingLeft;
    protected int mPageLayoutPaddingRight;

    /**
     * Reused output buffer for getVisiblePages so drawing allocates nothing per frame.
     */
    protected int[] mTempVisiblePagesRange = new int[2];
    /**
     * Makes the next dispatchDraw draw every page whatever its visibility; cleared after that
     * frame.
     */
    protected boolean mForceDrawAllChildrenNextFrame;
    /**
     * Forces screenScrolled on the next draw even when the screen centre has not moved.
     */
    protected boolean mForceScreenScrolled = false;
    protected int mLastScreenCenter = -1;
    /**
     * One flag per child, true while that page needs syncPageItems; onViewAdded appends and
     * onViewRemoved drops the last entry, so its length follows the child count.
     */
    protected ArrayList<Boolean> mDirtyPageContent = new ArrayList<Boolean>();
    /** A page being dragged, drawn above the others. */
    protected View mDragView;

    /**
     * Makes pageBeginMoving and pageEndMoving fire their callbacks once per movement, however
     * often they are called.
     */
    private boolean mIsPageMoving = false;
    private final ArrayList<ViewPager.OnPageChangeListener> mPageChangeListeners =
            new ArrayList<ViewPager.OnPageChangeListener>();

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        init();
    }

    /**
     * Sets up scrolling. Runs from the constructor, before subclass fields are initialised.
     */
    protected void init() {
        // Decelerate factor 2.5 makes snaps start quickly and ease strongly into the page.
        mScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
        mCurrentPage = 0;
        mCenterPagesVertically = true;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // E.g. density 2.0 gives a fling threshold of 1000 px/s.
        mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * getResources().getDisplayMetrics().density);
        // Clears the ViewGroup default of skipping its own drawing.
        setWillNotDraw(false);
    }

    /**
     * Rebuilds the child pages; invalidatePageData calls it before restoring the current page and
     * marking all pages dirty.
     */
    public abstract void syncPages();

    /**
     * Fills one page's content; immediate is true only for the current page when immediateAndOnly
     * loading asks for it.
     */
    public abstract void syncPageItems(int page, boolean immediate);

    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Maps a layout index to a page number; identity here.
     */
    protected int indexToPage(int index) {
        return index;
    }

    public String getPageTitle(int page) {
        return null;
    }

    protected String getCurrentPageDescription() {
        int page = (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
        // One-based, and uses the snap target if one is pending, e.g. snapping to index 2 of 5
        // gives "3 / 5".
        return String.format("%d / %d", page + 1, getChildCount());
    }

    protected int getViewportWidth() {
        return getMeasuredWidth();
    }

    protected int getViewportHeight() {
        return getMeasuredHeight();
    }

    protected int getViewportOffsetX() {
        return 0;
    }

    /**
     * Scroll offset that shows the page at the viewport's left edge, e.g. index 2 on a 1080 px
     * viewport gives 2160.
     */
    protected int getScrollForPage(int index) {
        return index * getViewportWidth();
    }

    /**
     * Whether the point (view coordinates) is on the viewport or within half a page beside it.
     */
    protected boolean isTouchPointInViewportWithBuffer(int x, int y) {
        int width = getViewportWidth();
        // E.g. a 1000 px viewport accepts x from -500 up to, not including, 1500.
        Rect r = new Rect(-width / 2, 0, width + width / 2, getViewportHeight());
        return r.contains(x, y);
    }

    public void setCurrentPage(int currentPage) {
        // A running snap is dropped so its later computeScroll neither moves the view nor
        // overwrites mCurrentPage.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mNextPage = INVALID_PAGE;
        }
        if (getChildCount() == 0) {
            return;
        }
        mForceScreenScrolled = true;
        // Clamped to existing pages, e.g. 7 with five children gives 4, and -3 gives 0.
        mCurrentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
        scrollTo(getScrollForPage(mCurrentPage), 0);
        notifyPageSelected(mCurrentPage);
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A new page starts dirty so loadAssociatedPages fills it.
        mDirtyPageContent.add(true);
        mForceScreenScrolled = true;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (!mDirtyPageContent.isEmpty()) {
            mDirtyPageContent.remove(mDirtyPageContent.size() - 1);
        }
        mForceScreenScrolled = true;
    }

    protected void disablePagedViewAnimations() {
        mAllowPagedViewAnimations = false;
    }

    protected void enablePagedViewAnimations() {
        mAllowPagedViewAnimations = true;
    }

    // Measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the offered size regardless of measure mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int childHeight = heightSize - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, childWidth), childSpec(lp.height, childHeight));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Maps a child's layout size to a spec: WRAP_CONTENT gets AT_MOST the space, a fixed size is
     * capped and exact (800 with 600 available gives EXACTLY 600), and MATCH_PARENT gets exactly
     * the space.
     */
    private static int childSpec(int size, int available) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        } else if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(size, available), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // Height inside the padding, used to centre pages vertically.
        int contentHeight = getViewportHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getPageAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            // Page i sits i viewport widths to the right, e.g. with no left padding and a 1080 px
            // viewport, page 3 starts at 3240.
            int childLeft = getPaddingLeft() + i * getViewportWidth();
            int childTop = getPaddingTop();
            if (mCenterPagesVertically) {
                // E.g. 1000 px of content height and an 800 px page put the page 100 px below the
                // top padding.
                childTop += (contentHeight - child.getMeasuredHeight()) / 2;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
        // The last page's scroll is the scroll limit that scrollTo clamps against.
        mMaxScrollX = count > 0 ? getScrollForPage(count - 1) : 0;
        // Re-pins the scroll to the current page only when idle, so a resize keeps pages aligned
        // without fighting a snap animation or a drag.
        if (mScroller.isFinished() && mNextPage == INVALID_PAGE && mTouchState == TOUCH_STATE_REST && count > 0) {
            mCurrentPage = Math.max(0, Math.min(mCurrentPage, count - 1));
            scrollTo(getScrollForPage(mCurrentPage), 0);
        }
    }

    // Scrolling

    @Override
    public void scrollBy(int x, int y) {
        // Builds on the unclamped x, so repeated moves past an edge keep enlarging the overscroll
        // instead of restarting from the edge.
        scrollTo(mUnboundedScrollX + x, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        mUnboundedScrollX = x;
        if (x < 0) {
            // Past the left edge the real scroll stays at 0 and only the drawing position moves.
            super.scrollTo(0, y);
            if (mAllowOverScroll) {
                overScroll(x);
            } else {
                // Without overscroll the drawing position stays at the edge.
                mOverScrollX = 0;
            }
        } else if (x > mMaxScrollX) {
            super.scrollTo(mMaxScrollX, y);
            if (mAllowOverScroll) {
                overScroll(x - mMaxScrollX);
            } else {
                mOverScrollX = mMaxScrollX;
            }
        } else {
            mOverScrollX = x;
            super.scrollTo(x, y);
        }
        // Listeners are told of every scroll, clamped or not.
        notifyPageScrolled();
    }

    /**
     * Subclasses may override to switch to acceleratedOverScroll or another effect.
     */
    protected void overScroll(float amount) {
        dampedOverScroll(amount);
    }

    protected void dampedOverScroll(float amount) {
        applyOverScroll(amount, OVERSCROLL_DAMP_FACTOR);
    }

    protected void acceleratedOverScroll(float amount) {
        applyOverScroll(amount, OVERSCROLL_ACCELERATE_FACTOR);
    }

    /**
     * Converts the distance past an edge into a drawing position: the fraction of a width, capped
     * at ±1, times the factor times the width. E.g. width 1000, mMaxScrollX 4000, amount 300
     * damped gives round(0.14 × 0.3 × 1000) = 42, so mOverScrollX becomes 4042.
     */
    private void applyOverScroll(float amount, float factor) {
        int screenSize = getViewportWidth();
        // Before measuring the width is 0; returning avoids dividing by it.
        if (screenSize == 0) {
            return;
        }
        float f = amount / screenSize;
        if (f == 0) {
            return;
        }
        // E.g. amount -2500 on a 1000 px viewport gives f = -2.5, capped to -1.
        if (Math.abs(f) >= 1) {
            f /= Math.abs(f);
        }
        int overScrollAmount = Math.round(factor * f * screenSize);
        if (amount < 0) {
            mOverScrollX = overScrollAmount;
        } else {
            mOverScrollX = mMaxScrollX + overScrollAmount;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Scroller advances by elapsed time and returns true while the animation still has steps.
        if (mScroller.computeScrollOffset()) {
            if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            // Asks for another frame so the animation keeps stepping.
            invalidate();
        } else if (mNextPage != INVALID_PAGE) {
            // The finished snap becomes the current page, clamped in case children changed
            // meanwhile.
            mCurrentPage = Math.max(0, Math.min(mNextPage, getChildCount() - 1));
            mNextPage = INVALID_PAGE;
            // While a finger is still scrolling the movement is not over, so the end callbacks
            // wait.
            if (mTouchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
        }
    }

    private void notifyPageScrolled() {
        int width = getViewportWidth();
        if (width == 0 || mPageChangeListeners.isEmpty()) {
            return;
        }
        int scrollX = getScrollX();
        // E.g. width 1000 and scrollX 2350 report position 2, offset 350 px and fraction 0.35; the
        // clamped scroll is used, so overscroll is never reported.
        int position = scrollX / width;
        int offsetPixels = scrollX - position * width;
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
            l.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
    }

    private void notifyPageSelected(int page) {
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
            l.onPageSelected(page);
        }
    }

    protected void pageBeginMoving() {
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void pageEndMoving() {
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    protected void onPageBeginMoving() {
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
            // DRAGGING when a finger moves the pages, otherwise SETTLING for an animated snap.
            l.onPageScrollStateChanged(mTouchState == TOUCH_STATE_SCROLLING
                    ? ViewPager.SCROLL_STATE_DRAGGING : ViewPager.SCROLL_STATE_SETTLING);
        }
    }

    protected void onPageEndMoving() {
        // Refreshes the "n / m" description once the pages come to rest.
        setContentDescription(getCurrentPageDescription());
        for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    protected void snapToPage(int whichPage, int duration) {
        // Clamped to existing pages; with no children the target is 0.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        // E.g. scrollX 1300 with 1000 px pages and target 2 gives a delta of 700.
        int delta = getScrollForPage(whichPage) - getScrollX();
        snapToPage(whichPage, delta, duration);
    }

    protected void snapToPage(int whichPage, int delta, int duration) {
        // Set first so getNextPage reports the target for the whole animation.
        mNextPage = whichPage;
        pageBeginMoving();
        // A running snap is stopped so the new one starts from where the view is now.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (!mAllowPagedViewAnimations) {
            duration = 0;
        }
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        notifyPageSelected(whichPage);
        // With no animation time, the scroll is applied now rather than on the next frame.
        if (duration == 0) {
            computeScroll();
        }
        invalidate();
    }

    protected void snapToDestination() {
        int width = getViewportWidth();
        // Rounds to the nearest page by the viewport centre, e.g. width 1000: scrollX 1600 gives
        // page 2 and 1400 gives page 1; with zero width it stays on the current page.
        int page = width > 0 ? (getScrollX() + width / 2) / width : mCurrentPage;
        snapToPage(page);
    }

    // Touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the velocity tracker, including those before the intercept.
        acquireVelocityTrackerAndAddMovement(ev);
        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        // Once dragging, every move is taken from the children.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = mLastMotionY = ev.getY();
                mLastMotionXRemainder = 0;
                mTotalMotionX = 0;
                mActivePointerId = ev.getPointerId(0);
                // A snap within touch slop of its end counts as finished, so a tap stops it and
                // reaches the children; otherwise the down catches the moving pages and is
                // intercepted at once.
                boolean finishedScrolling = mScroller.isFinished()
                        || Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) < mTouchSlop;
                if (finishedScrolling) {
                    mTouchState = TOUCH_STATE_REST;
                    mScroller.abortAnimation();
                } else {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Touches are stolen from the children only while scrolling.
        return mTouchState != TOUCH_STATE_REST;
    }

    protected void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1.0f);
    }

    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return;
        }
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        if (!isTouchPointInViewportWithBuffer((int) x, (int) y)) {
            return;
        }
        // Distance since the down or the last move that started scrolling; vertical motion plays
        // no part.
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int touchSlop = Math.round(touchSlopScale * mTouchSlop);
        boolean xPaged = xDiff > mPagingTouchSlop;
        boolean xMoved = xDiff > touchSlop;
        // E.g. with a paging slop of 16 px, a 20 px horizontal move starts scrolling.
        if (mUsePagingTouchSlop ? xPaged : xMoved) {
            mTouchState = TOUCH_STATE_SCROLLING;
            // The slop distance still counts toward the fling length.
            mTotalMotionX += Math.abs(mLastMotionX - x);
            // The start point moves to x so the slop distance is not applied as a jump.
            mLastMotionX = x;
            mLastMotionXRemainder = 0;
            mTouchX = getViewportOffsetX() + getScrollX();
            mSmoothingTime = System.nanoTime() / 1E09F;
            pageBeginMoving();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTrackerAndAddMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the pages stops a snap in flight.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = mLastMotionY = ev.getY();
                mLastMotionXRemainder = 0;
                mTotalMotionX = 0;
                mActivePointerId = ev.getPointerId(0);
                // A down that arrives while already scrolling reopens the moving state.
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    pageBeginMoving();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        // The event is consumed even when the pointer is missing.
                        return true;
                    }
                    final float x = ev.getX(pointerIndex);
                    // Positive when the finger moves left, which scrolls toward later pages. E.g.
                    // last x 100, remainder 0.4 and x 98.7 give 1.7: the view scrolls 1 px and 0.7
                    // is carried.
                    final float deltaX = mLastMotionX + mLastMotionXRemainder - x;
                    // Counts moves below one pixel too, though they do not scroll.
                    mTotalMotionX += Math.abs(deltaX);
                    // Below one pixel mLastMotionX stays put, so small moves add up until they
                    // reach a pixel.
                    if (Math.abs(deltaX) >= 1.0f) {
                        mTouchX += deltaX;
                        mSmoothingTime = System.nanoTime() / 1E09F;
                        scrollBy((int) deltaX, 0);
                        mLastMotionX = x;
                        mLastMotionXRemainder = deltaX - (int) deltaX;
                    }
                } else {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // Falls back to the last known x if the pointer is gone.
                    final float x = pointerIndex == -1 ? mLastMotionX : ev.getX(pointerIndex);
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    // Measured from the down point; positive means the finger moved right, toward
                    // the previous page.
                    int deltaX = (int) (x - mDownMotionX);
                    int pageWidth = getViewportWidth();
                    boolean isSignificantMove = Math.abs(deltaX) > pageWidth * SIGNIFICANT_MOVE_THRESHOLD;
                    boolean isFling = mTotalMotionX > MIN_LENGTH_FOR_FLING
                            && Math.abs(velocityX) > mFlingThresholdVelocity;
                    // A fling decides by its own direction, whatever the drag distance: e.g. a 500
                    // px drag left ending in a fast flick right still goes to the previous page.
                    // Without a fling, only a significant drag changes page.
                    if (((isSignificantMove && deltaX > 0 && !isFling) || (isFling && velocityX > 0))
                            && mCurrentPage > 0) {
                        snapToPage(mCurrentPage - 1);
                    } else if (((isSignificantMove && deltaX < 0 && !isFling) || (isFling && velocityX < 0))
                            && mCurrentPage < getChildCount() - 1) {
                        snapToPage(mCurrentPage + 1);
                    } else {
                        // Covers short drags and flings past the first or last page: back to the
                        // nearest page.
                        snapToDestination();
                    }
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // A cancelled drag settles on the nearest page.
                    snapToDestination();
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Consumes every event once there are pages.
        return true;
    }

    private void resetTouchState() {
        if (mVelocityTracker != null) {
            // Returned to its pool; the next event obtains a fresh one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTouchState = TOUCH_STATE_REST;
        mActivePointerId = INVALID_POINTER;
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * When the driving pointer lifts, tracking passes to another pointer (index 1 if index 0
     * lifted, else 0). The down point resets so the release distance is measured from the new
     * pointer, and velocity clears so the switch is not read as a fling.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = mDownMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            mLastMotionXRemainder = 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    // Drawing

    /**
     * First and last page index that show on screen now, or -1, -1 without pages.
     */
    protected void getVisiblePages(int[] range) {
        final int pageCount = getChildCount();
        final int width = getViewportWidth();
        if (pageCount == 0 || width == 0) {
            // Without a width only the current page, clamped, counts as visible.
            range[0] = range[1] = pageCount > 0 ? Math.min(mCurrentPage, pageCount - 1) : -1;
            return;
        }
        int scrollX = getScrollX();
        // E.g. width 1000, scrollX 1500 and five pages give 1 to (1500 + 999) / 1000 = 2; scrollX
        // 2000 gives 2 to 2.
        int left = Math.max(0, Math.min(scrollX / width, pageCount - 1));
        int right = Math.max(0, Math.min((scrollX + width - 1) / width, pageCount - 1));
        range[0] = left;
        range[1] = right;
    }

    protected boolean shouldDrawChild(View child) {
        // Hidden or fully transparent pages are skipped.
        return child.getAlpha() > 0 && child.getVisibility() == VISIBLE;
    }

    /**
     * How far page is from the screen centre: 0 centred, -1 or 1 a full page away.
     */
    protected float getScrollProgress(int screenCenter, View v, int page) {
        final int halfScreenSize = getViewportWidth() / 2;
        int totalDistance = v.getMeasuredWidth();
        if (totalDistance == 0) {
            return 0;
        }
        // Distance from the screen centre to the page centre over the page width, e.g. width 1000,
        // page 1 centred at 1500 and screen centre at 1800 give 0.3.
        int delta = screenCenter - (getScrollForPage(page) + halfScreenSize);
        float scrollProgress = delta / (totalDistance * 1.0f);
        return Math.max(-1f, Math.min(1f, scrollProgress));
    }

    /**
     * Called when the screen centre moves; fades pages beside the current one when
     * mFadeInAdjacentScreens is set.
     */
    protected void screenScrolled(int screenCenter) {
        if (mFadeInAdjacentScreens) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getPageAt(i);
                if (child != null) {
                    float scrollProgress = getScrollProgress(screenCenter, child, i);
                    // E.g. progress 0.3 gives alpha 0.7; a page a full width away gets 0 and
                    // shouldDrawChild then skips it.
                    child.setAlpha(1 - Math.abs(scrollProgress));
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int halfScreenSize = getViewportWidth() / 2;
        // Uses the drawing position, so overscroll at an edge also shifts the fades.
        int screenCenter = mOverScrollX + halfScreenSize;
        // Fades are recomputed only when the centre moved or a change forces it.
        if (screenCenter != mLastScreenCenter || mForceScreenScrolled) {
            mForceScreenScrolled = false;
            screenScrolled(screenCenter);
            mLastScreenCenter = screenCenter;
        }

        final int pageCount = getChildCount();
        if (pageCount > 0) {
            getVisiblePages(mTempVisiblePagesRange);
            final int leftScreen = mTempVisiblePagesRange[0];
            final int rightScreen = mTempVisiblePagesRange[1];
            if (leftScreen != -1 && rightScreen != -1) {
                final long drawingTime = getDrawingTime();
                canvas.save();
                // Clips to the visible area in scrolled content coordinates.
                canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(),
                        getScrollY() + getBottom() - getTop());
                // Draws from the last index down, so lower indices end up on top.
                for (int i = pageCount - 1; i >= 0; i--) {
                    final View v = getPageAt(i);
                    // The dragged page is skipped here and drawn last, above every other page.
                    if (v == mDragView) {
                        continue;
                    }
                    if (mForceDrawAllChildrenNextFrame
                            || (leftScreen <= i && i <= rightScreen && shouldDrawChild(v))) {
                        drawChild(canvas, v, drawingTime);
                    }
                }
                if (mDragView != null) {
                    drawChild(canvas, mDragView, drawingTime);
                }
                mForceDrawAllChildrenNextFrame = false;
                canvas.restore();
            }
        }
    }

    // Page content

    protected int getAssociatedLowerPageBound(int page) {
        // The pages loaded around a page are its immediate neighbours, e.g. with five pages page 0
        // loads 0 to 1 and page 4 loads 3 to 4.
        return Math.max(0, page - 1);
    }

    protected int getAssociatedUpperPageBound(int page) {
        return Math.min(page + 1, getChildCount() - 1);
    }

    protected void loadAssociatedPages(int page) {
        loadAssociatedPages(page, false);
    }

    protected void loadAssociatedPages(int page, boolean immediateAndOnly) {
        if (mContentIsRefreshable) {
            final int count = getChildCount();
            // A page at or past the child count loads nothing.
            if (page < count) {
                int lowerPageBound = getAssociatedLowerPageBound(page);
                int upperPageBound = getAssociatedUpperPageBound(page);
                for (int i = lowerPageBound; i <= upperPageBound; i++) {
                    // Only dirty pages sync; with immediateAndOnly only the page itself,
                    // immediately, otherwise it and its neighbours with immediate false.
                    if (i < mDirtyPageContent.size() && mDirtyPageContent.get(i)
                            && (!immediateAndOnly || i == page)) {
                        syncPageItems(i, (i == page) && immediateAndOnly);
                        // Marked clean so a later call skips it until invalidated again.
                        mDirtyPageContent.set(i, false);
                    }
                }
            }
        }
    }

    protected void invalidatePageData(int currentPage) {
        invalidatePageData(currentPage, false);
    }

    protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        if (!mIsDataReady) {
            return;
        }
        if (mContentIsRefreshable) {
            // Stops any animation so it cannot move the view while the pages are rebuilt.
            mScroller.forceFinished(true);
            mNextPage = INVALID_PAGE;
            // The subclass rebuilds the children first; onViewAdded grows the flag list to match.
            syncPages();
            if (currentPage > -1) {
                // E.g. 6 with four pages lands on 3; a negative value keeps the current page.
                setCurrentPage(Math.min(getChildCount() - 1, currentPage));
            }
            for (int i = 0; i < mDirtyPageContent.size(); i++) {
                // Every page is marked stale, then only the current page and its neighbours
                // reload.
                mDirtyPageContent.set(i, true);
            }
            loadAssociatedPages(mCurrentPage, immediateAndOnly);
            requestLayout();
        }
    }

    // Layout params of pages

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Pages without their own layout params fill the view.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
