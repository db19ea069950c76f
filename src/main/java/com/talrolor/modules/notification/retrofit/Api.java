/*
 * Retrofit service that POSTs a parameter map as query parameters to the "firebase" path and emits
 * the wrapped string-list response as an RxJava Observable.
 */
package com.talrolor.modules.notification.retrofit;

import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface Api {

    String MAPI = "http://s1.api.example/mapi/";

    @POST("firebase")
    Observable<AResponse<ArrayList<String>>> sendTokenToServer(@QueryMap Map<String, Object> params);
}
