package com.we.search;

import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The trending searches of the app's backend: the entries of the caller's language (lang), most
 * searched first, at most limit of them.
 */
public interface TrendingApi {
    String MAPI = "http://s1.api.example/mapi/";

    String METHOD_TRENDING_GET = "trending_get";

    @GET("trending")
    Observable<AResponse<List<TrendingInfo>>> getTrending(@QueryMap Map<String, Object> params);
}
