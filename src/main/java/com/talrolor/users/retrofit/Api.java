/*
 * Declares the Retrofit calls for user login and logout. All three target the same GET v2/user
 * path and differ only in the query parameters the caller puts in the map. Each call returns an
 * Observable that wraps the decoded response.
 */
package com.talrolor.users.retrofit;

import com.talrolor.models.AResponse;
import com.talrolor.users.models.User;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Api {
    public static final String MAPI = "https://s1.service.example/mapi/";

    @GET("v2/user")
    Observable<AResponse<User>> loginByFacebook(@QueryMap Map<String, Object> params);

    @GET("v2/user")
    Observable<AResponse<User>> loginByDeviceId(@QueryMap Map<String, Object> params);

    @GET("v2/user")
    Observable<AResponse<ArrayList<Object>>> logoutWithFacebook(@QueryMap Map<String, Object> params);

}
