/*
 * Retrofit service interface for the app's weather, key, news and location endpoints, plus Google
 * Places search. It also holds base-URL and broadcast-action constants. Each method sends a GET
 * whose whole query comes from a map and returns an RxJava Observable. Paths are relative, so they
 * resolve against the base URL the Retrofit instance is built with; AlarmService builds it from
 * W_API.
 */
package com.talrolor.apps.weather.retrofit;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.search.Prediction;
import com.talrolor.apps.weather.models.search.WPlace;
import com.talrolor.apps.weather.models.search.WSearchPlace;
import com.talrolor.apps.weather.models.search.WSearchResponse;
import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Api {
    /**
     * ACTION_WEATHER_CHANGE_CURRENT and ACTION_WEATHER_CHANGED hold the same string, so a receiver
     * filtering on either one gets broadcasts sent with both.
     */
    String ACTION_WEATHER_CHANGE_CURRENT = "com.talrolor.action.WEATHER_CHANGED";
    String ACTION_WEATHER_NO_LOCATION = "com.talrolor.action.WEATHER_NO_LOCATION";
    String ACTION_WEATHER_CHANGED = "com.talrolor.action.WEATHER_CHANGED";
    String ALARM_WAKEUP = "com.talrolor.action.ALARM_WAKEUP";
    String W_API = "http://api.weather-service.example/mapi/";
    String NEWS_API = "http://api.weather-service.example/mapi/";
    String NEWS_DETAIL_API = "http://api.weather-service.example/mapi/";
    String NEWS_API_SEARCH = "https://maps.googleapis.com/maps/api/place/";
    /**
     * Several methods share a path and differ only in the response type they parse; the query map
     * selects the server's answer, as AlarmService does with its method key for this call.
     */
    @GET("v3/weather")
    Observable<AResponse<Weather>> getWeather(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Key>> reportKey(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Area>> getWeatherByLocation(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Key>> getGoogleKey(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<List<Object>>> getNewses(@QueryMap Map<String, Object> params);

    @GET("v3/weather")
    Observable<AResponse<Integer>> acceptGetLocationByIpAddress(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<Object>> getNewsDetail(@QueryMap Map<String, Object> params);

    @GET("location")
    Observable<AResponse<List<Area>>> searchLocation(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Weather>> getKey(@QueryMap Map<String, Object> params);

    /**
     * Against NEWS_API_SEARCH these relative paths resolve to the Places autocomplete and details
     * endpoints.
     */
    @GET("autocomplete/json")
    Observable<WSearchResponse<ArrayList<Prediction>>> getPrediction(@QueryMap Map<String, Object> params);

    @GET("details/json")
    Observable<WSearchPlace<WPlace>> getPlaceFromReferences(@QueryMap Map<String, Object> params);
}
