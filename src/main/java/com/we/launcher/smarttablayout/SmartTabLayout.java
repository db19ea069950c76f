/*
 * Keeps a horizontally scrolling row of tabs in step with either a PagedView or a ViewPager.
 * Binding clears the tab strip, builds one tab per page and attaches an
 * InternalPageChangeListener. PagedView tabs come from populateTabStrip, which subclasses may
 * override; ViewPager tabs come from the adapter's titles or from a TabProvider set beforehand
 * with setCustomTabView. The listener passes the position to the tab strip, scrolls the tab into
 * view, marks the selected tab and then forwards each event to the listener given to
 * setOnPageChangeListener. Tapping a tab turns its pager to that page.
 */
package com.we.launcher.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.we.launcher.PagedView;

/**
 * A scrolling strip of tabs, one per page of a PagedView, kept in step with the pager: the
 * selected tab follows the pages and tapping a tab turns to its page. Subclasses build their own
 * tabs in populateTabStrip.
 */
public class SmartTabLayout extends HorizontalScrollView {
    protected final SmartTabStrip tabStrip;
    protected PagedView pagedView;
    protected ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    protected ViewPager viewPager;
    private TabProvider tabProvider;
    private InternalPageChangeListener viewPagerListener;

    /** Makes the tab view for one page of a ViewPager's adapter. */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab strip to at least the scroll view's width when the tabs
        // are narrower.
        setFillViewport(true);
        tabStrip = new SmartTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Gets each pager event after the tabs have been updated; it is not attached to the pager
        // itself.
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(PagedView pagedView) {
        // With a null PagedView the strip stays empty and no listener is added.
        tabStrip.removeAllViews();
        this.pagedView = pagedView;
        if (pagedView != null) {
            pagedView.addOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    /**
     * One tab per page of the pager's adapter (made by the TabProvider when one is set); tapping a
     * tab selects its page and the selected tab follows the pages.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        // The listener on the previous ViewPager is removed so that pager no longer moves these
        // tabs.
        if (this.viewPager != null && viewPagerListener != null) {
            this.viewPager.removeOnPageChangeListener(viewPagerListener);
            viewPagerListener = null;
        }
        this.viewPager = viewPager;
        // Without a pager or adapter the strip stays empty and nothing listens.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPagerListener = new InternalPageChangeListener();
        viewPager.addOnPageChangeListener(viewPagerListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabProvider != null) {
                tab = tabProvider.createTabView(tabStrip, i, adapter);
            } else {
                tab = new TextView(getContext());
                ((TextView) tab).setText(adapter.getPageTitle(i));
            }
            // Only the pager's current item starts selected.
            tab.setSelected(i == viewPager.getCurrentItem());
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartTabLayout.this.viewPager.setCurrentItem(page);
                }
            });
            // A TabProvider may already have added its view to the container; adding it again
            // would throw, so only unparented tabs are added.
            if (tab.getParent() == null) {
                tabStrip.addView(tab);
            }
        }
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    /**
     * One text tab per page, titled by the pager.
     */
    protected void populateTabStrip() {
        // pagedView must be set before this runs, as setViewPager does.
        for (int i = 0; i < pagedView.getPageCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pagedView.getPageTitle(i));
            tab.setSelected(i == pagedView.getCurrentPage());
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagedView.snapToPage(page);
                }
            });
            tabStrip.addView(tab);
        }
    }

    /**
     * Scrolls the strip so the tab at tabIndex (moved on by positionOffset of a tab) is in view.
     */
    protected void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // Example: a tab at left 300 and 200 px wide with positionOffset 0.5 scrolls the strip to
        // x 400, so the strip follows a half-finished swipe; HorizontalScrollView clamps x to its
        // scroll range.
        int extraOffset = (int) (positionOffset * selectedChild.getWidth());
        scrollTo(selectedChild.getLeft() + extraOffset, 0);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state the pager reported; onPageSelected moves the strip only while it is
         * idle, leaving a swipe in progress to onPageScrolled.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no tab are ignored and not forwarded.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Only the tab at position ends up selected; a position past the tabs leaves none
                // selected.
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
