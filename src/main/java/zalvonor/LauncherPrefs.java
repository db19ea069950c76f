/*
 * Keeps app settings in one private SharedPreferences file and exposes static typed getters and
 * setters over it, plus a singleton that holds the app's version name and code. initialize must
 * run once before getInstance, getVersionCode and the many accessors that call getInstance only to
 * enforce that order; a second call throws. Every read and write reopens the file through
 * App.getContext(), not the context handed to initialize. Changes to the file reach the shared
 * sListener, which forwards them to each listener added with addListener. The indexed url, id and
 * fileName slots are read back as lists that line up by index.
 */
package zalvonor;

import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talrolor.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LauncherPrefs {
    public final static String KEY_ID = "id";
    public final static String KEY_FILENAME ="fileName";
    public final static String KEY_URL ="url";
    public final static String KEY_FIRST_DOWNLOAD ="firtDownload";
    public final static String KEY_FIRST_DOWNLOADED ="firtDownloaded";
    public final static int URL_COUNT = 1;
    private final static String SHARED_PREFERENCES_KEY = "com.talrolor.launcher.prefs";
    /**
     * Set only by initialize; getInstance throws IllegalStateException while it is null.
     */
    private static LauncherPrefs sInstance;

    /**
     * Guards the fan-out loop in sListener so dispatches of separate changes run one at a time.
     */
    private static final Object mLocked = new Object();
    /**
     * Listeners notified of every change to the preferences file; addListener skips one already
     * present by equals, so each is called at most once per change.
     */
    public static ArrayList<OnSharedPreferenceChangeListener> sListeners = new ArrayList<OnSharedPreferenceChangeListener>();

    public static void addListener(OnSharedPreferenceChangeListener sListener) {
        if (!sListeners.contains(sListener))
            sListeners.add(sListener);
    }

    public static void removeListener(OnSharedPreferenceChangeListener sListener) {
        sListeners.remove(sListener);
    }

    /**
     * Registered with the preferences once in initialize; holding it in a static field keeps it
     * strongly reachable, since SharedPreferences keeps registered listeners only weakly.
     */
    public static OnSharedPreferenceChangeListener sListener = new OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences arg0,
                String arg1) {
            synchronized(mLocked) {
                // The size is read on every pass, so the loop follows the list as it stands at
                // each step.
                for (int i = 0; i < sListeners.size(); i++) {
                    // Each listener gets its own try, so an exception is printed and the remaining
                    // listeners are still called; null entries are skipped.
                    try {
                        OnSharedPreferenceChangeListener listner = sListeners.get(i);
                        if (listner != null) {
                            listner.onSharedPreferenceChanged(arg0, arg1);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        
    };
    
    /**
     * The listener is registered before sInstance is set, which works because getPreferences needs
     * only App.getContext(). A second call throws IllegalStateException, so this must run exactly
     * once.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        LauncherPrefs.getPreferences().registerOnSharedPreferenceChangeListener(sListener);
        sInstance = new LauncherPrefs(context);
    }

    /**
    * Public access to the singleton. You must call {@link #initialize(android.content.Context)}
    * before this method otherwise an {@link IllegalStateException} will be thrown.
    *
    * @return The singleton instance.
    */
    public static synchronized LauncherPrefs getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * MODE_PRIVATE keeps the file to this app, and the name is always SHARED_PREFERENCES_KEY, so
     * every accessor in the class shares the same store.
     */
    public static SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultVal when the key is absent; getString(key) passes an empty string, so a
     * missing key and a stored empty string read the same.
     */
    public static String getString(String key, String defaultVal) {
        String val = defaultVal;
        final SharedPreferences pref = getPreferences();
        if (pref != null)
            val = pref.getString(key, defaultVal);
        return val;
    }

    public static Set<String> getStringSet(final String key, Set<String> defaultVal) {
        final SharedPreferences pref = getPreferences();
        Set<String> val = defaultVal;
        if (pref != null)
            val = pref.getStringSet(key, defaultVal);
        return val;
    }

    /**
     * The write is wrapped in a Runnable and passed to BackgroundHelper.getHelper().doBackground,
     * so when it lands depends on that helper, unlike setString, which commits before returning.
     */
    public static void setStringSet(final String key, final Set<String> values) {
        BackgroundHelper.getHelper().doBackground(new Runnable() {
            @Override
            public void run() {
             final SharedPreferences pref = getPreferences();
                if (pref != null) {
                    Editor editor = pref.edit();
                    editor.putStringSet(key, values);
                    editor.commit();
                }
            }
        });
    }

    /**
     * commit writes on the calling thread and returns only after the write, so a read right after
     * sees the new value.
     */
    public static void setString(String key, String val) {
        final SharedPreferences pref = getPreferences();
        if (pref != null) {
            final Editor editor = pref.edit();
            editor.putString(key, val);
            editor.commit();
            
        }
    }
   
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
    
    public static boolean getBoolean(String key, boolean defaultVal) {
        boolean val = defaultVal;
        final SharedPreferences pref = getPreferences();
        if (pref != null)
            val = pref.getBoolean(key, defaultVal);
        return val;
    }
        
    /**
     * Deferred through BackgroundHelper like setStringSet; a getBoolean right after may or may not
     * see the new value, depending on when that helper runs the task.
     */
    public static void setBoolean(final String key, final boolean val) {
        BackgroundHelper.getHelper().doBackground(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = getPreferences();
                if (pref != null) {
                    Editor editor = pref.edit();
                    editor.putBoolean(key, val);
                    editor.commit();
                }    
            }
        });
    }
           
    public static void setInt(String key, int val) {
        setInt(key, val, false);
    }
    /**
     * With background false the same Runnable runs inline, so setInt(key, val) commits before
     * returning; with true it goes to BackgroundHelper like setBoolean.
     */
    public static void setInt(final String key, final int val, boolean background) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = getPreferences();
                if (pref != null) {
                    Editor editor = pref.edit();
                    editor.putInt(key, val);
                    editor.commit();
                } 
            }
        };
        if (background) {
            BackgroundHelper.getHelper().doBackground(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Deferred like the other background writes; once it runs, the getters fall back to their
     * default values for this key.
     */
    public static void remove(final String key) {
        BackgroundHelper.getHelper().doBackground(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = getPreferences();           
                if (pref != null) {
                    Editor editor = pref.edit();
                    editor.remove(key);
                    editor.commit();
                }
            }
        });
    }
    
    public static int getInt(String key) {
        // Called only so that it throws IllegalStateException if initialize has not run; the
        // result is discarded, and many accessors below use the same check.
        LauncherPrefs.getInstance();
        return getInt(key, 0);
    }
    public static int getInt(String key, int defaultVal) {
        int val = defaultVal;
        final SharedPreferences pref = getPreferences();
        if (pref != null)
            val = pref.getInt(key, defaultVal);
        return val;
    }
    
    public static void setLong(final String key, final long val) {
        BackgroundHelper.getHelper().doBackground(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = getPreferences();
                if (pref != null) {
                    Editor editor = pref.edit();
                    editor.putLong(key, val);
                    editor.commit();
                }
            }
        });
    }
    
    public long getLong(String key) {
        return getLong(key, 0);
    }
    
    public static long getLong(String key, long defaVal) {
        long val = defaVal;
        final SharedPreferences pref = getPreferences();
        if (pref != null)
            val = pref.getLong(key, defaVal);
        return val;
    }

    private String versionName = null;
    private int versionCode = 0;

    /**
     * Reads the app's own package info; if the lookup fails the exception is printed, and
     * versionName stays null and versionCode stays 0.
     */
    private LauncherPrefs(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        }
    }

    /**
     * Throws through getInstance if initialize has not run.
     */
    public static int getVersionCode() {
        return getInstance().versionCode;
    }
    public static String getVersionName() {
        return getInstance().versionName;

    }

    public void onTerminate() {
    }

    /**
     * A boolean flag that reads false when unset, written through the deferred setBoolean.
     */
    public  void setDatabaseLoaded(boolean load) {
        final String key = "we://database.loaded";
        setBoolean(key, load);
    }
    public  void removeDatabaseLoaded(boolean load) {
        final String key = "we://database.loaded";
        remove(key);
    }
    public boolean isDatabaseLoaded() {
        final String key = "we://database.loaded";
        return getBoolean(key, false);
    }
    
    /**
     * The guide flags below follow the same pattern: a fixed key, a deferred write through
     * setBoolean, and false when absent.
     */
    public void setRateShowed(boolean rate) {
        final String key = "we://guide.rating"; 
        setBoolean(key, rate);
    }
    
    public boolean isRateShowed() {
        final String key = "we://guide.rating"; 
        return getBoolean(key, false);
    }
    
    public void setApplied(boolean applied) {
        final String key = "we://guide.applied"; 
        setBoolean(key, applied);
    }
    public boolean isApplied() {
        final String key = "we://guide.applied"; 
        return getBoolean(key, false);
    }
    
    public boolean isShowChangeName() {
        final String key = "we://guide.change_name"; 
        return getBoolean(key);
    }
    public void setShowChangeName(boolean change) {
        final String key = "we://guide.change_name"; 
        setBoolean(key, change);
    }
    
    /**
     * enable and isLoadPicture default to true when unset, unlike most flags in this class, which
     * default to false.
     */
    public static class NewsPrefs {
        public static final String K_NEWS_ENABLE = "android:cyber/news.enable";
        public static final String K_NEWS_LOAD_PICTURE_WITH_3G = "android:cyber/news.load.picture.mobile_network";
        public static void set(boolean enable) {
            LauncherPrefs.getInstance();
            setBoolean(K_NEWS_ENABLE, enable);
        }
        public static boolean enable() {
            LauncherPrefs.getInstance();
            return getBoolean(K_NEWS_ENABLE, true);
        }
        public static boolean isLoadPicture() {
              return LauncherPrefs.getInstance() != null ? LauncherPrefs.getInstance().
                      getBoolean(LauncherPrefs.NewsPrefs.K_NEWS_LOAD_PICTURE_WITH_3G, true) : true;
          }
         public static void setLoadPicture(boolean enable) {
              if (LauncherPrefs.getInstance() != null)
                  LauncherPrefs.getInstance().setBoolean(LauncherPrefs.NewsPrefs.K_NEWS_LOAD_PICTURE_WITH_3G, enable);
          }
    }
    /**
     * Held weakly so this static field does not keep the provider alive; getStoryProvider returns
     * null if none was set or it has been collected.
     */
    private static WeakReference<ContentProvider> sStoryProvider;
    public static void setStoryProvider(ContentProvider provider) {
        sStoryProvider = new WeakReference<ContentProvider>(provider);
    }
    public static ContentProvider getStoryProvider() {
        return sStoryProvider != null ? sStoryProvider.get() : null;
    }
    
    /**
     * Slots are keyed by prefix plus index, so with URL_COUNT 1 only "url0" is read. A slot is
     * added only when its URL is non-empty, and the value is then read again with getString.
     */
    public static List<String> getURLArray(Context context) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < URL_COUNT; i++) {
            if (!TextUtils.isEmpty(getURL(context,i))) {
                getInstance();
                urls.add(getString(KEY_URL+i));
                
            }
        }
        return urls;
    }

    /**
     * The key is KEY_URL + index, so index 0 gives "url0"; returns an empty string when unset.
     */
    public static String getURL(Context context,int index) {
        getInstance();
        return getString(KEY_URL + index);
    }
    /**
     * Clearing stores an empty string rather than removing the key; getURL and the array getters
     * treat the two cases alike.
     */
    public static void clearURL(Context context,int index) {
        getInstance();
        setString(KEY_URL + index, "");
    }
    
    
    public static void storeURL(Context context,int index,String url) {
        getInstance();
        setString(KEY_URL + index,url);
    }
    
    public static void clearID(Context context,int index) {
        getInstance();
        setString(KEY_ID + index, "");
    }
    
    public static void storeID(Context context,int index,String id) {
        getInstance();
        setString(KEY_ID + index,id);
    }
    
    /**
     * An ID is included only for a slot whose URL is non-empty, so the ID, file and URL lists line
     * up by index; an ID can still be empty when its URL is set.
     */
    public static List<String> getIDArray(Context context) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < URL_COUNT; i++) {
            if (!TextUtils.isEmpty(getURL(context,i))) {
                getInstance();
                ids.add(getString(KEY_ID+i));
            }
        }
        return ids;
    }
    
    public static void storeFile(Context context,int index,String file) {
        getInstance();
        setString(KEY_FILENAME + index,file);
    }
    
    public static void clearFile(Context context,int index) {
        getInstance();
        setString(KEY_FILENAME + index, "");
    }
    /**
     * Uses the same URL-based filter as getIDArray, so file names line up with the URL list by
     * index.
     */
    public static List<String> getFileArray(Context context) {
        List<String> files = new ArrayList<String>();
        for (int i = 0; i < URL_COUNT; i++) {
            if (!TextUtils.isEmpty(getURL(context,i))) {
                getInstance();
                files.add(getString(KEY_FILENAME+i));
            }
        }
        return files;
    }
    
    public static class WorkspacePrefs {
        public static class SearchPrefs {
            
            public static final int TYPE_GOOGLE = 1;
            public static final int TYPE_BING = 2;
            public static final int TYPE_YAHOO = 3;
            /**
             * Search reads false when unset; set goes through getInstance, so it throws before
             * initialize has run.
             */
            public static final String K_SEARCH = "android:cyber/workspace.search.enable";
            public static boolean enable() {
                LauncherPrefs.getInstance();
                return getBoolean(K_SEARCH, false);
            }
            public static void set(boolean enabled) {
                LauncherPrefs.getInstance().setBoolean(K_SEARCH, enabled);
            }
        }
    }
}
