/*
 * Declares Retrofit calls that all send a GET to the same relative path "v2/luckyspin", so only
 * the query map decides which server action runs. The methods differ only in the type the response
 * body is parsed into. Each returns an RxJava Observable of an AResponse wrapping that type.
 */
package com.talrolor.games.luckyspin.retrofit;

import com.talrolor.games.luckyspin.model.LuckyData;
import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.models.AResponse;
import com.talrolor.users.models.User;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Api {
    /**
     * Relative paths such as "v2/luckyspin" resolve against this base when it is given to a
     * Retrofit builder.
     */
    public static final String MAPI = "http://s1.spin-api.example/mapi/";

    @GET("v2/luckyspin")
    Observable<AResponse<LuckyData>> getGameInfo(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<UserInfo>> spinner(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<LuckyData>> luckVideo(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<User>> shareInGame(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<ArrayList<LuckyPhoneCard>>> luckyHistory(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<RewardItem>> luckyExchangepointtogift(@QueryMap Map<String, Object> map);

    @GET("v2/luckyspin")
    Observable<AResponse<RewardItem>> exchangeLuckyToGift(@QueryMap Map<String, Object> map);
}
