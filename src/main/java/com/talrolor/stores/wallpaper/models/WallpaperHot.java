/*
 * Has the same fields as Wallpaper, stored in the "wallpaper_hot" table.
 */
package com.talrolor.stores.wallpaper.models;

import com.litesuits.orm.db.annotation.Table;

@Table("wallpaper_hot")
public class WallpaperHot extends Wallpaper {
}
