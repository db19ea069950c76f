/*
 * Retrofit interface that fetches ipinfo.io's JSON about the requesting IP address as an IpInfo,
 * passing any query parameters.
 */
package com.talrolor.apps.weather.retrofit.ipinfo;

import zalvonor.IpInfo;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IpinfoApi {
    String IPINFO_API = "https://ipinfo.io/";

    @GET("json")
    Observable<IpInfo> getLocationInfo(@QueryMap Map<String, Object> params);
}
