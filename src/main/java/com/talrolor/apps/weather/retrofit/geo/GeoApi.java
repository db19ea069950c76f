/*
 * Retrofit interface for Google's geocoding endpoint: getAddrestByLocation sends its query map to
 * GMAP_API plus json and parses a GeoResponse.
 */
package com.talrolor.apps.weather.retrofit.geo;

import com.talrolor.apps.weather.models.geo.GeoResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GeoApi {
    String GMAP_API = "https://maps.googleapis.com/maps/api/geocode/";

    @GET("json")
    Observable<GeoResponse> getAddrestByLocation(@QueryMap Map<String, Object> params);
}
