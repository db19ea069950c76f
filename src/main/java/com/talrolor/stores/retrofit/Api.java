/*
 * Declares the store's Retrofit GET endpoints for wallpapers and themes. Each takes its query
 * string from a parameter map and returns an RxJava Observable. The wallpaper and theme paths each
 * serve several operations, so the map selects among them. ThemeDetailFragment, for example,
 * reports a download through getThemeV2 with method set to download.
 */
package com.talrolor.stores.retrofit;

import com.talrolor.models.AResponse;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.theme.models.ThemeHot;
import com.talrolor.stores.wallpaper.models.WallpaperHot;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Api Interface
 */
public interface Api {

    String MAPI_V1 = "http://s1.launchergroup.example/mapi/v1/";
    String STATIC = "http://static.launchergroup.example/";

    String METHOD_GETBYCATEGORY = "getbycat";
    boolean IS_LIVE = true;

    int MAX_ITEM_PER_PAGE = 20;

    @GET("wallpaper")
    Observable<AResponse<List<WallpaperHot>>> getWallpapers(@QueryMap Map<String, Object> params);

    @GET("wallpaper")
    Observable<String> wallpaperViewed(@QueryMap Map<String, Object> params);

    @GET("theme")
    Observable<AResponse<List<ThemeHot>>> getThemeV2(@QueryMap Map<String, Object> params);

    @GET("theme")
    Observable<AResponse<Theme>> getDetail(@QueryMap Map<String, Object> params);
}
