package com.we.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talrolor.apps.launcher.R;

/**
 * Picks a wallpaper from a strip along the bottom of the screen that holds the downloaded
 * wallpapers (with the gallery, live and default entries). The strip is kept above the navigation
 * bar by the root view, which hands it the bottom inset.
 */
public class WallpaperPickerActivity extends Activity {

    private View mWallpaperStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_picker);
        mWallpaperStrip = findViewById(R.id.wallpaper_strip);
    }

    public void setWallpaperStripYOffset(int offset) {
        mWallpaperStrip.setPadding(mWallpaperStrip.getPaddingLeft(), mWallpaperStrip.getPaddingTop(),
                mWallpaperStrip.getPaddingRight(), offset);
    }
}
