/*
 * Hosts the store's tab bar and swaps the content container between theme, wallpaper and
 * downloaded fragments. A MenuTab tap, or a direct call from the owning activity, goes through
 * replaceFragment. That method highlights the tab and, only when the fragment in R.id.content is
 * not already of the wanted type, replaces it and logs an analytics event. replaceFragment depends
 * on mMenuTab, which is set in onViewCreated, so an earlier call ends in the catch block without
 * switching.
 */
package com.talrolor.stores.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;
import com.we.store.MenuTab;

import zalvonor.AnalyticsTracker;
import zalvonor.BaseFragment;
import zalvonor.DownloadedFragment;
import zalvonor.ThemeStoreFragment;
import zalvonor.WallpaperTabsFragment;

/**
 * Store Fragment
 * This fragment holds and controls navigation of all tab inner.
 */
public class StoreFragment extends BaseFragment {

    /**
     * Set in onViewCreated and null until then.
     */
    protected MenuTab mMenuTab;

    /**
     * Each of these fields is overwritten with a fresh instance every time its tab is switched to.
     */
    private WallpaperTabsFragment _wallaperFragment;
    private ThemeStoreFragment _themeFragment;
    private DownloadedFragment _downloadedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMenuTab = (MenuTab) view.findViewById(R.id.menu_tab);
        mMenuTab.setSelectedListener(new MenuTab.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                replaceFragment(position);
            }
        });
    }

    /**
     * Entry point for tab taps; it asks for no animation.
     */
    public void replaceFragment(int position) {
        replaceFragment(position, false);
    }

    public void replaceFragment(int position, boolean hasAnimation) {
        // Negative positions are ignored. Positions other than 1, 2 and 3 still move the tab
        // highlight but match no case, so the content stays as it is.
        if (position < 0) {
            return;
        }
        try {
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            Bundle b = new Bundle();
            b.putInt("ARG_CATEGORY", 101);
            // The highlight is set before the type check, so re-selecting the current tab still
            // updates MenuTab without touching the content.
            mMenuTab.setSelectionTab(position);
            // The fragment now occupying R.id.content decides whether a swap is needed. The cast
            // assumes that fragment is a BaseFragment.
            BaseFragment current = (BaseFragment) fragmentManager.findFragmentById(R.id.content);
            switch (position) {
                case 1:
                    // Example: with a ThemeStoreFragment showing, position 1 skips the transaction
                    // and the analytics event. Position 2 detaches the theme fragment and replaces
                    // it with a new WallpaperTabsFragment.
                    if (current == null || !(current instanceof ThemeStoreFragment)) {
                        if (current != null) mTransaction.detach(current);
                        _themeFragment = new ThemeStoreFragment();
                        mTransaction.replace(R.id.content, _themeFragment);
                        // The transaction is committed only inside a branch that swaps, so
                        // selecting an unchanged tab leaves it uncommitted.
                        mTransaction.commit();
                        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_THEME_CLICK);
                    }
                    break;
                case 2:
                    if (current == null || !(current instanceof WallpaperTabsFragment)) {
                        if (current != null) mTransaction.detach(current);
                        _wallaperFragment = new WallpaperTabsFragment();
                        mTransaction.replace(R.id.content, _wallaperFragment);
                        mTransaction.commit();
                        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_WALLPAPER_CLICK);
                    }
                    break;
                case 3:
                    if (current == null || !(current instanceof DownloadedFragment)) {
                        if (current != null) mTransaction.detach(current);
                        _downloadedFragment = new DownloadedFragment();
                        mTransaction.replace(R.id.content, _downloadedFragment);
                        mTransaction.commit();
                        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_MINE_CLICK);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
