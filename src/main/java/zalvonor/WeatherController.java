/*
 * Talks to the weather backend and to an IP-location service: it resolves a coordinate to an Area,
 * fetches a Key through three separate backend methods, sends a key back with method err_key, and
 * looks up location from the device's IP. Every request method follows the same path. It returns
 * Error.Network when offline, builds its Retrofit interface lazily on the HTTP dispatcher's
 * executor and re-enters from there, then stops if its own busy flag is set. Backend calls send a
 * parameter map with a method entry through ApiHelper.makeParams, and their AResponse replies with
 * a non-zero error code yield Error.Request and an empty stream. Otherwise the data item reaches
 * the callback.
 */
package zalvonor;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.retrofit.cyber.CyberApi;
import com.talrolor.apps.weather.retrofit.ipinfo.IpinfoApi;
import com.talrolor.models.AResponse;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WeatherController {

    /**
     * Shared by all five backend methods, and whichever one first finds it null schedules its
     * creation.
     */
    private CyberApi api;
    /**
     * Kept apart from api because the IP lookup goes to a different base address.
     */
    private IpinfoApi ipinfoApi;
    /**
     * Holds only the most recent backend subscription, since each backend request overwrites it;
     * the IP lookup never stores its subscription here.
     */
    private Disposable _disposable;
    /**
     * There is one busy flag per request kind, so a key fetch can run while an area lookup is
     * pending, but a second area lookup cannot.
     */
    private boolean isRequestingArea = false;
    private boolean isRequestingKey;
    private boolean isRequestingGoogleKey;
    private boolean isRequestingWundergroud;
    private boolean isRequestingIpinfo;
    /**
     * Busy flag for reportErrorKey.
     */
    boolean isReporting;

    public void requestGetAreaFromServer(final double latitude, final double longitude, final AreaCallback listener) {
        Logger2.d("WeatherController", "requestGetAreaFromServer: ");
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // The first call while api is null posts creation to the executor and returns; the
        // recursive call then runs on that executor thread, finds api set, and continues with the
        // same arguments.
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                    requestGetAreaFromServer(latitude, longitude, listener);
                }
            });
            return;
        }
        // A repeat call while the area lookup is pending returns without calling the listener.
        if (isRequestingArea) {
            return;
        }
        isRequestingArea = true;

        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_weatherbylocation");
        // Coordinates are stored as boxed Double values; how they are encoded is left to
        // ApiHelper.makeParams.
        params.put("lat", latitude);
        params.put("lon", longitude);
        Logger2.d("WeatherController", "apply: requestGetAreaFromServer " + latitude + " == " + longitude);

        // flatMap runs on the scheduler chosen by subscribeOn, so the Error.Request callback fires
        // on that worker thread before the later observeOn hop.
        _disposable = api.getWeatherByLocation(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).flatMap(new Function<AResponse<Area>, ObservableSource<Area>>() {
            @Override
            public Observable<Area> apply(AResponse<Area> response) {
                // Any non-zero backend code becomes Error.Request. The empty stream then
                // completes, and only the completion action clears the busy flag, because onNext
                // never runs.
                if (response.getErrorCode() != 0) {
                    if (listener != null)
                        listener.onError(Error.Request);
                    return Observable.empty();
                }
                Logger2.d("WeatherController", "apply: " + response.getData());
                // With a single argument, fromArray emits just that one data object.
                return Observable.fromArray(response.getData());
            }
        }).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<Area>() {
            @Override
            public void accept(Area area) throws Exception {
                // The flag is cleared before the listener runs, so a listener may start another
                // area lookup from inside onArea.
                isRequestingArea = false;
                if (area != null) {
                    if (listener != null) {
                        listener.onArea(area);
                    }
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Any error signalled by the stream ends here as Error.Exception, which is
                // separate from the Error.Request used for a non-zero backend code.
                isRequestingArea = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isRequestingArea = false;
            }
        });
    }

    /**
     * Fetches a Key with method get_key, following the same flow as requestGetAreaFromServer but
     * with its own flag and a KeyCallback.
     */
    public void requestGetKeyFromServer(final KeyCallback listener) {
        Logger2.d("WeatherController", "requestGetKeyFromServer: ");
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                    requestGetKeyFromServer(listener);
                }
            });
            return;
        }
        // Duplicate calls are dropped silently, and only the request that set the flag will call
        // back.
        if (isRequestingKey) {
            return;
        }
        isRequestingKey = true;

        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_key");
        _disposable = api.getKey(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).flatMap(new Function<AResponse<Key>, ObservableSource<Key>>() {
            @Override
            public Observable<Key> apply(AResponse<Key> response) {
                if (response.getErrorCode() != 0) {
                    if (listener != null)
                        listener.onError(Error.Request);
                    return Observable.empty();
                }
                return Observable.fromArray(response.getData());
            }
        }).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<Key>() {
            @Override
            public void accept(Key key) throws Exception {
                isRequestingKey = false;
                if (key != null) {
                    if (listener != null)
                        listener.onKey(key);
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequestingKey = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isRequestingKey = false;
            }
        });
    }

    /**
     * Same flow as requestGetKeyFromServer, but with method get_keygoogle and its own flag, so it
     * can overlap with a plain key fetch.
     */
    public void requestGetKeyGeoFromServer(final KeyCallback listener) {
        Logger2.d("WeatherController", "requestGetKeyGeoFromServer: ");
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // api may already have been built by another method, in which case this call goes straight
        // on to its flag check.
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                    requestGetKeyGeoFromServer(listener);
                }
            });
            return;
        }
        if (isRequestingGoogleKey) {
            return;
        }
        isRequestingGoogleKey = true;

        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_keygoogle");
        _disposable = api.getGoogleKey(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).flatMap(new Function<AResponse<Key>, ObservableSource<Key>>() {
            @Override
            public Observable<Key> apply(AResponse<Key> response) {
                if (response.getErrorCode() != 0) {
                    if (listener != null)
                        listener.onError(Error.Request);
                    return Observable.empty();
                }
                return Observable.fromArray(response.getData());
            }
        }).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<Key>() {
            @Override
            public void accept(Key k) throws Exception {
                isRequestingGoogleKey = false;
                if (k != null) {
                    if (listener != null)
                        listener.onKey(k);
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequestingGoogleKey = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isRequestingGoogleKey = false;
            }
        });

    }

    /**
     * Same flow again, with method get_keyweather and the flag isRequestingWundergroud; the result
     * also arrives through KeyCallback.onKey.
     */
    public void requestGetKeyWundergroudFromServer(final KeyCallback listener) {
        Logger2.d("WeatherController", "requestGetKeyWundergroudFromServer: ");
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                    requestGetKeyWundergroudFromServer(listener);
                }
            });
            return;
        }
        if (isRequestingWundergroud) {
            return;
        }
        isRequestingWundergroud = true;

        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_keyweather");
        _disposable = api.getWundergroudKey(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).flatMap(new Function<AResponse<Key>, ObservableSource<Key>>() {
            @Override
            public Observable<Key> apply(AResponse<Key> response) {
                if (response.getErrorCode() != 0) {
                    // Error.Request is reported from inside flatMap on the worker thread, and the
                    // stream then completes without an item.
                    if (listener != null)
                        listener.onError(Error.Request);
                    return Observable.empty();
                }
                return Observable.fromArray(response.getData());
            }
        }).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<Key>() {
            @Override
            public void accept(Key k) throws Exception {
                isRequestingWundergroud = false;
                if (k != null) {
                    if (listener != null)
                        listener.onKey(k);
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequestingWundergroud = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isRequestingWundergroud = false;
            }
        });

    }

    /**
     * Asks the IP-location service for the device's location. Unlike the backend calls, the reply
     * has no AResponse wrapper, the work uses Schedulers.io and the main thread, and a busy state
     * is reported as Error.Request instead of being ignored.
     */
    public void getLocationFromIpinfo(final IpinfoCallback listener) {
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // Has its own lazy-init check because ipinfoApi is created separately from api.
        if (ipinfoApi == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    ipinfoApi = ApiHelper.getRetrofit("https://ipinfo.io/").create(IpinfoApi.class);
                    getLocationFromIpinfo(listener);
                }
            });
            return;
        }
        if (isRequestingIpinfo) {
            if (listener != null)
                listener.onError(Error.Request);
            return;
        }
        isRequestingIpinfo = true;
        // An empty map is passed, and nothing is added to it before the call.
        HashMap<String, Object> params = new HashMap<>();
        Observable<IpInfo> observable = ipinfoApi.getLocationInfo(params);
        // The map step returns its input unchanged, and the pipeline switches to the main thread
        // after it, so onIpinfo and onError run there.
        observable.subscribeOn(Schedulers.io()).map(new Function<IpInfo, IpInfo>() {
            @Override
            public IpInfo apply(IpInfo ipInfo) throws Exception {
                return ipInfo;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IpInfo>() {
            @Override
            public void accept(IpInfo response) throws Exception {
                isRequestingIpinfo = false;
                // When response is null, nothing is reported and the listener is simply not
                // called.
                if (response != null && listener != null) {
                    listener.onIpinfo(response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequestingIpinfo = false;
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
                e.printStackTrace();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Completion also clears the flag, which covers a stream that finishes without
                // emitting.
                isRequestingIpinfo = false;
            }
        });
    }

    /**
     * Sends the given key with method err_key and type 1 through the getWundergroudKey call. A
     * reply with error code 0 hands its Key back through onKey.
     */
    public void reportErrorKey(final String key, final KeyCallback listener) {
        Logger2.d("WeatherController", "reportErrorKey: ");
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                    reportErrorKey(key, listener);
                }
            });
            return;
        }
        // Guarded by its own flag isReporting, so a report can run beside a key fetch, but a
        // second report is dropped without a callback.
        if (isReporting) {
            return;
        }
        isReporting = true;

        Map<String, Object> params = new HashMap<>();
        params.put("method", "err_key");
        params.put("key", key);
        params.put("type", 1);
        _disposable = api.getWundergroudKey(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).flatMap(new Function<AResponse<Key>, ObservableSource<Key>>() {
            @Override
            public Observable<Key> apply(AResponse<Key> response) {
                if (response.getErrorCode() != 0) {
                    if (listener != null)
                        listener.onError(Error.Request);
                    return Observable.empty();
                }
                // On success, the Key from the reply reaches onKey, not the key string that was
                // submitted.
                return Observable.fromArray(response.getData());
            }
        }).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<Key>() {
            @Override
            public void accept(Key k) throws Exception {
                isReporting = false;
                if (k != null) {
                    if (listener != null)
                        listener.onKey(k);
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isReporting = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isReporting = false;
            }
        });
    }
}
