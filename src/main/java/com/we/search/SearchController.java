package com.we.search;

import android.content.Context;

import zalvonor.AppConfig;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.NetworkUtils;

/**
 * Singleton created on the first getController call.
 */
public class SearchController {

    private static SearchController controller;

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
     * 1800. With no stored time, the default 0 makes the whole epoch count as elapsed.
     */
    public void requestTrending() {
        Context context = LauncherAppState.getInstance().getContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            AppConfig.getConfig();
            int interval = LauncherPrefs.getInt("trending.delay.interval.request.minute");
            LauncherPrefs.getInstance();
            long lasttime = LauncherPrefs.getLong(GET_DATA_LAST_TIME, 0);
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lasttime >= (interval * 60)) {
                doRequestTrending(context);
            }
        }
    }

    private void doRequestTrending(Context context) {
    }

}
