package com.talrolor.stores;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * WallpaperManager as a device has it, for the store tests: the last picture set is the
 * wallpaper, the desired size is kept, no live wallpaper runs.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager {
    private static Bitmap wallpaper;
    private static int desiredWidth;
    private static int desiredHeight;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage.copy(fullImage.getConfig(), false);
        return 1;
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        desiredWidth = minimumWidth;
        desiredHeight = minimumHeight;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    static Bitmap wallpaper() {
        return wallpaper;
    }

    static int[] desiredSize() {
        return new int[]{desiredWidth, desiredHeight};
    }

    static void reset() {
        wallpaper = null;
        desiredWidth = 0;
        desiredHeight = 0;
    }
}
