/*
 * Hosts the wallpaper detail fragment declared in its layout and passes it the wallpaper list and
 * starting index from the launching intent's ARG_WALLPAPER and ARG_POSITION extras. A missing
 * position defaults to 0, the first page.
 */
package com.talrolor.stores.wallpaper.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.wallpaper.fragments.WallpaperDetailFragment;
import com.talrolor.stores.wallpaper.models.Wallpaper;

public class WallpaperDetailActivity extends AActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_wallpaper_detail);
        WallpaperDetailFragment fragment = (WallpaperDetailFragment) getFragmentManager().findFragmentById(R.id.detail_fragment);
        fragment.setInfos(getIntent().<Wallpaper>getParcelableArrayListExtra("ARG_WALLPAPER"),
                getIntent().getIntExtra("ARG_POSITION", 0));
    }
}
