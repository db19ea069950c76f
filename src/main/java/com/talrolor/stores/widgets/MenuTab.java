/*
 * Bottom bar of three text tabs numbered 1, 2 and 3 (theme, wallpaper, mine). A tap marks the
 * tapped tab selected, switches each tab's top icon between its selected and selector drawable,
 * and then passes the tab number to the registered TabSelectedListener. setSelectionTab lets
 * callers change the highlight without notifying the listener. The tab views are looked up in
 * onFinishInflate, so nothing works before inflation finishes.
 */
package com.talrolor.stores.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

public class MenuTab extends LinearLayout {
    TextView mThemeTab, mWallpaperTab, mMineTab;

    TabSelectedListener menuTabListenner;

    public MenuTab(Context context) {
        this(context, null);
    }

    public MenuTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated layout must contain tab_theme, tab_wallpaper and tab_mine as TextViews. A
     * missing id makes findViewById return null, and the next setOnClickListener call then throws.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mThemeTab = (TextView) findViewById(R.id.tab_theme);
        mThemeTab.setOnClickListener(mOnClickListenner);
        mWallpaperTab = (TextView) findViewById(R.id.tab_wallpaper);
        mWallpaperTab.setOnClickListener(mOnClickListenner);
        mMineTab = (TextView) findViewById(R.id.tab_mine);
        mMineTab.setOnClickListener(mOnClickListenner);
    }

    /**
     * Any index other than 1, 2 or 3 leaves every tab unchanged. For example, setSelectionTab(2)
     * highlights only the wallpaper tab and resets the other two.
     */
    public void setSelectionTab(int idx) {
        if (idx == 1) {
            setStateColor(mThemeTab, true);
            setStateColor(mWallpaperTab, false);
            setStateColor(mMineTab, false);
        } else if (idx == 2) {
            setStateColor(mThemeTab, false);
            setStateColor(mWallpaperTab, true);
            setStateColor(mMineTab, false);
        } else if (idx == 3) {
            setStateColor(mThemeTab, false);
            setStateColor(mWallpaperTab, false);
            setStateColor(mMineTab, true);
        }
    }

    /**
     * A view that is none of the three tabs gets drawableRes 0, which clears its top icon.
     * setSelected sets the view's selected state so that state-dependent drawables and colors can
     * react to it.
     */
    private void setStateColor(TextView tv, boolean isSelected) {
        int drawableRes = 0;
        if (tv == mThemeTab) {
            drawableRes = isSelected ? R.drawable.ic_store_theme_selected : R.drawable.ic_store_theme_selector;
        } else if (tv == mWallpaperTab) {
            drawableRes = isSelected ? R.drawable.ic_store_wallpaper_selected : R.drawable.ic_store_wallpaper_selector;
        } else if (tv == mMineTab) {
            drawableRes = isSelected ? R.drawable.ic_store_mine_selected : R.drawable.ic_store_mine_selector;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);

        tv.setSelected(isSelected);
    }

    /**
     * Highlights first and notifies second, so the listener sees the bar already showing the new
     * tab. With no listener set, only the highlight changes.
     */
    private OnClickListener mOnClickListenner = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab_theme) {
                setSelectionTab(1);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(1);
                }
            } else if (id == R.id.tab_wallpaper) {
                setSelectionTab(2);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(2);
                }
            } else if (id == R.id.tab_mine) {
                setSelectionTab(3);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(3);
                }
            }
        }
    };

    public void setSelectedListener(TabSelectedListener selectedTabListener) {
        this.menuTabListenner = selectedTabListener;
    }

    public interface TabSelectedListener {
        public void onTabSelected(int index);
    }
}
