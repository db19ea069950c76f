/*
 * Shows the store layout, calls replaceFragment(2) on the embedded StoreFragment, then logs a
 * store-opened-from-wallpaper-icon analytics event on each onCreate, including recreations.
 */
package com.talrolor.stores.wallpaper.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.fragments.StoreFragment;

import zalvonor.AnalyticsTracker;

public class WallpaperStoreActivity extends AActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_wallpaper_layout);
        StoreFragment fragment = (StoreFragment) getFragmentManager().findFragmentById(R.id.store_fragment);
        fragment.replaceFragment(2);

        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_BY_WALLPAPER_ICON);
    }
}
