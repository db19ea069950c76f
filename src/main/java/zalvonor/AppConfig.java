/*
 * Keeps the launcher's remote settings in preferences and content providers, behind a single
 * lazily created instance that wraps the app Preferences. On first run, makeDefault seeds the
 * settings from a bundled properties asset. update() takes a ConfigInfo and runs four steps in
 * order: a version check that can post an upgrade notification, a key=value properties download, a
 * JSON download that fills the badge, meta and system-notification tables, and a notification list
 * download. The names of the last applied key and JSON configs are kept in preferences, so an
 * unchanged name skips its download. getSystemNotificationByType reads back one random
 * system-notification row of a given type, which the version check uses for its text and icon.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.App;
import com.talrolor.configs.IApi;
import com.talrolor.configs.models.BadgeInfo;
import com.talrolor.configs.models.ConfigInfo;
import com.talrolor.configs.models.JsonConfigInfo;
import com.talrolor.configs.models.MetaInfo;
import com.talrolor.configs.models.NotificationInfo;
import com.google.gson.JsonArray;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

public class AppConfig {

    public static final int FACEBOOK = 1, ADMOB = 2;
    public static final boolean ENABLE_GIFT = false;

    public static final String DEFAULT_CONFIG_LOADED = "cyber://config.default_loaded";

    /**
     * Preference key holding the name of the last JSON config whose download completed;
     * updateJsonConfig compares the incoming name against it to decide whether to fetch again.
     */
    public static final String JSON_CONFIG = "json_config";
    /**
     * Preference key holding the name of the applied key config: either the bundled
     * "key_config.prop" set by makeDefault or the remote name set by updateKeyConfig once parsing
     * succeeds.
     */
    public static final String KEY_CONFIG = "key_config";

    /**
     * Each of these strings is used twice by saveKeyConfig: as the property name read from the
     * config file and as the preference key the parsed value is written under, so the text must
     * match the file exactly.
     */
    public static final String FOLDER_ADS_ENABLE = "folder.ads.enable";
    public static final String FOLDER_ADS_REFRESH_APP_MINUTE = "folder.ads.refresh.app.minute";
    public static final String BOOSTER_ADS_ENABLE = "booter.ads.enable";
    public static final String THEME_ADS_ENABLE = "theme.ads.enable";
    public static final String WALLPAPER_ADS_ENABLE = "wallpaper.ads.enable";
    public static final String WEATHER_ADS_ENABLE = "weather.ads.enable";

    public static final String FEEDBACK_POLICY = "feedback.policy";
    public static final String FEEDBACK_FACEBOOK_NAME = "feedback.facebook.name";
    public static final String FEEDBACK_FACEBOOK_ID = "feedback.facebook.id";
    public static final String FEEDBACK_SITE = "feedback.site";
    public static final String FEEDBACK_MAIL = "feedback.mail";
    public static final String FEEDBACK_TWITTER = "feedback.twitter";

    public static final String NEWS_AD_INTERSTITIAL_ENABLE = "news.ad.interstitial.enable";
    public static final String NEWS_AD_INTERSTITIAL_TYPE = "news.ad.interstitial.type";
    public static final String NEWS_AD_INTERSTITIAL_DELAY = "news.ad.interstitial.delay";
    public static final String NEWS_AD_BANNER_ENABLE = "news.ad.banner.enable";
    public static final String NEWS_AD_BANNER_TYPE = "news.ad.banner.type";
    public static final String NEWS_AD_NATIVE_ENABLE = "news.ad.native.enable";
    public static final String NEWS_AD_NATIVE_START = "news.ad.native.start";
    public static final String NEWS_AD_NATIVE_RANGE = "news.ad.native.range";
    public static final String NEWS_AD_NATIVE_TYPE = "news.ad.native.type";
    public static final String NEWS_ADS_ENABLE = "news.ads.enable";

    public static final String WEATHER_AD_INTERSTITIAL_ENABLE = "weather.ad.interstitial.enable";
    public static final String WEATHER_AD_INTERSTITIAL_TYPE = "weather.ad.interstitial.type";
    public static final String WEATHER_AD_INTERSTITIAL_DELAY = "weather.ad.interstitial.delay";
    public static final String WEATHER_AD_NATIVE_ENABLE = "weather.ad.native.enable";
    public static final String WEATHER_AD_NATIVE_TYPE = "weather.ad.native.type";

    public static final String SPIN_AD_REWARD_ENABLE = "spin.ad.reward.enable";
    public static final String SPIN_AD_REWARD_TYPE = "spin.ad.reward.type";
    public static final String SPIN_AD_REWARD_DELAY = "spin.ad.reward.delay";
    public static final String SPIN_AD_INTERSTITIAL_ENABLE = "spin.ad.interstitial.enable";
    public static final String SPIN_AD_INTERSTITIAL_TYPE = "spin.ad.interstitial.type";
    public static final String SPIN_AD_INTERSTITIAL_DELAY = "spin.ad.interstitial.delay";
    public static final String SPIN_AD_BANNER_ENABLE = "spin.ad.banner.enable";
    public static final String SPIN_AD_BANNER_TYPE = "spin.ad.banner.type";

    public static final String CONFIG_DELAY_INTERVAL_REQUEST_MINUTE = "config.delay.interval.request.minute";
    public static final String BOOTER_DELAY_NOTIFICATION_MINUTE = "booter.delay.notification.minute";
    public static final String NEWS_DELAY_AUTO_REQUEST_MINUTE = "news.delay.auto.request.minute";
    public static final String WEATHER_DELAY_AUTO_REFRESH_HOURS = "weather.delay.auto.refresh.hours";
    public static final String ADS_DELAY_INTERVAL_REQUEST_MINUTE = "ads.delay.interval.request.minute";
    public static final String CLASSIFY_DELAY_REQUEST_HOURS = "classify.delay.request.hours";
    public static final String CLASSIFY_SIZE_REQUEST = "classify.size.request";

    public static final String NEWS_LIMIT_ITEM_PER_REQUEST = "news.limit.item.per.request";
    public static final String NEWS_AD_INTERSTITIAL_LAST_SHOW = "news.ad.interstitial.last.show";
    public static final String WEATHER_AD_INTERSTITIAL_LAST_SHOW = "weather_ad_interstitial_last_show";
    public static final String SPIN_AD_INTERSTITIAL_LAST_SHOW = "spin_ad_interstitial_last_show";

    /**
     * Spelled as it stands; both the property file and every reader of the preference must use
     * this exact text.
     */
    public static final String TUTORIAL_GIFT_ENABLE = "tutorial.gift.ennable";
    public static final String LUCKY_GIFT_ENABLE = "lucky.gift.ennable";

    public static final String SEARCH_DEFAULT = "search.default";
    public static final String SEARCH_LINK = "search.link";
    public static final String SEARCH_ADS = "search.ads.enable";
    public static final String TRENDING_ADS = "trending.ads.enable";
    public static final String TRENDING_DELAY_INTERVAL_REQUEST_MINUTE = "trending.delay.interval.request.minute";


    public static final int ENABLE = 1, DISABLE = 0;

    /**
     * Taken from App.getPreferences() once, in the constructor; every read and write in this class
     * goes through it.
     */
    final Preferences _preferences;

    /**
     * Built on the first getConfig() call; later calls return that same object.
     */
    static AppConfig config;

    private AppConfig() {
        _preferences = App.getPreferences();
    }

    public static AppConfig getConfig() {
        if (config == null) {
            config = new AppConfig();
        }

        return config;
    }


    /**
     * Returns at once; the asset read and parse run on the ApiHelper dispatcher's executor. Any
     * exception there is swallowed by the empty catch, so the caller gets no signal of failure.
     */
    public void makeDefault(final Context context) {
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assetManager = context.getAssets();
                    // A non-empty stored name, whether bundled or remote, means settings already
                    // exist, and the asset is left unread.
                    String keyConfig = LauncherPrefs.getString(KEY_CONFIG);
                    // Load the bundled key config only when none has been stored yet
                    if (TextUtils.isEmpty(keyConfig)) {
                        String filename = "key_config.prop";
                        // If the asset cannot be opened, the exception skips the writes below,
                        // KEY_CONFIG stays empty, and the next makeDefault call tries again.
                        final InputStream ins = assetManager.open("raw/" + filename);
                        Logger2.d("Configs", "run: ");
                        // The name is stored before parsing. A parse failure in saveKeyConfig
                        // therefore still leaves KEY_CONFIG non-empty, and later makeDefault calls
                        // do not retry the asset.
                        _preferences.getString(KEY_CONFIG).set(filename);
                        // saveKeyConfig closes ins itself at its end, but only on success.
                        saveKeyConfig(ins);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Static helper that reads a whole asset into a String without needing an instance.
     */
    public static String assetJSONFile(String filename, Context context) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        // The buffer is sized from available() and filled by one read call, so the result holds
        // only what that single read returned.
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();
        // Decoded with the platform default charset.
        return new String(formArray);
    }


    /**
     * The steps run in this order inside one try block. An exception from one step, such as an
     * IOException from the key config download, skips every step after it; it is only printed.
     */
    public void update(ConfigInfo infos) {
        try {
            // The upgrade notification reads type 8 rows already stored in the system-notification
            // table; the JSON config fetched two steps later only refreshes those rows for a later
            // update.
            updateVersionCode(App.getContext(), infos.getVersionCode());
            // Runs synchronously, so this call blocks on the HTTP request. The JSON and
            // notification steps after it only start asynchronous requests and return.
            updateKeyConfig(infos.getKeyConfig());
            updateJsonConfig(App.getContext(), infos.getJsonConfig());
            updateNotificationConfig(App.getContext(), infos.getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the properties file named keyConfig and applies it, but only when that name
     * differs from the one last applied.
     */
    private void updateKeyConfig(String keyConfig) throws IOException {
        // An empty default means that on a fresh install, any non-empty incoming name differs and
        // triggers a download.
        final PrefValue<String> pref = _preferences.getPreference(KEY_CONFIG, "");
        // A null keyConfig never equals the stored string, so it also leads to a download, of a
        // URL ending in "null".
        if (!pref.get().equals(keyConfig)) {
            String url = "https://static.example/" + "config_v2/" + keyConfig;
            Request request = new Request.Builder().url(ApiHelper.url(url)).build();
            OkHttpClient client = new OkHttpClient();
            // execute() blocks the calling thread until the response arrives; body() is read
            // without a status check, so the byte stream is whatever the server returned.
            InputStream body = client.newCall(request).execute().body().byteStream();
            try {
                // If a property is missing or not numeric, saveKeyConfig throws part way through;
                // the preferences written before that point keep their new values.
                saveKeyConfig(body);
            } finally {
                body.close();
            }
            // Reached only when saveKeyConfig returned normally, so a failed parse keeps the old
            // name and the next update downloads again.
            pref.set(keyConfig);
        }
    }

    /**
     * Fetches the JSON config named jsonConfig on io threads and fans its badge, meta and
     * system-notification lists out to the content providers.
     */
    private void updateJsonConfig(final Context context, final String jsonConfig) {
        final PrefValue<String> pref = _preferences.getPreference(JSON_CONFIG, "");
        // Same name-based skip as updateKeyConfig: an unchanged name starts no request at all.
        if (!pref.get().equals(jsonConfig)) {
            // Both the subscription and the callbacks run on Schedulers.io(), so onNext may do
            // provider work without touching the main thread.
            ApiHelper.getRetrofit("https://static.example/").create(IApi.class).getStaticConfigV2(jsonConfig).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(new Observer<JsonConfigInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JsonConfigInfo jsonConfigInfos) {
                            if (jsonConfigInfos != null) {
                                // The badge, meta and system notification writes are handed to an
                                // executor. onComplete can therefore save the new JSON_CONFIG name
                                // before those rows reach the provider.
                                saveBadgeConfig(context, jsonConfigInfos.getBadgeInfos());
                                saveMetaGroup(context, jsonConfigInfos.getMetaInfos());
                                saveSystemConfig(context, jsonConfigInfos.getNotification());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // onError leaves the stored name alone, so a failed request is retried
                            // on the next update. A null body still reaches here and records the
                            // name without writing anything.
                            pref.set(jsonConfig);
                        }
                    });
        }
    }

    /**
     * Unlike the key and JSON steps, this one does not compare url with a stored name; the list is
     * requested on every update, and duplicates are filtered per row in onNext.
     */
    private void updateNotificationConfig(final Context context, final String url) {
        IApi api = ApiHelper.getRetrofit("https://static.example/").create(IApi.class);

        final ContentResolver cr = context.getContentResolver();
        // The io scheduler runs both the request and onNext, so the provider queries and inserts
        // below happen off the main thread.
        api.getNotificationConfigV2(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Observer<List<NotificationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    /**
                     * Each entry becomes a row of the store notifications, not shown yet (status
                     * 0); a row whose _id is already stored stays as it is. NotificationHelper
                     * then posts the newest one not shown.
                     */
                    @Override
                    public void onNext(List<NotificationInfo> infos) {
                        if (infos == null) {
                            return;
                        }
                        // One ContentValues is reused across rows; clear() before each fill keeps
                        // values from a previous entry out of the next insert.
                        ContentValues values = new ContentValues();
                        for (NotificationInfo info : infos) {
                            // One query per entry checks for an existing _id. For a list of 3
                            // entries where id 5 is already stored, 3 queries run and 2 inserts
                            // follow.
                            Cursor cursor = cr.query(NotificationContract.StoreNotification.CONTENT_URI,
                                    new String[]{"_id"}, "_id=?", new String[]{String.valueOf(info.getId())}, null);
                            // A null cursor counts as not stored, so the entry is inserted.
                            boolean stored = cursor != null && cursor.getCount() > 0;
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (stored) {
                                continue;
                            }
                            values.clear();
                            values.put("_id", info.getId());
                            values.put("type", info.getType());
                            values.put("title", info.getTitle());
                            values.put("content", info.getContent());
                            values.put("appId", info.getAppId());
                            values.put("thumb", info.getThumb());
                            values.put("extras", info.getExtras());
                            // Status 0 is set only on insert. Rows skipped as already stored keep
                            // whatever status they hold now.
                            values.put("status", 0);
                            cr.insert(NotificationContract.StoreNotification.CONTENT_URI, values);
                        }
                        // Called after every non-null list, even when every entry was skipped and
                        // nothing was inserted.
                        NotificationHelper.getInstance().notification();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Records the last URL whose stream completed; this method itself never
                        // reads the value back.
                        AppConfig.this._preferences.getString("notification").set(url);
                    }
                });
    }


    // Shows an upgrade notification when a newer version code is reported
    private void updateVersionCode(final Context context, final int requestUpdate) {
        // Compares the installed code with the one the server reports. For example, stored 40 and
        // requested 42 shows the notification, while 42 and 42 does nothing.
        int versionCode = LauncherPrefs.getVersionCode();
        if (versionCode < requestUpdate) {
            // Type 8 selects the upgrade text from the system-notification table; with no such row
            // stored, no notification is shown, even when a newer version exists.
            LauncherTip systemNotification = getSystemNotificationByType(8);
            if (systemNotification != null) {

                Bitmap launcherTemplate = null;

                // The remote icon is tried only when the row names one; an empty or null icon goes
                // straight to the bundled drawable.
                if (!TextUtils.isEmpty(systemNotification.icon)) {
                    try {
                        // get() blocks until Glide has loaded the bitmap. A load failure is caught
                        // and printed, leaving launcherTemplate null for the fallback below.
                        launcherTemplate = Glide.with(context).load(ApiHelper.url(systemNotification.icon))
                                .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The bundled upgrade drawable is the large icon whenever the remote image is
                // missing or failed.
                if (launcherTemplate == null) {
                    launcherTemplate = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_notification_upgrade);
                }

                String packageName = context.getPackageName();
                Intent upgradeIntent;
                // Prefers the store app's market: link for this package.
                try {
                    upgradeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                    // resolveActivity returning null means no installed app handles market: links;
                    // throwing here moves control to the web-link branch.
                    if (upgradeIntent.resolveActivity(context.getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                } catch (ActivityNotFoundException e) {
                    // Fallback for devices without a store app: the same package page opened as an
                    // https link.
                    upgradeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                }

                TaskStackBuilder builder = TaskStackBuilder.create(context);
                builder.addNextIntent(upgradeIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching
                // PendingIntent and replaces its extras, so repeated checks do not pile up
                // separate intents.
                PendingIntent builderIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_upgrade_small)
                        .setLargeIcon(launcherTemplate)
                        .setContentTitle(systemNotification.title)
                        .setContentText(systemNotification.content)
                        .setContentIntent(builderIntent);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting with id 8 replaces an earlier upgrade notification instead of adding a
                // second one.
                notificationManager.notify(8, notificationBuilder.build());
            }
        }
    }


    /**
     * Parses a java.util.Properties stream and copies each known key into preferences, integers
     * through getInteger and text through getString.
     */
    private void saveKeyConfig(InputStream ins) throws IOException {
        Properties properties = new Properties();
        // Standard key=value parsing. A line such as ads.delay.interval.request.minute=30 becomes
        // the string "30", which the matching line below stores as the integer 30.
        properties.load(ins);

        // Every integer key is required: a missing property yields null, and
        // Integer.parseInt(null) throws NumberFormatException, which stops the method at that key.
        _preferences.getInteger(CONFIG_DELAY_INTERVAL_REQUEST_MINUTE).set(Integer.parseInt(properties.getProperty(CONFIG_DELAY_INTERVAL_REQUEST_MINUTE)));
        _preferences.getInteger(ADS_DELAY_INTERVAL_REQUEST_MINUTE).set(Integer.parseInt(properties.getProperty(ADS_DELAY_INTERVAL_REQUEST_MINUTE)));
        _preferences.getInteger(NEWS_DELAY_AUTO_REQUEST_MINUTE).set(Integer.parseInt(properties.getProperty(NEWS_DELAY_AUTO_REQUEST_MINUTE)));
        _preferences.getInteger(WEATHER_DELAY_AUTO_REFRESH_HOURS).set(Integer.parseInt(properties.getProperty(WEATHER_DELAY_AUTO_REFRESH_HOURS)));
        _preferences.getInteger(BOOTER_DELAY_NOTIFICATION_MINUTE).set(Integer.parseInt(properties.getProperty(BOOTER_DELAY_NOTIFICATION_MINUTE)));
        _preferences.getInteger(NEWS_LIMIT_ITEM_PER_REQUEST).set(Integer.parseInt(properties.getProperty(NEWS_LIMIT_ITEM_PER_REQUEST)));

        _preferences.getInteger(NEWS_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(NEWS_ADS_ENABLE)));
        _preferences.getInteger(FOLDER_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(FOLDER_ADS_ENABLE)));
        _preferences.getInteger(FOLDER_ADS_REFRESH_APP_MINUTE).set(Integer.parseInt(properties.getProperty(FOLDER_ADS_REFRESH_APP_MINUTE)));
        _preferences.getInteger(BOOSTER_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(BOOSTER_ADS_ENABLE)));
        _preferences.getInteger(THEME_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(THEME_ADS_ENABLE)));
        _preferences.getInteger(WALLPAPER_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(WALLPAPER_ADS_ENABLE)));
        _preferences.getInteger(WEATHER_ADS_ENABLE).set(Integer.parseInt(properties.getProperty(WEATHER_ADS_ENABLE)));

        _preferences.getInteger(CLASSIFY_DELAY_REQUEST_HOURS).set(Integer.parseInt(properties.getProperty(CLASSIFY_DELAY_REQUEST_HOURS)));
        _preferences.getInteger(CLASSIFY_SIZE_REQUEST).set(Integer.parseInt(properties.getProperty(CLASSIFY_SIZE_REQUEST)));

        _preferences.getInteger(TUTORIAL_GIFT_ENABLE).set(Integer.parseInt(properties.getProperty(TUTORIAL_GIFT_ENABLE)));
        _preferences.getInteger(LUCKY_GIFT_ENABLE).set(Integer.parseInt(properties.getProperty(LUCKY_GIFT_ENABLE)));

        _preferences.getInteger(NEWS_AD_NATIVE_ENABLE).set(Integer.parseInt(properties.getProperty(NEWS_AD_NATIVE_ENABLE)));
        _preferences.getInteger(NEWS_AD_NATIVE_START).set(Integer.parseInt(properties.getProperty(NEWS_AD_NATIVE_START)));
        _preferences.getInteger(NEWS_AD_NATIVE_RANGE).set(Integer.parseInt(properties.getProperty(NEWS_AD_NATIVE_RANGE)));
        _preferences.getInteger(NEWS_AD_NATIVE_TYPE).set(Integer.parseInt(properties.getProperty(NEWS_AD_NATIVE_TYPE)));
        _preferences.getInteger(NEWS_AD_INTERSTITIAL_ENABLE).set(Integer.parseInt(properties.getProperty(NEWS_AD_INTERSTITIAL_ENABLE)));
        _preferences.getInteger(NEWS_AD_INTERSTITIAL_TYPE).set(Integer.parseInt(properties.getProperty(NEWS_AD_INTERSTITIAL_TYPE)));
        _preferences.getInteger(NEWS_AD_INTERSTITIAL_DELAY).set(Integer.parseInt(properties.getProperty(NEWS_AD_INTERSTITIAL_DELAY)));
        // The banner flag is parsed here for the log as well, so a missing or non-numeric value
        // throws at this line, before the banner write below.
        Logger2.d("Configs", "saveKeyConfig: " + Integer.parseInt(properties.getProperty(NEWS_AD_BANNER_ENABLE)));
        _preferences.getInteger(NEWS_AD_BANNER_ENABLE).set(Integer.parseInt(properties.getProperty(NEWS_AD_BANNER_ENABLE)));
        _preferences.getInteger(NEWS_AD_BANNER_TYPE).set(Integer.parseInt(properties.getProperty(NEWS_AD_BANNER_TYPE)));

        _preferences.getInteger(WEATHER_AD_NATIVE_ENABLE).set(Integer.parseInt(properties.getProperty(WEATHER_AD_NATIVE_ENABLE)));
        _preferences.getInteger(WEATHER_AD_NATIVE_TYPE).set(Integer.parseInt(properties.getProperty(WEATHER_AD_NATIVE_TYPE)));
        _preferences.getInteger(WEATHER_AD_INTERSTITIAL_ENABLE).set(Integer.parseInt(properties.getProperty(WEATHER_AD_INTERSTITIAL_ENABLE)));
        _preferences.getInteger(WEATHER_AD_INTERSTITIAL_TYPE).set(Integer.parseInt(properties.getProperty(WEATHER_AD_INTERSTITIAL_TYPE)));
        _preferences.getInteger(WEATHER_AD_INTERSTITIAL_DELAY).set(Integer.parseInt(properties.getProperty(WEATHER_AD_INTERSTITIAL_DELAY)));

        _preferences.getInteger(SPIN_AD_BANNER_ENABLE).set(Integer.parseInt(properties.getProperty(SPIN_AD_BANNER_ENABLE)));
        _preferences.getInteger(SPIN_AD_BANNER_TYPE).set(Integer.parseInt(properties.getProperty(SPIN_AD_BANNER_TYPE)));

        _preferences.getInteger(SPIN_AD_REWARD_ENABLE).set(Integer.parseInt(properties.getProperty(SPIN_AD_REWARD_ENABLE)));
        _preferences.getInteger(SPIN_AD_REWARD_TYPE).set(Integer.parseInt(properties.getProperty(SPIN_AD_REWARD_TYPE)));
        _preferences.getInteger(SPIN_AD_REWARD_DELAY).set(Integer.parseInt(properties.getProperty(SPIN_AD_REWARD_DELAY)));

        _preferences.getInteger(SPIN_AD_INTERSTITIAL_ENABLE).set(Integer.parseInt(properties.getProperty(SPIN_AD_INTERSTITIAL_ENABLE)));
        _preferences.getInteger(SPIN_AD_INTERSTITIAL_TYPE).set(Integer.parseInt(properties.getProperty(SPIN_AD_INTERSTITIAL_TYPE)));
        _preferences.getInteger(SPIN_AD_INTERSTITIAL_DELAY).set(Integer.parseInt(properties.getProperty(SPIN_AD_INTERSTITIAL_DELAY)));

        // String keys have no parse step; a missing property passes null to set().
        _preferences.getString(FEEDBACK_MAIL).set(properties.getProperty(FEEDBACK_MAIL));
        _preferences.getString(FEEDBACK_SITE).set(properties.getProperty(FEEDBACK_SITE));
        _preferences.getString(FEEDBACK_FACEBOOK_ID).set(properties.getProperty(FEEDBACK_FACEBOOK_ID));
        _preferences.getString(FEEDBACK_FACEBOOK_NAME).set(properties.getProperty(FEEDBACK_FACEBOOK_NAME));
        _preferences.getString(FEEDBACK_TWITTER).set(properties.getProperty(FEEDBACK_TWITTER));
        _preferences.getString(FEEDBACK_POLICY).set(properties.getProperty(FEEDBACK_POLICY));

        _preferences.getString(SEARCH_DEFAULT).set(properties.getProperty(SEARCH_DEFAULT));
        _preferences.getString(SEARCH_LINK).set(properties.getProperty(SEARCH_LINK));
        // SEARCH_ADS goes through getString, so readers must fetch it as a string, while
        // TRENDING_ADS below is stored as an integer.
        _preferences.getString(SEARCH_ADS).set(properties.getProperty(SEARCH_ADS));

        _preferences.getInteger(TRENDING_DELAY_INTERVAL_REQUEST_MINUTE).set(Integer.parseInt(properties.getProperty(TRENDING_DELAY_INTERVAL_REQUEST_MINUTE)));
        _preferences.getInteger(TRENDING_ADS).set(Integer.parseInt(properties.getProperty(TRENDING_ADS)));
        // Closed only when every line above succeeded; on an exception the stream is left to the
        // caller.
        ins.close();
    }

    /**
     * Replaces the whole system-notification table with the rows in notifications, each a
     * positional JSON array.
     */
    private void saveSystemConfig(final Context context, final List<JsonArray> notifications) {
        // A null or empty list leaves the existing rows untouched, so the old rows are not
        // deleted.
        if (notifications != null && notifications.size() != 0) {
            final ContentValues values = new ContentValues();
            final ContentResolver cr = context.getContentResolver();

            // The delete runs on the calling thread before the inserts are queued, so until the
            // executor runs, getSystemNotificationByType finds no rows.
            cr.delete(NotificationContract.SystemNotification.CONTENT_URI, null, null);

            // The inserts run later on the dispatcher executor; the values object is captured and
            // used only by this runnable.
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first array that is too short or holds a wrong type throws and ends
                        // the loop. Rows already inserted stay, and later rows are dropped.
                        for (int i = 0; i < notifications.size(); i++) {
                            JsonArray noti = notifications.get(i);
                            Logger2.d("Configs", "run() called : " + noti.toString());

                            values.clear();

                            // Fixed positions: 0 id, 1 type, 2 title, 3 content, 4 icon, 5
                            // background, 6 button, 7 button background, 8 action.
                            values.put("_id", noti.get(0).getAsInt());

                            values.put("type", noti.get(1).getAsInt());

                            values.put("title", noti.get(2).getAsString());

                            values.put("content", noti.get(3).getAsString());

                            values.put("icon", noti.get(4).getAsString());

                            values.put("background", noti.get(5).getAsString());

                            values.put("button", noti.get(6).getAsString());

                            values.put("buttonBackground", noti.get(7).getAsString());

                            values.put("action", noti.get(8).getAsString());

                            // Each insert reuses the cleared values object, so every row carries
                            // exactly the nine columns put above.
                            cr.insert(NotificationContract.SystemNotification.CONTENT_URI, values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Merges remote badge counts into the badge table, keyed by package and class name, on the
     * dispatcher executor.
     */
    private void saveBadgeConfig(final Context context, final List<BadgeInfo> badges) {
        if (badges != null && badges.size() > 0) {
            final ContentValues values = new ContentValues();
            final ContentResolver cr = context.getContentResolver();

            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (BadgeInfo badgeInfo : badges) {
                            // String.valueOf turns a null name into the text "null", so such an
                            // entry matches a stored row literally named "null".
                            Cursor cursor = cr.query(LauncherContract.BadgeTable.CONTENT_URI,
                                    new String[]{
                                            "_id",
                                            "_count"
                                    },
                                    "packageName=? AND className=?",
                                    new String[]{
                                            String.valueOf(badgeInfo.getPackageName()),
                                            String.valueOf(badgeInfo.getClassName())
                                    },
                                    null
                            );

                            // -1 marks "no row found"; real _id values are read from the first
                            // matching row only.
                            int id = -1;
                            int count = 0;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    id = cursor.getInt(0);
                                    count = cursor.getInt(1);
                                }
                                cursor.close();
                            }

                            // values is not cleared in this branch, but all three keys are put
                            // again, which overwrites anything the update branch left behind.
                            if (id == -1) {
                                values.put("_count", badgeInfo.getCount());
                                values.put("packageName", badgeInfo.getPackageName());
                                values.put("className", badgeInfo.getClassName());
                                cr.insert(
                                        LauncherContract.BadgeTable.CONTENT_URI
                                        , values
                                );
                            } else {
                                // Writes only when the count changed. For example, stored 3 and
                                // remote 5 updates the row to 5, while stored 3 and remote 3
                                // writes nothing.
                                if (count != badgeInfo.getCount()) {
                                    values.clear();
                                    values.put("_count", badgeInfo.getCount());
                                    cr.update(
                                            LauncherContract.BadgeTable.CONTENT_URI,
                                            values,
                                            "_id=" + id,
                                            null
                                    );
                                }
                            }
                        }
                        // A single change notification covers the whole batch. It is skipped if
                        // any query or write throws, because the catch jumps past it.
                        cr.notifyChange(LauncherContract.BadgeTable.CONTENT_URI, null);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Adds meta rows for packages not yet in the meta table; entries already present are not
     * changed.
     */
    private void saveMetaGroup(final Context context, final List<MetaInfo> metaInfos) {
        if (metaInfos != null && metaInfos.size() > 0) {
            final ContentValues values = new ContentValues();
            final ContentResolver cr = context.getContentResolver();
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (MetaInfo metaInfo : metaInfos) {
                            // The column name "pakageName" is used as it stands, both in the query
                            // and in the insert below.
                            Cursor cursor = cr.query(LauncherContract.MetaTable.CONTENT_URI,
                                    new String[]{
                                            "pakageName",
                                    },
                                    "pakageName=?",
                                    new String[]{
                                            String.valueOf(metaInfo.getPackageName())
                                    },
                                    null
                            );

                            // Stays null when the cursor is null or empty. An empty stored name is
                            // also treated as absent by the check below and leads to another
                            // insert.
                            String packageName = null;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    packageName = cursor.getString(0);
                                }
                                cursor.close();
                            }

                            // Only insert meta entries that are not stored yet
                            if (TextUtils.isEmpty(packageName)) {
                                // All four keys are put on every insert, so the uncleared values
                                // object never carries a field over from the previous entry.
                                values.put("icon", metaInfo.getIconResource());
                                values.put("pakageName", metaInfo.getPackageName());
                                values.put("className", metaInfo.getClassName());
                                values.put("title", metaInfo.getTitle());
                                cr.insert(
                                        LauncherContract.MetaTable.CONTENT_URI
                                        , values
                                );
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Returns one row of the given type as a LauncherTip, or null when no row matches or the query
     * fails.
     */
    public LauncherTip getSystemNotificationByType(int type) {

        ContentResolver cr = App.getContext().getContentResolver();
        Cursor cursor = null;
        LauncherTip notification = null;

        try {
            // The ORDER BY text "RANDOM() LIMIT 1" makes SQLite pick one random matching row; the
            // int type is concatenated straight in, since it needs no quoting.
            cursor = cr.query(NotificationContract.SystemNotification.CONTENT_URI, null, "type=" + type, null, "RANDOM() LIMIT 1");
            // A null cursor throws here and is caught, so the method returns null just as for an
            // empty result.
            if (cursor.moveToFirst()) {
                notification = new LauncherTip();

                notification.title = cursor.getString(cursor.getColumnIndex("title"));
                notification.content = cursor.getString(cursor.getColumnIndex("content"));
                notification.icon = cursor.getString(cursor.getColumnIndex("icon"));
                notification.button = cursor.getString(cursor.getColumnIndex("button"));
                // background and buttonBackground are read as ints, although saveSystemConfig
                // stores them from JSON strings.
                notification.buttonBackground = cursor.getInt(cursor.getColumnIndex("buttonBackground"));
                notification.action = cursor.getString(cursor.getColumnIndex("action"));
                notification.background = cursor.getInt(cursor.getColumnIndex("background"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The _id and type columns are not copied into the returned object.
        return notification;
    }

}
