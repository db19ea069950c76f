/*
 * Opens the store directly on its theme tab. replaceFragment(1) needs the StoreFragment found in
 * the inflated layout, so it runs after setContentView. The entry into the store is logged as an
 * analytics event.
 */
package com.talrolor.stores.theme.activities;

import android.app.FragmentManager;
import android.os.Bundle;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.fragments.StoreFragment;

import zalvonor.AnalyticsTracker;

/**
 * Theme Store Activity
 */
public class ThemeStoreActivity extends AActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_activity_theme_layout);

        FragmentManager fragmentManager = getFragmentManager();
        StoreFragment fragment = (StoreFragment) fragmentManager.findFragmentById(R.id.store_fragment);
        // open the theme tab
        fragment.replaceFragment(1);
        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_BY_THEME_ICON);
    }
}
