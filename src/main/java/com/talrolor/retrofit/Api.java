/*
 * Declares POST endpoints for install tracking, daily-use tracking, a country lookup by IP and an
 * ID submission, each returning an RxJava Observable. The methods that take a map send it as query
 * parameters, and C_MAPI is their base address.
 */
package com.talrolor.retrofit;

import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Api Interface
 */
public interface Api {

    String C_MAPI = "http://203.0.113.10:8010/";

    @POST("test")
    Observable<AResponse<Object>> trackingInstall(@QueryMap Map<String, Object> params);

    @POST("test")
    Observable<AResponse<Object>> trackingUsedDay(@QueryMap Map<String, Object> params);

    @POST("checkip")
    Observable<String> getCountryByIp();

    @POST("send_id")
    Observable<Object> sendIdToViettel(@QueryMap Map<String, Object> params);
}
