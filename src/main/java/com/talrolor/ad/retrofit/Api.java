/*
 * Declares one Retrofit GET call to v3/news, with the caller's map sent as query parameters; the
 * result arrives as an RxJava Observable of an AResponse holding a PromotionApp list.
 */
package com.talrolor.ad.retrofit;

import com.talrolor.ad.models.PromotionApp;
import com.talrolor.models.AResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Api {

    String NEWS_API= "http://news.publisher.example/mapi/";

    @GET("v3/news")
    Observable<AResponse<ArrayList<PromotionApp>>> requestMetaAd(@QueryMap Map<String, Object> options);
}
