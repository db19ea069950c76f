/*
 * Wraps a Theme as a record in the theme_downloaded table, so downloaded themes are kept apart
 * from the other theme tables.
 */
package com.talrolor.stores.theme.models;

import com.litesuits.orm.db.annotation.Table;

@Table(value = "theme_downloaded")
public class ThemeDown extends Theme {

    public ThemeDown() {
    }

    /**
     * Copies each listed field from the given theme so the new record starts as a copy of it.
     */
    public ThemeDown(Theme theme) {
        this.id = theme.id;
        this.title = theme.title;
        this.countDownloaded = theme.countDownloaded;
        this.category = theme.category;
        this.appId = theme.appId;
        this.type = theme.type;
        this.thumb = theme.thumb;
        this.wallpaper = theme.wallpaper;
        this.screenshots = theme.screenshots;
        this.thumbs = theme.thumbs;
        this.state = theme.state;
        this.dir = theme.dir;
    }
}
