/*
 * Declares the Retrofit endpoints for news content. Each method sends a GET whose query string
 * comes entirely from the passed map, and yields an RxJava Observable. Most methods share the
 * v2/news path, so the entries in the map are what tell those requests apart. getNewsById is the
 * only method that uses the plain news path.
 */
package com.talrolor.news.retrofit;

import com.talrolor.models.AResponse;
import com.talrolor.news.models.Celebrity;
import com.talrolor.news.models.News;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Api {
    /**
     * Constant base URL; the relative paths below resolve against whatever base the Retrofit
     * builder is given.
     */
    String NEWS = "http://news.launchergroup.example/mapi/";

    @GET("v2/news")
    Observable<AResponse<ArrayList<Celebrity>>> getAllCelebrity(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<Celebrity>>> getCelebrity(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<String>>> likeNews(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<String>>> viewNews(@QueryMap Map<String, Object> params);

    @GET("news")
    Observable<AResponse<News>> getNewsById(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<List<News>>> getNewsByCategory(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<News>>> getNewsByCategory1(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<AResponse<ArrayList<News>>> searchCelebrity(@QueryMap Map<String, Object> params);

    @GET("v2/news")
    Observable<Observable<Boolean>> addFollow(@QueryMap Map<String, Object> object);

    @GET("v2/news")
    Observable<Observable<Boolean>> deletefollow(@QueryMap Map<String, Object> object);
}
