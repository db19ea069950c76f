/*
 * Loads the main remote configuration in the background and applies it to the app-wide config.
 * `request` runs on the API dispatcher's executor and does nothing when the network is
 * unavailable. Unless forced, it skips the call while the last successful load is newer than a
 * minute interval read from preferences. A non-null response updates `AppConfig` and records the
 * load time under `CONFIG_LAST_TIME`, which the next throttle check reads.
 */
package zalvonor;

import com.talrolor.App;
import com.talrolor.configs.IApi;
import com.talrolor.configs.models.ConfigInfo;
import com.talrolor.models.AResponse;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ConfigController {
    /**
     * Preference key holding the epoch-millisecond time of the last successful config load.
     */
    public static final String CONFIG_LAST_TIME = "we://config.load.time";
    public static ConfigController _this;
    IApi _api;

    private ConfigController() {
    }

    /**
     * Creates the single instance lazily on first call and returns the same one afterwards.
     */
    public static ConfigController getInstance() {
        if (_this == null) {
            _this = new ConfigController();
        }
        return _this;
    }

    /**
     * Non-forced request, so the interval throttle applies.
     */
    public void request() {
        request(false);
    }

    /**
     * Passing true bypasses the interval check and requests every time the network is available.
     */
    public void request(final boolean isMust) {
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                final Preferences _preferences = App.getPreferences();
                if (NetworkUtils.isAvailable()) {
                    Logger2.d("ConfigController", "run: ");
                    if (!isMust) {
                        int interval = ((Integer) _preferences.getInteger("config.delay.interval.request.minute").get()).intValue();
                        long total_time = ((Long) _preferences.getLong(ConfigController.CONFIG_LAST_TIME).get()).longValue();
                        // Multiplying by a long literal keeps the product in long arithmetic; for
                        // example, 30 minutes gives 1,800,000 ms, so a load done 10 minutes ago
                        // returns early.
                        long check_interval = interval * 60000L;
                        Logger2.d("ConfigController", "run: " + interval);
                        Logger2.d("ConfigController", "run: " + (System.currentTimeMillis() - total_time < check_interval));
                        // Skip the request while the last load is still within the configured interval
                        if (System.currentTimeMillis() - total_time < check_interval) {
                            return;
                        }
                    }
                    // The Retrofit API is built once and reused by later requests.
                    if (ConfigController.this._api == null) {
                        ConfigController.this._api = ApiHelper.getRetrofit("http://s1.config-server.example/mapi/").create(IApi.class);
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("method", "config_getmainconfig_v2");
                    // Response data is unwrapped on an IO thread, and the update also runs on an
                    // IO thread, not the UI thread.
                    ConfigController.this._api.getConfigV2(ApiHelper.makeParams(params)).subscribeOn(Schedulers.io()).map(new Function<AResponse<ConfigInfo>, ConfigInfo>() {
                        @Override
                        public ConfigInfo apply(AResponse<ConfigInfo> obj) throws Exception {
                            ConfigInfo resp = obj.getData();
                            return resp;
                        }
                    }).observeOn(Schedulers.io()).subscribe(new Consumer<ConfigInfo>() {
                        @Override
                        public void accept(ConfigInfo data) throws Exception {
                            // The timestamp is written only when data arrives, so a null payload
                            // or an error leaves the throttle open and the next call tries again.
                            if (data != null) {
                                AppConfig.getConfig().update(data);
                                _preferences.getLong(ConfigController.CONFIG_LAST_TIME).set(Long.valueOf(System.currentTimeMillis()));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                        }
                    });
                }
            }
        });
    }
}
