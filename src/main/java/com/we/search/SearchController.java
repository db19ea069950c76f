package com.we.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.talrolor.models.AResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalvonor.ApiHelper;
import zalvonor.AppConfig;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.Logger2;
import zalvonor.NetworkUtils;

/**
 * Singleton created on the first getController call.
 */
public class SearchController {

    private static SearchController controller;
    private TrendingApi _api;
    /** True while a fetch runs (until its list is stored or it fails): one fetch at a time. */
    private volatile boolean _fetching;

    private SearchController() {
    }

    public static SearchController getController() {
        if (controller == null) {
            controller = new SearchController();
        }
        return controller;
    }

    public final static String GET_DATA_LAST_TIME =
            "we://trending.getdata.lasttime";

    /**
     * Requests trending data only when the network is up and the configured number of minutes has
     * passed. The stored time is in seconds, so an interval of 30 needs currentTime - lasttime >=
     * 1800. With no stored time, the default 0 makes the whole epoch count as elapsed. None
     * starts while one is running.
     */
    public void requestTrending() {
        Context context = LauncherAppState.getInstance().getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            AppConfig.getConfig();
            int interval = LauncherPrefs.getInt("trending.delay.interval.request.minute");
            LauncherPrefs.getInstance();
            long lasttime = LauncherPrefs.getLong(GET_DATA_LAST_TIME, 0);
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lasttime >= (interval * 60) && !_fetching) {
                _fetching = true;
                doRequestTrending(context);
            }
        }
    }

    /**
     * Fetches the trending list on the network pool and puts it in place of the stored one
     * (SearchSettings.Trend). The time is stored only when a list arrives, so a failed request is
     * tried again on the next call.
     */
    private void doRequestTrending(final Context context) {
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                if (_api == null) {
                    _api = ApiHelper.getRetrofit(TrendingApi.MAPI).create(TrendingApi.class);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("method", TrendingApi.METHOD_TRENDING_GET);
                _api.getTrending(ApiHelper.makeParams(params)).subscribeOn(Schedulers.io()).map(new Function<AResponse<List<TrendingInfo>>, List<TrendingInfo>>() {
                    @Override
                    public List<TrendingInfo> apply(AResponse<List<TrendingInfo>> obj) throws Exception {
                        List<TrendingInfo> resp = obj.getData();
                        return resp == null ? new ArrayList<TrendingInfo>() : resp;
                    }
                }).observeOn(Schedulers.io()).subscribe(new Consumer<List<TrendingInfo>>() {
                    @Override
                    public void accept(List<TrendingInfo> data) throws Exception {
                        saveTrending(context, data);
                        LauncherPrefs.setLong(GET_DATA_LAST_TIME, System.currentTimeMillis() / 1000);
                        _fetching = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        Logger2.e("SearchController", "requestTrending: " + t);
                        _fetching = false;
                    }
                });
            }
        });
    }

    private void saveTrending(Context context, List<TrendingInfo> data) {
        ContentResolver cr = context.getContentResolver();
        ContentValues[] rows = new ContentValues[data.size()];
        for (int i = 0; i < data.size(); i++) {
            TrendingInfo info = data.get(i);
            ContentValues values = new ContentValues();
            values.put(SearchSettings.Trend.DATA, info.data);
            values.put(SearchSettings.Trend.DATE, info.date);
            values.put(SearchSettings.Trend.ICON, info.icon);
            values.put(SearchSettings.Trend.LINK, info.link);
            values.put(SearchSettings.Trend.TYPE, info.type);
            rows[i] = values;
        }
        cr.delete(SearchSettings.Trend.CONTENT_URI_NO_NOTIFY, null, null);
        cr.bulkInsert(SearchSettings.Trend.CONTENT_URI, rows);
    }

}
