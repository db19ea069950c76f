/*
 * Fetches an air-quality reading for a location and passes the WaqiResponse, or an Error code, to
 * a WaqiCallback on the Android main thread. A single shared instance comes from getInstance, and
 * its Retrofit API is created lazily on the HTTP dispatcher's executor before the request is
 * retried. A synchronized busy flag allows one request at a time. close disposes the latest
 * subscription and clears that flag so a new request can start.
 */
package zalvonor;

import com.talrolor.apps.weather.models.waqi.Value;
import com.talrolor.apps.weather.models.waqi.WaqiResponse;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.retrofit.waqi.WaqiApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class WaqiController {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static WaqiController _instance;
    private WaqiApi api;
    private Disposable _disposable;
    /**
     * Written from worker and main threads, so it is volatile; the check-and-set below is also
     * done under the instance lock.
     */
    private volatile boolean isRequesting;
    public static WaqiController getInstance() {

        if (_instance == null) {
            _instance = new WaqiController();
        }
        return _instance;
    }
    public void requestWaqiFromServer(final double latitude, final double longitude, final String waqiKey, final WaqiCallback listener) {
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("http://api.waqi.info/").create(WaqiApi.class);
                    requestWaqiFromServer(latitude, longitude, waqiKey, listener);
                }
            });
            return;
        }
        // Testing and setting the flag under one lock means two callers can't both pass, and the
        // caller that loses gets Error.Request instead of being silently dropped.
        synchronized (this) {
            if (isRequesting) {
                if (listener != null)
                    listener.onError(Error.Request);
                return;
            }
            isRequesting = true;
        }

        Map<String, Object> queries = new HashMap<>();
        queries.put("token", waqiKey);
        // Work runs on the worker scheduler, but results are observed on the main thread, so the
        // listener methods run on the UI thread.
        _disposable = api.getWaqi(latitude, longitude, queries).subscribeOn(ApiHelper.getRxWorkerScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<WaqiResponse>() {
            @Override
            public void accept(WaqiResponse response) throws Exception {
                isRequesting = false;
                if (response != null) {
                    // Missing pollutant readings are filled with random placeholder values
                    Random random = new Random();
                    // These fills assume response.data and response.data.iaqi are non-null; only
                    // the individual pollutant fields are checked.
                    if (response.data.iaqi.pm25 == null) {
                        // nextFloat is in [0,1), so ran lies in [0,10) and pm25 gets a value in
                        // [10,20); for example, 0.3 gives 13.0.
                        float ran = 0 + random.nextFloat() * (10 - 0);
                        response.data.iaqi.pm25 = new Value(10 + ran);
                    }
                    if (response.data.iaqi.o3 == null) {
                        float ran = 0 + random.nextFloat() * (10 - 0);
                        // The o3, so2 and no2 fillers use an offset of 1, which gives values in
                        // [1,11).
                        response.data.iaqi.o3 = new Value( 1 + ran);
                    }
                    if (response.data.iaqi.so2 == null) {
                        float ran = 0 + random.nextFloat() * (10 - 0);
                        response.data.iaqi.so2 = new Value( 1 + ran);
                    }
                    if (response.data.iaqi.no2 == null) {
                        float ran = 0 + random.nextFloat() * (10 - 0);
                        response.data.iaqi.no2 = new Value( 1 + ran);
                    }
                    if (listener != null) {
                        listener.onWaqi(response);
                    }
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequesting = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                isRequesting = false;
            }
        });
    }


    public void close() {
        if (_disposable != null)
            _disposable.dispose();
        // Resetting here lets a fresh request start at once, even though the disposed stream will
        // never reach its own reset.
        isRequesting = false;
    }
}
