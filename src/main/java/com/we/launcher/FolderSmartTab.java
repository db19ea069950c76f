/*
 * Builds and animates the tab row above a paged folder view. setViewPager clears the strip,
 * attaches one page listener per new pager and adds a tab per page. While the user swipes, the
 * listener drives scrollToTab; when a page is selected, it marks the matching tab. Each tab's tag
 * holds its page index, which the click handlers read to jump to that page or, for the current
 * page, to pass the click to the launcher.
 */
package com.we.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.smarttablayout.SmartTabLayout;

import zalvonor.LaunchStats;
import zalvonor.LayoutUtils;

public class FolderSmartTab extends SmartTabLayout {
    LayoutInflater inflate;
    int textSize = 0;
    private PageChangeListener mPageChangeListener;
    /**
     * The pager that mPageChangeListener is registered on, kept so the same pager is not given a
     * second listener.
     */
    private PagedView mListenedPager;

    public FolderSmartTab(Context context) {
        super(context);
    }

    public FolderSmartTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderSmartTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate = LayoutInflater.from(getContext());
        textSize = getResources().getDimensionPixelSize(R.dimen.folder_name_textsize);
    }


    @Override
    protected void populateTabStrip() {
        for (int i = 0; i < pagedView.getPageCount(); i++) {
            View tabView = inflate.inflate(R.layout.folder_smart_tab, tabStrip, false);
            // The tag holds the page index that the click handlers navigate to.
            tabView.setTag(i);
            TextView folderName = (TextView) tabView.findViewById(R.id.folder_name_tv);

            CharSequence title = pagedView.getPageTitle(i);
            folderName.setText(title);

            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }


            tabStrip.addView(tabView);

            if (i == pagedView.getCurrentPage())
                tabView.setSelected(true);

            View pageView = pagedView.getPageAt(i);
            // Folder pages keep a reference to their tab's label TextView.
            if (pageView instanceof FolderCustomizeContent) {
                ((FolderCustomizeContent) pageView).mFolderName = folderName;
            }

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int itemIndex = (int) view.getTag();
                    // Tapping another tab snaps to that page and records a folder tab statistic;
                    // tapping the tab of the page already shown forwards the click to the launcher
                    // instead.
                    if (itemIndex != pagedView.getCurrentPage()) {
                        pagedView.snapToPage(itemIndex);
                        LaunchStats.record(LaunchStats.LOG_TAG_FOLDER_TAB);
                    } else {
                        if (pagedView instanceof FolderCustomizePagedView) {
                            FolderCustomizePagedView mv = (FolderCustomizePagedView) pagedView;
                            Launcher launcher = mv.getLauncher();
                            if (launcher != null) {
                                launcher.onClick(view);
                            }
                        }
                    }
                }
            });

            tabView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int itemIndex = (int) v.getTag();
                    if (itemIndex != pagedView.getCurrentPage()) {
                        pagedView.snapToPage(itemIndex);
                    } else {
                        if (pagedView instanceof FolderCustomizePagedView) {
                            FolderCustomizePagedView mv = (FolderCustomizePagedView) pagedView;
                            Launcher launcher = mv.getLauncher();
                            if (launcher != null) {
                                launcher.onClick(v);
                            }
                        }
                    }
                    // Same routing as a tap but without the statistic; returning true consumes the
                    // long press.
                    return true;
                }
            });

            // Resting look for every tab: normal view scale at half opacity.
            tabView.setScaleX(1);
            tabView.setScaleY(1);
            tabView.setAlpha(0.5f);
        }
    }

    @Override
    public void setViewPager(PagedView mViewPager) {
        // Old tabs are removed even when the new pager is null, which leaves the strip empty.
        tabStrip.removeAllViews();

        this.pagedView = mViewPager;
        if (mViewPager != null) {
            // Setting the same pager again rebuilds the tabs but keeps the listener already
            // registered on it.
            if (mViewPager != mListenedPager) {
                // Only the newest listener acts; earlier ones stay inert.
                mPageChangeListener = new PageChangeListener();
                mViewPager.addOnPageChangeListener(mPageChangeListener);
                mListenedPager = mViewPager;
            }
            populateTabStrip();
        }

    }

    @Override
    protected void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        boolean isRtl = LayoutUtils.isLayoutRtl(this);

        FolderTab selectedChild = (FolderTab) tabStrip.getChildAt(tabIndex);

        // Shift used when there is no next tab: the offset fraction of the selected tab's width
        // plus its horizontal margins.
        int offsetPixel = (int) (positionOffset * (LayoutUtils.getWidth(selectedChild) + LayoutUtils.getMarginHorizontally(selectedChild)));

        FolderTab nextChild = (FolderTab) tabStrip.getChildAt(tabIndex + 1);

        // The two text scales cross at mid-swipe: the selected tab uses 1.5 - offset and the next
        // tab offset + 0.5, each clamped to 1..1.5, with alpha equal to scale minus 0.5. At offset
        // 0.25 the selected tab is 1.25 with alpha 0.75 and the next tab stays at 1 with 0.5.
        if (0 <= positionOffset && positionOffset <= 1) {
            if (nextChild != null) {
                float scalePercent = Math.min(Math.max(1, positionOffset + 0.5f), 1.5f);
                nextChild.setTextScale(scalePercent, scalePercent - 0.5f);
            }
            float scalePercent = Math.min(Math.max(1, 1.5f - positionOffset), 1.5f);
            selectedChild.setTextScale(scalePercent, scalePercent - 0.5f);
        }
        if (nextChild != null) {
            // With a next tab, the shift becomes the distance between the two tab centres times
            // the offset, rounded up. For widths 100 and 80 with an end margin and a start margin
            // of 10 each, that is 60 + 40 + 10 = 110, so offset 0.5 scrolls 55 pixels.
            int right = LayoutUtils.getWidth(selectedChild) / 2 + LayoutUtils.getMarginEnd(selectedChild);
            int left = LayoutUtils.getWidth(nextChild) / 2;
            offsetPixel = (int) Math.ceil((left + LayoutUtils.getMarginStart(nextChild) + right) * positionOffset);
        }

        int xScrollOffset;

        // Centres the selected tab: half its width with margins against half this view's width,
        // corrected by the start padding and mirrored for right-to-left layouts.
        if (isRtl) {
            xScrollOffset = -LayoutUtils.getWidthWithMargin(selectedChild) / 2 + getWidth() / 2 - LayoutUtils.getPaddingStart(this);
        } else {
            xScrollOffset = LayoutUtils.getWidthWithMargin(selectedChild) / 2 - getWidth() / 2 + LayoutUtils.getPaddingStart(this);
        }

        int scrollX;

        if (isRtl) {
            scrollX = LayoutUtils.getStart(selectedChild) + LayoutUtils.getMarginStart(selectedChild) - offsetPixel - getWidth() + LayoutUtils.getPaddingHorizontally(this);

            scrollX += xScrollOffset;
        } else {

            scrollX = LayoutUtils.getStart(selectedChild) - LayoutUtils.getMarginStart(selectedChild) + offsetPixel;

            scrollX += xScrollOffset;
        }

        // Offsets at or below -0.5 leave the scroll position unchanged.
        if (!(positionOffset <= -0.5f)) {
            scrollTo(scrollX, 0);
        }
    }

    /**
     * Returns each tab except the current page's to scale 1 at half opacity; the current tab keeps
     * whatever scale it has.
     */
    public void resetStateTab() {
        if (pagedView != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (i != pagedView.getCurrentPage()) {
                    ((FolderTab) tabStrip.getChildAt(i)).setTextScale(1, 0.5f);
                }
            }
        }
    }

    /**
     * Relays pager events to the tab strip and then to any viewPagerPageChangeListener set on the
     * layout.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last reported scroll state, which onPageSelected reads to decide whether it must move
         * the strip itself.
         */
        private int scrollState;

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (this != mPageChangeListener || pagedView != mListenedPager) {
                return;
            }
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The strip's indicator moves first, then the row scrolls, and only then does the
            // outside listener hear of it.
            tabStrip.onViewPagerPageChanged(position, positionOffset);

            scrollToTab(position, positionOffset);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (this != mPageChangeListener || pagedView != mListenedPager) {
                return;
            }
            scrollState = state;

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageSelected(int position) {
            if (this != mPageChangeListener || pagedView != mListenedPager) {
                return;
            }
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // When the pager is idle, no scroll callbacks will follow, so the strip jumps straight
            // to the new tab; during a drag or a settle, onPageScrolled already moves it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            {
                int newSelectedPosition = position;
                for (int i = 0, z = tabStrip.getChildCount(); i < z; i++) {
                    tabStrip.getChildAt(i).setSelected(newSelectedPosition == i);
                }
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }

            // Tabs that are not selected go back to the resting scale and opacity set in
            // populateTabStrip.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (i != position) {
                    View view = tabStrip.getChildAt(i);
                    view.setScaleX(1);
                    view.setScaleY(1);
                    view.setAlpha(0.5f);
                }
            }
        }
    }
}
