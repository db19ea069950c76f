/*
 * Uploads and downloads weather data for a city id through the weather backend. writeWeather posts
 * a Weather object only when it holds non-empty hourly and daily forecast lists, and it ignores
 * the reply. readData fetches a JSON string and parses it into Weather with Gson before calling
 * back. The constructor starts building the Retrofit API on the HTTP dispatcher's executor, and
 * both methods still handle the case where it isn't ready yet. One volatile busy flag, set under
 * the instance lock, is shared by both methods, so a read and a write are never in flight
 * together.
 */
package zalvonor;

import android.text.TextUtils;

import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.retrofit.cyber.CyberApi;
import com.talrolor.models.AResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class WeatherSyncController {

    private CyberApi api;
    /**
     * Shared by writeWeather and readData: a pending write makes readData report Error.Request,
     * and a pending read makes writeWeather skip silently.
     */
    private volatile boolean isRequesting;

    /**
     * Creation is asynchronous, so api can still be null right after construction; the methods
     * below handle that by scheduling creation themselves and re-entering.
     */
    public WeatherSyncController() {
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
            }
        });
    }

    public void writeWeather(final String city, final Weather data) {
        Logger2.d("FirebaseController", "writeWeather: ");
        // A null or empty city, or no network, ends the call with no signal, since writeWeather
        // takes no callback.
        if (TextUtils.isEmpty(city) || !NetworkUtils.isAvailable()) {
            return;
        }
        // The upload goes ahead only when hourly.hourly_forecast and
        // daily.forecast.simpleforecast.forecastday are both present and non-empty; any null along
        // those paths, or an empty list, drops the write silently.
        if (data != null && data.hourly != null && data.hourly.hourly_forecast != null && data.hourly.hourly_forecast.size() != 0 && data.daily != null &&
                data.daily.forecast != null && data.daily.forecast.simpleforecast != null && data.daily.forecast.simpleforecast.forecastday != null &&
                data.daily.forecast.simpleforecast.forecastday.size() != 0) {
            // This check comes after validation, so incomplete data never triggers API creation
            // from here.
            if (api == null) {
                ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        api = ApiHelper.getRetrofit("https://mapi.weather-backend.example/mapi/").create(CyberApi.class);
                        writeWeather(city, data);
                    }
                });
                return;
            }
            // A second write while any request is pending is dropped, not queued.
            synchronized (this) {
                if (isRequesting) {
                    return;
                }
                isRequesting = true;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("method", "post_weather");
            params.put("cityid", city);

            // The server's reply list is not inspected, and every terminal signal only clears the
            // busy flag.
            api.postWeatherToCyber(data, ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler()).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(
                    new Consumer<AResponse<ArrayList<String>>>() {
                        @Override
                        public void accept(AResponse<ArrayList<String>> response) throws Exception {
                            isRequesting = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            isRequesting = false;
                            throwable.printStackTrace();
                        }
                    },
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            isRequesting = false;
                        }
                    });
        }
    }

    public void readData(final String city, final WeatherCallback listener) {

        // Unlike writeWeather, the failure exits here report to the listener: Error.Network when
        // offline, Error.Empty for a null city, and Error.Request when busy.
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
                    readData(city, listener);
                }
            });
            return;
        }
        // The null-city check comes after lazy creation, so a null city with api unset still
        // schedules creation and only fails on the retry.
        if (city == null) {
            if (listener != null)
                listener.onError(Error.Empty);
            return;
        }
        synchronized (this) {
            if (isRequesting) {
                if (listener != null)
                    listener.onError(Error.Request);
                return;
            }
            isRequesting = true;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("method", "get_weather");
        params.put("cityid", city);
        api.getWeatherToCyber(ApiHelper.makeParams(params))
                .subscribeOn(ApiHelper.getRxWorkerScheduler())
                .flatMap(new Function<AResponse<String>, ObservableSource<String>>() {
                    @Override
                    public Observable<String> apply(AResponse<String> response) {
                        // A non-zero code gives Error.Request and an empty stream, which completes
                        // and clears the flag through the completion action.
                        if (response.getErrorCode() != 0) {
                            if (listener != null)
                                listener.onError(Error.Request);
                            return Observable.empty();
                        }
                        return Observable.fromArray(response.getData());
                    }
                })
                .observeOn(ApiHelper.getRxWorkerScheduler())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String data) throws Exception {
                                // The flag is cleared before parsing, so a new request can start
                                // while the listener is being called.
                                isRequesting = false;
                                Gson gson = new Gson();
                                try {
                                    // Parsing runs here on the worker thread. Malformed JSON
                                    // throws and is reported as Error.Empty, not Error.Exception,
                                    // because the catch keeps it from reaching the error consumer.
                                    Weather weather = gson.fromJson(data, Weather.class);
                                    if (listener != null) {
                                        listener.onWeather(weather);
                                    }
                                } catch (Exception throwable) {
                                    throwable.printStackTrace();
                                    if (listener != null)
                                        listener.onError(Error.Empty);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                                isRequesting = false;
                                if (listener != null) {
                                    listener.onError(Error.Exception);
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                isRequesting = false;
                            }
                        });
    }

}
