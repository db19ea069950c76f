/*
 * Lists live wallpapers through LiveWallpaperListAdapter and hands each tapped item its own
 * onClick, with this activity as the argument. Before the system picker opens,
 * onLiveWallpaperPickerLaunch must record which live wallpaper is active. When the picker returns,
 * onActivityResult compares that record with the wallpaper now active. It finishes with RESULT_OK
 * only when they differ. The toolbar's navigation button acts like the Back key.
 */
package com.talrolor.stores.wallpaper.activities;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.launcher.R;

import zalvonor.LiveWallpaperListAdapter;

public class LiveWallpaperActivity extends AActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code matched in onActivityResult; results that carry other codes are ignored.
     */
    public static final int PICK_LIVE_WALLPAPER = 7;

    ListView listView;

    /**
     * Active live wallpaper at picker launch; null if none was live then or if the launch hook was
     * never called.
     */
    private WallpaperInfo mLiveWallpaperInfoOnPickerLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_wallpaper_live);

        listView = (ListView) findViewById(R.id.listview);
        setup();
    }

    void setup() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveWallpaperActivity.this.onBackPressed();
            }
        });

        LiveWallpaperListAdapter adapter = new LiveWallpaperListAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at this position handles the click itself.
        LiveWallpaperListAdapter.LiveWallpaperItem info = (LiveWallpaperListAdapter.LiveWallpaperItem) parent.getItemAtPosition(position);
        info.onClick(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_LIVE_WALLPAPER) {
            final WallpaperManager wm = WallpaperManager.getInstance(this);
            WallpaperInfo oldLiveWallpaper = mLiveWallpaperInfoOnPickerLaunch;
            // getWallpaperInfo returns null when no live wallpaper is active, so cancelling the
            // picker leaves the activity open; going from none to a live one, or from one
            // component to another, finishes it.
            WallpaperInfo newLiveWallpaper = wm.getWallpaperInfo();
            // finish only when a different live wallpaper was chosen in the picker
            if (newLiveWallpaper != null && (oldLiveWallpaper == null ||
                    !oldLiveWallpaper.getComponent().equals(newLiveWallpaper.getComponent()))) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Must be called before the picker starts, or onActivityResult compares against a stale or
     * null baseline.
     */
    public void onLiveWallpaperPickerLaunch() {
        mLiveWallpaperInfoOnPickerLaunch = WallpaperManager.getInstance(this).getWallpaperInfo();
    }
}
