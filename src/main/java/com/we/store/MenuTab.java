/*
 * A menu bar of three text tabs, which are looked up once inflation finishes. A tab click restyles
 * all three through setSelectionTab, then passes that tab's constant to the listener given to
 * setSelectedListener. Calling setSelectionTab directly changes only the look and sends no
 * notification. Each tab's look is its top icon, text colour and selected state, all set by
 * setStateColor.
 */
package com.we.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

public class MenuTab extends LinearLayout {

    TextView mThemeTab;

    TextView mWallpaperTab;

    TextView mMineTab;


    /**
     * May be null. Clicks still restyle the tabs and just skip the notification.
     */
    TabSelectedListener menuTabListenner;

    public MenuTab(Context context) {
        this(context, null);
    }

    public MenuTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * No setup happens here. The tab fields are filled only in onFinishInflate, so this view must
     * be inflated from XML with children tab_theme, tab_wallpaper and tab_mine before
     * setSelectionTab is used.
     */
    public MenuTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three tabs share one click listener, which tells them apart by view id.
        mThemeTab = (TextView) findViewById(R.id.tab_theme);
        mThemeTab.setOnClickListener(mOnClickListenner);
        mWallpaperTab = (TextView) findViewById(R.id.tab_wallpaper);
        mWallpaperTab.setOnClickListener(mOnClickListenner);
        mMineTab = (TextView) findViewById(R.id.tab_mine);
        mMineTab.setOnClickListener(mOnClickListenner);
    }

    /**
     * Marks exactly one tab selected and the other two normal. For example, WALLPAPER (2) leaves
     * theme and mine normal and selects wallpaper. Any id other than 1, 2 or 3 changes nothing.
     */
    public void setSelectionTab(int tabId) {
        if (tabId == TabSelectedListener.THEME) {
            setStateColor(mThemeTab,true);
            setStateColor(mWallpaperTab,false);
            setStateColor(mMineTab,false);
        } else if (tabId == TabSelectedListener.WALLPAPER) {
            setStateColor(mThemeTab,false);
            setStateColor(mWallpaperTab,true);
            setStateColor(mMineTab,false);
        } else if (tabId == TabSelectedListener.MINE) {
            setStateColor(mThemeTab,false);
            setStateColor(mWallpaperTab,false);
            setStateColor(mMineTab,true);
        }
    }


    /**
     * Restyles the tabs first and notifies the listener second, so the listener sees the tabs
     * already updated.
     */
    private OnClickListener mOnClickListenner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tab_theme) {
                setSelectionTab(TabSelectedListener.THEME);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(TabSelectedListener.THEME);
                }
            } else if (v.getId() == R.id.tab_wallpaper) {
                setSelectionTab(TabSelectedListener.WALLPAPER);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(TabSelectedListener.WALLPAPER);
                }
            } else if (v.getId() == R.id.tab_mine) {
                setSelectionTab(TabSelectedListener.MINE);
                if (menuTabListenner != null) {
                    menuTabListenner.onTabSelected(TabSelectedListener.MINE);
                }
            }
        }
    };



    /**
     * Swaps the tab's top icon and text colour for the selected or normal ones and sets its
     * selected state.
     */
    private void setStateColor(TextView item, boolean selected) {
        int textColor = getContext().getResources().getColor(R.color.tab_text_color);
        if (selected) {
            textColor = getContext().getResources().getColor(R.color.tab_text_selected_color);
        }

        // Stays 0 for a view that is not one of the three tabs. A resource id of 0 removes the top
        // drawable.
        int icon = 0 ;


        // Tabs are matched by reference to the fields set in onFinishInflate.
        if (item == mThemeTab) {
            icon = selected?R.drawable.ic_theme_selected:R.drawable.ic_theme_selector;

        } else if (item == mWallpaperTab) {
            icon = selected?R.drawable.ic_wallpaper_selected:R.drawable.ic_wallpaper_selector;

        } else if (item == mMineTab) {
            icon = selected?R.drawable.ic_mine_selected:R.drawable.ic_mine_selector;
        }

        item.setCompoundDrawablesWithIntrinsicBounds(0,icon,0,0);
        item.setTextColor(textColor);
        item.setSelected(selected);
    }

    /**
     * The same constants are the input to setSelectionTab and the value passed to onTabSelected.
     */
    public interface TabSelectedListener {
        public static final int THEME = 1;
        public static final int WALLPAPER = 2;
        public static final int MINE = 3;
        void onTabSelected(int id);
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    public void setSelectedListener(TabSelectedListener listenner) {
        menuTabListenner = listenner;
    }
}
