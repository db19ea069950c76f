/*
 * Retrofit interface for Weather Underground's keyed API, returning Observables of typed
 * responses. The first three methods put the API key, a language code and a city id into the path
 * to fetch a ten-day forecast, an hourly forecast or astronomy data. getLocationByIp takes only
 * the key and queries autoip, so the service locates the request by its IP address.
 */
package com.talrolor.apps.weather.retrofit.wunderground;

import com.talrolor.apps.weather.models.astronomy.AstronomyResponse;
import com.talrolor.apps.weather.models.daily.DailyResponse;
import com.talrolor.apps.weather.models.hourly.HourlyResponse;
import com.talrolor.apps.weather.models.location.LocationResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WundergroundApi {
    String WUNDERGROUND_API = "http://api.wunderground.com/";
    @GET("api/{key}/forecast10day/lang:{language}/q/{cityId}.json")
    Observable<DailyResponse> get10Day(@Path("key") String key, @Path("language") String language, @Path("cityId") String cityId);

    @GET("api/{key}/hourly/lang:{language}/q/{cityId}.json")
    Observable<HourlyResponse> getHourly(@Path("key") String key, @Path("language") String language, @Path("cityId") String cityId);

    @GET("api/{key}/astronomy/lang:{language}/q/{cityId}.json")
    Observable<AstronomyResponse> getAstronomy(@Path("key") String key, @Path("language") String language, @Path("cityId") String cityId);

    @GET("api/{key}/geolookup/q/autoip.json")
    Observable<LocationResponse> getLocationByIp(@Path("key") String key);
}
