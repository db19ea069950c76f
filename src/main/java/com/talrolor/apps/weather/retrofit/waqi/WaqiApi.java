/*
 * Retrofit interface for the WAQI air-quality geo feed; lat and lng fill the path, e.g. 21.03 and
 * 105.85 give feed/geo:21.03;105.85/.
 */
package com.talrolor.apps.weather.retrofit.waqi;

import com.talrolor.apps.weather.models.waqi.WaqiResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WaqiApi {
    String WAQI_API = "http://api.waqi.info/";

    @GET("feed/geo:{lat};{lng}/")
    Observable<WaqiResponse> getWaqi(@Path("lat") double la, @Path("lng") double ln, @QueryMap Map<String, Object> params);
}
