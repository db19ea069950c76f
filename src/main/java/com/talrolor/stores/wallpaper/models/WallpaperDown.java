/*
 * A Wallpaper copy kept in its own "wallpaper_downloaded" table, so downloaded items are stored
 * apart from the base table.
 */
package com.talrolor.stores.wallpaper.models;

import com.litesuits.orm.db.annotation.Table;

@Table("wallpaper_downloaded")
public class WallpaperDown extends Wallpaper {

    public WallpaperDown() {
        super();
    }

    /**
     * Copies every field except modified, which stays 0 until set.
     */
    public WallpaperDown(Wallpaper wallpaper) {
        super();
        id = wallpaper.id;

        countView = wallpaper.countView;
        countDown = wallpaper.countDown;
        countLike = wallpaper.countLike;

        thumb = wallpaper.thumb;
        full = wallpaper.full;
        sizePixels = wallpaper.sizePixels;
        sizeMb = wallpaper.sizeMb;

        res = wallpaper.res;
    }
}
