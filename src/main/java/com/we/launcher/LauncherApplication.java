/*
 * Application subclass that, in onCreate, sets up crash reporting, default favourites and the
 * launcher singletons, then starts services. It also fetches a country code on a worker thread and
 * subscribes to two messaging topics; onTerminate drops those subscriptions. apply switches the
 * icon pack: it resets the icon scale and offsets, and once the pack is applied it flushes the
 * icon cache. It then reloads the icon bitmap of every app and recent item and relaunches the
 * launcher with an apply action, and the chosen pack is stored in preferences.
 */
package com.we.launcher;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.talrolor.App;
import com.talrolor.apps.weather.services.AlarmService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.we.badge.BadgeService;

import zalvonor.ApiHelper;
import zalvonor.CrashReporting;
import zalvonor.FavoritesLoader;
import zalvonor.DefaultAppManager;
import zalvonor.IconCache;
import zalvonor.IconDatabase;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.Preferences;
import zalvonor.ShortcutInfo;
import zalvonor.SimManager;
import zalvonor.ApplyListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LauncherApplication extends App {
    private String TAG = LauncherApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up before the other start-up steps, so those steps already run
        // with it in place.
        CrashReporting.with(this, new Crashlytics());
        FavoritesLoader.getInstance().loadDefaultFavoritesIfNecessary();

        LauncherPrefs.initialize(this);
        SimManager.getInstance().getPhoneDetails(this, null);
        LauncherAppState.setApplicationContext(this);
        IconDatabase.initialize(this);
        DefaultAppManager.initialization(this);
        LaunchStats.initialize(this);
        initService();

        // resolve the country code from the server, falling back to "VN"
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                URL url;
                HttpURLConnection urlConnection = null;
                try {
                    url = new URL(ApiHelper.url("http://203.0.113.10:8010/checkip"));

                    urlConnection = (HttpURLConnection) url
                            .openConnection();

                    // Reads the whole response body; the trimmed text is stored as the country
                    // code.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    String responseData = getStringFromInputStream(in);

                    _preferences.getString("country_code").set(responseData.trim());

                } catch (Exception e) {
                    // Any failure, such as no network or a non-success response, stores the
                    // fallback code instead.
                    e.printStackTrace();
                    _preferences.getString("country_code").set("VN");
                } finally {
                    // Disconnects in every case, including when the connection could not be read.
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        });
        // The thread is not joined, so onCreate returns before the code is stored and early
        // readers see whatever value was there before.
        mThread.start();
        initFireBase();
    }

    /**
     * Joins all lines with no separators, so "AB" and "CD" on two lines give "ABCD". A read error
     * is only logged, so whatever was read so far is returned, possibly an empty string, and the
     * caller stores that rather than the fallback.
     */
    private static String getStringFromInputStream(InputStream stream) {

        InputStream inputStream = stream;
        String str = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(inputStream));
            while ((str = r.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    // Closing the reader also closes the wrapped stream.
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private void initFireBase() {
        FirebaseMessaging.getInstance().subscribeToTopic("cyber_notification");
        FirebaseMessaging.getInstance().subscribeToTopic("vietdroid_promotion");
    }

    private void initService() {
        // The weather alarm service starts only when this preference is true, which is its
        // default; the badge service always starts.
        if ((Boolean) _preferences.getBoolean("weatehr_enable_notification", true).get())
            startService(new Intent(_this, AlarmService.class));
        startService(new Intent(this, BadgeService.class));
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        LauncherAppState.getInstance().onTerminate();
        FirebaseMessaging.getInstance().unsubscribeFromTopic("cyber_notification");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietdroid_promotion");
    }

    @Override
    public void apply(final int pack, final String packName) {
        // The all-apps list is held raw and cast to ShortcutInfo items in the listener below.
        final ArrayList apps = LauncherAppState.getInstance().getModel().getAllAppsList().data;
        final ArrayList<ShortcutInfo> recent = LauncherAppState.getInstance().getModel().sRecentItems;
        final Preferences preferences = App.getPreferences();
        // Resets icon scale to 1 and both offsets to 0 before the new pack is applied.
        preferences.getFloat("ic_scale", 0f).set(Float.valueOf(1));
        preferences.getFloat("ic_offsetX", 0f).set(0f);
        preferences.getFloat("ic_offsetY", 0f).set(0f);

        final IconCache iconCache = LauncherAppState.getInstance().getIconCache();
        // Asks the runtime to collect garbage twice before the pack is applied.
        System.gc();
        System.gc();

        iconCache.getHelper().apply(packName, packName, pack, new ApplyListener() {
            @Override
            public void onApplied() {
                // Flushing first makes the getIcon calls below load icons under the new pack
                // rather than return cached ones.
                iconCache.flush();
                for (ShortcutInfo component : (ArrayList<ShortcutInfo>) apps) {
                    component.iconBitmap = iconCache.getIcon(component.getIntent());
                }
                for (ShortcutInfo shortcutInfo : recent) {
                    shortcutInfo.iconBitmap = iconCache.getIcon(shortcutInfo.getIntent());
                }
                // Relaunches the launcher with the apply action once every bitmap has been
                // refreshed.
                Launcher.lauching(App.getContext(), "android.intent.action.APPLY");
            }
        });

        // These preferences are written right after the apply call, without waiting for onApplied;
        // the pack name is stored as both the directory and the id.
        final Preferences applyPreferences = App.getPreferences();
        applyPreferences.getString("THEM_APPLY_DIR").set(packName);
        applyPreferences.getInteger("THEM_APPLY_TYPE").set(pack);
        applyPreferences.getString("THEM_APPLY_ID").set(packName);
    }
}
