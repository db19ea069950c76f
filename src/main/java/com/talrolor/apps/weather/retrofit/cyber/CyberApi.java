/*
 * Second Retrofit interface on the same weather service paths, returning RxJava Observables of
 * AResponse; every method takes its query from a map, and only postWeatherToCyber also sends a
 * body.
 */
package com.talrolor.apps.weather.retrofit.cyber;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CyberApi {
    String NEWS_API = "http://api.weather-service.example/mapi/";
    /**
     * Unlike Api.NEWS_API_SEARCH, this base already ends in autocomplete/, so relative paths
     * resolve beneath that endpoint.
     */
    String NEWS_API_SEARCH = "https://maps.googleapis.com/maps/api/place/autocomplete/";
    @GET("v4/weather")
    Observable<AResponse<String>> getWeatherToCyber(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Area>> getWeatherByLocation(@QueryMap Map<String, Object> params);

    /**
     * POSTs the Weather as the request body, serialized by the Retrofit instance's converter, with
     * the map sent as query parameters.
     */
    @POST("v4/weather")
    Observable<AResponse<ArrayList<String>>> postWeatherToCyber(@Body Weather weather, @QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<Object>>> getNewsByCategory(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Key>> getGoogleKey(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Key>> getKey(@QueryMap Map<String, Object> params);

    @GET("v4/weather")
    Observable<AResponse<Key>> getWundergroudKey(@QueryMap Map<String, Object> params);
}
