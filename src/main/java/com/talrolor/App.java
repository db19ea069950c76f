/*
 * Android application object: on start it opens a private preferences file, passes each preference
 * change on to listeners that other code registers, and creates a LiteOrm database with a hook
 * that runs once on first launch. It then starts several helpers, and a Firebase Remote Config
 * fetch whose values are activated only if the fetch succeeds. The static fields give other code
 * the app instance, the preferences wrapper and the ORM. They stay null until onCreate has run.
 */
package com.talrolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import zalvonor.LauncherPrefs;
import android.support.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.we.base.info.DeviceInfo;

import zalvonor.AppConfig;
import zalvonor.AppHost;
import com.talrolor.apps.launcher.R;
import zalvonor.AppStarter;
import zalvonor.ContextHelper;
import zalvonor.LocationTracker;
import zalvonor.Preferences;
import zalvonor.UserController;

import java.util.ArrayList;

public class App extends MultiDexApplication implements AppHost {


    /**
     * These static fields are assigned in onCreate, so the static getters below return null if
     * called before it runs.
     */
    protected static Preferences _preferences;
    protected static App _this;
    protected static LiteOrm _liteOrm;
    private SharedPreferences preferences;
    private FirebaseApp _firebaseApp;
    private static final int DB_VERSION = 1;


    /**
     * Filled through addListener, which skips an entry already present. Each entry is called by
     * _preferenceChangeListener.
     */
    public ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> _preferenceChangeListeners;

    public App() {
        _preferenceChangeListeners = new ArrayList<>();
    }


    /**
     * Uses equals through contains, so adding the same listener twice still leaves one entry and
     * it is called once per change.
     */
    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (!_preferenceChangeListeners.contains(listener))
            _preferenceChangeListeners.add(listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        _preferenceChangeListeners.remove(listener);
    }

    /**
     * Only this one object is registered with SharedPreferences. SharedPreferences holds
     * registered listeners weakly, so keeping it in a field keeps it alive. It forwards each
     * change to every listener in the list.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener _preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // An indexed loop rereads size on each pass. An exception from one listener is printed
            // and the rest are still called.
            for (int i = 0; i < _preferenceChangeListeners.size(); i++) {
                try {
                    SharedPreferences.OnSharedPreferenceChangeListener listener = _preferenceChangeListeners.get(i);
                    if (listener != null)
                        listener.onSharedPreferenceChanged(sharedPreferences, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };


    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs right after the base context is attached, which is before onCreate.
        ContextHelper.attach(this);
    }

    public static AppHost getApp() {
        return _this;
    }

    public static Context getContext() {
        return _this;
    }

    public static Preferences getPreferences() {
        return _preferences;
    }

    public static LiteOrm getLiteOrm() {
        return _liteOrm;
    }


    /**
     * Called once, on the first launch, from onCreate. It is guarded there by the DB_CREATED
     * preference.
     */
    @Override
    public void onCreateDB() {

    }

    /**
     * Reached only through _listener when LiteOrm reports a database version change.
     */
    @Override
    public void onUpdateDB(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }


    @Override
    public String getDatabaseName() {
        return "cyber.db";
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }


    @Override
    public void apply(int version, String changelog) {

    }


    @Override
    public void onCreate() {
        super.onCreate();

        _this = this;

        // Private preferences file, named by LauncherPrefs. Changes are forwarded through
        // _preferenceChangeListener.
        preferences = getSharedPreferences(LauncherPrefs.getSharedPreferencesKey(), MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(_preferenceChangeListener);
        _preferences = Preferences.of(preferences);

        // The ORM is static, so this guard keeps it to one instance per process.
        if (_liteOrm == null) {
            _liteOrm = LiteOrm.newSingleInstance(new DataBaseConfig(_this, getDatabaseName(), false, DB_VERSION, _listener));
            // DB_CREATED defaults to false. On the first launch onCreateDB runs, and DB_CREATED
            // and DB_EMPTY are both set to true. Later launches read true and skip this block.
            if (!(Boolean) _preferences.getPreference("DB_CREATED", false).get()) {
                onCreateDB();
                _preferences.getPreference("DB_CREATED").set(true);
                _preferences.getPreference("DB_EMPTY").set(true);
            }
        }

        // Runs after _this, _preferences and _liteOrm are set, so these initializers see non-null
        // values from the static getters.
        AppConfig.getConfig().makeDefault(this);
        DeviceInfo.initialize(_this);
        UserController.getInstance();
        LocationTracker.initialize(this);
        AppStarter.start(_this);

        AppEventsLogger.activateApp(this);

        _firebaseApp = FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // 900 × 1000 = 900,000 ms. Cached values younger than that are used instead of a network
        // fetch.
        long cacheExpiration = 900 * 1000; // 15 minutes in milliseconds
        //  Developer mode fetches without caching
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Fetched values are not used until activateFetched runs on success. A failed fetch leaves
        // the defaults or earlier active values in place.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }


    /**
     * Field initializers run at construction, so this listener already exists when onCreate passes
     * it to DataBaseConfig, even though it is declared later.
     */
    private SQLiteHelper.OnUpdateListener _listener = new SQLiteHelper.OnUpdateListener() {
        @Override
        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpdateDB(db, oldVersion, newVersion);
        }
    };



    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated processes.
        _preferenceChangeListeners.clear();
        preferences.unregisterOnSharedPreferenceChangeListener(_preferenceChangeListener);
    }

    public FirebaseApp getFirebaseApp() {
        return _firebaseApp;
    }

}
