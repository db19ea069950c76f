/*
 * Declares Retrofit endpoints that return RxJava Observables, plus base URLs and server
 * method-name constants. Each relative path resolves against the base URL of the Retrofit instance
 * that builds the service. getStaticConfigV2 and getNotificationConfigV2 share one path template
 * and differ only in the type the converter builds from the body.
 */
package com.talrolor.configs;

import com.talrolor.configs.models.ConfigInfo;
import com.talrolor.configs.models.JsonConfigInfo;
import com.talrolor.configs.models.NotificationInfo;
import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IApi {
    final boolean IS_LIVE = true;


    // SysData

    final String STATIC = "http://static.api.example/";


    // News
    final String NEWS_API = "http://news.api.example/mapi/";
    final int MAX_ITEM_PER_PAGE = 20;

    final String METHOD_CONFIG_GETMAINCONFIG_V2 = "config_getmainconfig_v2";
    @GET("config_v2/{name}")
    @Headers({"Accept-Encoding: text", "Content-Type: application/text;charset=utf-8", "Accept: application/text"})
    Observable<JsonConfigInfo> getStaticConfigV2(@Path("name") String name);

    /**
     * Same path as getStaticConfigV2, but the body must hold a top-level JSON array to become this
     * list.
     */
    @GET("config_v2/{name}")
    Observable<List<NotificationInfo>> getNotificationConfigV2(@Path("name") String name);

    //---------------------------------------- CONFIG --------------------------------------------//
    final String MAPI = "http://s1.api.example/mapi/";
    final String MAPI_V1 = "http://s1.api.example/mapi/v1/";

    final String METHOD_SEARCH_BY_AREA = "search_bycityname";
    final String METHOD_GET_WEATHER_BY_AREA = "get_weatherbycityid";
    final String METHOD_GET_WEATHER_BY_LOCATION = "get_weatherbylocation";

    final String METHOD_THEME_GETBYCATEGORY_V2 = "getbycat";

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value.
     */
    @GET("config")
    Observable<AResponse<ConfigInfo>> getConfigV2(@QueryMap Map<String, Object> map);
    //---------------------------------------- CONFIG --------------------------------------------//

    //---------------------------------------- MARKET --------------------------------------------//

    @GET("market")
    Observable<AResponse<List<Object>>> getCategorize(@QueryMap Map<String, Object> map);

    //---------------------------------------- MARKET --------------------------------------------//
}
