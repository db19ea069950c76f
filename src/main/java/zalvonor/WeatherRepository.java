/*
 * Fetches hourly, 10-day and astronomy data from the Wunderground API, plus WAQI data through
 * WaqiController, and gathers them into one Weather object. requestGetWeatherByKey starts all four
 * requests together. Each listener stores its result, if any, and sets a completion flag.
 * checkUpdateComplete then hands the Weather to the caller once all four flags are set, whether
 * each source succeeded or failed. The Retrofit API is built lazily on the dispatcher executor,
 * and results arrive on the Android main thread. close disposes the outstanding subscriptions.
 */
package zalvonor;

import android.text.TextUtils;

import com.talrolor.App;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.astronomy.AstronomyResponse;
import com.talrolor.apps.weather.models.daily.DailyResponse;
import com.talrolor.apps.weather.models.hourly.HourlyResponse;
import com.talrolor.apps.weather.models.location.LocationResponse;
import com.talrolor.apps.weather.models.waqi.WaqiResponse;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.retrofit.wunderground.WundergroundApi;

import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;

public class WeatherRepository {

  /**
   * Null until some request method first needs it; that method builds it on the dispatcher
   * executor and reissues itself.
   */
  private WundergroundApi api;
  /**
   * Per-kind guards: while one is set, a further call of the same kind returns without starting a
   * request or calling its listener.
   */
  private boolean isRequestingHourly, isRequestingDaily, isRequestingAstronomy, isRequestingAutoIp;
  /**
   * Set at the start of requestGetWeatherByKey and cleared in checkUpdateComplete, so a second
   * combined request is ignored until the first has reported.
   */
  private boolean isUpdating;
  /**
   * Read by checkUpdateComplete. Each one turns true on success or on any error, so a single
   * failing source does not hold back the final callback.
   */
  private boolean requestHourlyComplete, requestDailyComplete, requestAstronomyComplete, requestWaqiComplete;

  private WaqiController _waqiController = WaqiController.getInstance();
  private Preferences _preferences = App.getPreferences();

  /**
   * Held so that close can dispose them. Each is replaced by the next request of its kind.
   */
  private Disposable _disposableHourly, _disposableDaily, _disposableAstronomy, _disposableAutoIp;


  public WeatherRepository() {

  }

  //Get weather from server
  public void requestGetWeatherByKey(Weather weather, Key key, Area area, WeatherCallback listener) {
    if (isUpdating) {
      return;
    }

    isUpdating = true;

    // A null weather gets a fresh object. Otherwise the caller's object is filled in place, so a
    // source that fails leaves that field's previous value, such as an older hourly, untouched.
    if (weather == null) {
      weather = new Weather();
    }

    weather.cityId = area.cityId;
    weather.area = area;

    // Cleared before any request starts, so flags left over from an earlier run cannot satisfy
    // checkUpdateComplete.
    requestHourlyComplete = false;
    requestDailyComplete = false;
    requestWaqiComplete = false;
    requestAstronomyComplete = false;

    // The anonymous listeners need an effectively final reference, and weather may have been
    // reassigned above.
    final Weather finalWeather = weather;
    HourlyListener hourlyListener = new HourlyListener() {
      @Override
      public void onHourly(HourlyResponse hourly) {
        requestHourlyComplete = true;
        finalWeather.hourly = hourly;

        checkUpdateComplete(finalWeather, listener);
      }

      @Override
      public void onError(Error error) {
        requestHourlyComplete = true;

        checkUpdateComplete(finalWeather, listener);
      }
    };
    // The four requests run at the same time and their listeners may finish in any order. Every
    // listener calls checkUpdateComplete, and only the call that finds all four flags set reports.
    requestHourlyFromServer(key.keyWun, area.cityId, hourlyListener);

    DailyListener dailyListener = new DailyListener() {
      @Override
      public void onDaily(DailyResponse daily) {
        requestDailyComplete = true;
        finalWeather.daily = daily;

        checkUpdateComplete(finalWeather, listener);
      }

      @Override
      public void onError(Error error) {
        requestDailyComplete = true;

        checkUpdateComplete(finalWeather, listener);
      }
    };
    requestDailyFromServer(key.keyWun, area.cityId, dailyListener);


    AstronomyListener astronomyListener = new AstronomyListener() {
      @Override
      public void onAstronomy(AstronomyResponse astronomy) {
        requestAstronomyComplete = true;
        finalWeather.astronomy = astronomy;

        checkUpdateComplete(finalWeather, listener);
      }

      @Override
      public void onError(Error error) {
        requestAstronomyComplete = true;

        checkUpdateComplete(finalWeather, listener);
      }
    };
    requestAstronomyFromServer(key.keyWun, area.cityId, astronomyListener);

    WaqiCallback waqiListener = new WaqiCallback() {
      @Override
      public void onWaqi(WaqiResponse waqi) {
        requestWaqiComplete = true;
        finalWeather.waqi = waqi;

        checkUpdateComplete(finalWeather, listener);
      }

      @Override
      public void onError(Error error) {
        requestWaqiComplete = true;

        checkUpdateComplete(finalWeather, listener);
      }
    };
    // The WAQI request is keyed by the area's coordinates rather than by cityId, so area.coord
    // must be set.
    _waqiController.requestWaqiFromServer(area.coord.lat, area.coord.lon, key.keyWaqi, waqiListener);
  }

  /**
   * Does nothing until all four flags are set and weather is non-null. With a non-null listener it
   * then clears isUpdating, stores the current time under a per-city key (cityId "XYZ1" gives
   * last_time_update_weather_city_XYZ1), and delivers the Weather.
   */
  public void checkUpdateComplete(Weather weather, WeatherCallback listener) {
    boolean complete = requestHourlyComplete && requestDailyComplete && requestAstronomyComplete && requestWaqiComplete && weather != null;
    if (complete) {
      if (listener != null) {
        isUpdating = false;
        _preferences.getLong("last_time_update_weather_city_" + weather.area.cityId).set(Long.valueOf(System.currentTimeMillis()));
        listener.onWeather(weather);
      }
    }
  }


  //Get hourly from server
  public void requestHourlyFromServer(String wundergroundKey, String cityId, HourlyListener listener) {
    // Each failed precondition reports through listener.onError and returns. A listener created in
    // requestGetWeatherByKey therefore still marks its source complete.
    if (!NetworkUtils.isAvailable()) {
      if (listener != null) {
        listener.onError(Error.Network);
      }
      return;
    }

    if (TextUtils.isEmpty(cityId)) {
      if (listener != null) {
        listener.onError(Error.Unknown);
      }
      return;
    }

    // The first call builds the API on the dispatcher thread and then reissues the same request
    // on the main thread. This call returns with no callback.
    if (api == null) {
      ApiHelper.getDispatcher().executorService().execute(new Runnable() {
        @Override
        public void run() {
          api = ApiHelper.getRetrofit("http://api.wunderground.com/").create(WundergroundApi.class);
          AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
              requestHourlyFromServer(wundergroundKey, cityId, listener);
            }
          });
        }
      });
      return;
    }

    // A call made while an hourly request is in flight returns without any callback.
    if (isRequestingHourly) return;
    isRequestingHourly = true;

    // The default locale's language code is sent unchanged, except that any code containing "vi"
    // becomes "VU". For example, "en" stays "en" and "vi" is sent as "VU".
    String lang = Locale.getDefault().getLanguage();
    if (lang.contains("vi")) {
      lang = "VU";
    }
    // Drops the first three characters, so cityId "ABC12345" queries "12345". cityId must have at
    // least three characters, or substring throws.
    String query = cityId.substring(3);
    // The network call runs on the Rx worker scheduler, and all three handlers run on the main
    // thread, where they read and write these plain boolean flags.
    _disposableHourly = api.getHourly(wundergroundKey, lang, query)
        .subscribeOn(ApiHelper.getRxWorkerScheduler())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HourlyResponse>() {
          @Override
          public void accept(HourlyResponse hourlyResponse) throws Exception {
            isRequestingHourly = false;
            // A null response is reported as Error.Empty rather than as Exception.
            if (hourlyResponse != null) {
              if (listener != null) {
                listener.onHourly(hourlyResponse);
              }
            } else {
              if (listener != null) {
                listener.onError(Error.Empty);
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            isRequestingHourly = false;
            // The shared completion flag is also set directly here, so it changes even when this
            // method is called on its own.
            requestHourlyComplete = true;

            throwable.printStackTrace();
            if (listener != null) {
              listener.onError(Error.Exception);
            }
          }
        }, new Action() {
          // This completion handler clears the guard and sets the completion flag but does not
          // call the listener.
          @Override
          public void run() throws Exception {
            isRequestingHourly = false;
            requestHourlyComplete = true;
          }
        });
  }

  //Get Daily from server
  public void requestDailyFromServer(String wundergroundKey, String cityId, DailyListener listener) {
    // Same flow as requestHourlyFromServer, but it uses the get10Day endpoint and the daily guard
    // and flag.
    if (!NetworkUtils.isAvailable()) {
      if (listener != null) {
        listener.onError(Error.Network);
      }
      return;
    }

    if (TextUtils.isEmpty(cityId)) {
      if (listener != null) {
        listener.onError(Error.Unknown);
      }
      return;
    }

    // As for hourly, the first call only builds the API and reposts itself to the main thread,
    // returning with no callback.
    if (api == null) {
      ApiHelper.getDispatcher().executorService().execute(new Runnable() {
        @Override
        public void run() {
          api = ApiHelper.getRetrofit("http://api.wunderground.com/").create(WundergroundApi.class);
          AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
              requestDailyFromServer(wundergroundKey, cityId, listener);
            }
          });
        }
      });
      return;
    }

    if (isRequestingDaily) return;
    isRequestingDaily = true;

    String lang = Locale.getDefault().getLanguage();
    if (lang.contains("vi")) {
      lang = "VU";
    }
    // The same three-character prefix is dropped here, with the same minimum-length requirement.
    String query = cityId.substring(3);
    _disposableDaily = api.get10Day(wundergroundKey, lang, query)
        .subscribeOn(ApiHelper.getRxWorkerScheduler())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DailyResponse>() {
          @Override
          public void accept(DailyResponse dailyResponse) throws Exception {
            isRequestingDaily = false;

            if (dailyResponse != null) {
              if (listener != null) {
                listener.onDaily(dailyResponse);
              }
            } else {
              if (listener != null) {
                listener.onError(Error.Empty);
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            isRequestingDaily = false;
            // The daily completion flag is set here as well, independently of the listener.
            requestDailyComplete = true;

            throwable.printStackTrace();
            if (listener != null) {
              listener.onError(Error.Exception);
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {
            isRequestingDaily = false;
            requestDailyComplete = true;
          }
        });
  }

  //Get astronomy from server
  public void requestAstronomyFromServer(String wundergroundKey, String cityId, AstronomyListener listener) {
    if (!NetworkUtils.isAvailable()) {
      if (listener != null) {
        listener.onError(Error.Network);
      }
      return;
    }

    // Builds the API and retries on the main thread, as the hourly request does.
    if (api == null) {
      ApiHelper.getDispatcher().executorService().execute(new Runnable() {
        @Override
        public void run() {
          api = ApiHelper.getRetrofit("http://api.wunderground.com/").create(WundergroundApi.class);
          AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
              requestAstronomyFromServer(wundergroundKey, cityId, listener);
            }
          });
        }
      });
      return;
    }

    // Unlike hourly and daily, the in-flight guard comes before the empty-cityId check. While an
    // astronomy request is running, an empty cityId therefore returns silently instead of
    // reporting Error.Unknown.
    if (isRequestingAstronomy) {
      return;
    }

    if (TextUtils.isEmpty(cityId)) {
      if (listener != null) {
        listener.onError(Error.Unknown);
      }
      return;
    }

    isRequestingAstronomy = true;

    String lang = Locale.getDefault().getLanguage();
    if (lang.contains("vi")) {
      lang = "VU";
    }
    // Language and query are derived as in the hourly request.
    String query = cityId.substring(3);

    _disposableAstronomy = api.getAstronomy(wundergroundKey, lang, query)
        .subscribeOn(ApiHelper.getRxWorkerScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AstronomyResponse>() {
          @Override
          public void accept(AstronomyResponse astronomyResponse) throws Exception {
            isRequestingAstronomy = false;
            if (astronomyResponse != null) {
              if (listener != null) {
                listener.onAstronomy(astronomyResponse);
              }
            } else {
              if (listener != null) {
                listener.onError(Error.Empty);
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            isRequestingAstronomy = false;
            requestAstronomyComplete = true;

            throwable.printStackTrace();
            if (listener != null) {
              listener.onError(Error.Exception);
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {
            isRequestingAstronomy = false;
            requestAstronomyComplete = true;
          }
        });
  }

  //Get ip and set location from IP
  public void requestGetLocationFromIp(String wundergroundKey, LocationCallback listener) {
    Logger2.d("WundergroundController", "requestGetLocationFromIp: ");

    if (!NetworkUtils.isAvailable()) {
      if (listener != null) {
        listener.onError(Error.Network);
      }
      return;
    }

    // Here the retry runs directly on the dispatcher thread rather than being posted to the main
    // thread. Its handlers still run on the main thread through observeOn.
    if (api == null) {
      ApiHelper.getDispatcher().executorService().execute(new Runnable() {
        @Override
        public void run() {
          api = ApiHelper.getRetrofit("http://api.wunderground.com/").create(WundergroundApi.class);
          requestGetLocationFromIp(wundergroundKey, listener);
        }
      });
      return;
    }

    // Only one IP lookup runs at a time; an overlapping call gets no callback.
    if (isRequestingAutoIp) return;
    isRequestingAutoIp = true;

    if (Locale.getDefault().getLanguage().contains("vi")) {
    }

    _disposableAutoIp = api.getLocationByIp(wundergroundKey)
        .subscribeOn(ApiHelper.getRxWorkerScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<LocationResponse>() {
          @Override
          public void accept(LocationResponse locationResponse) throws Exception {
            isRequestingAutoIp = false;

            Logger2.d("WundergroundController", "accept: requestGetLocationFromIp");

            // A null response, a null location, or a latitude or longitude of exactly 0 counts as
            // no result and is reported as Error.Empty.
            if (locationResponse != null && locationResponse.location != null &&
                locationResponse.location.lat != 0 && locationResponse.location.lon != 0) {
              if (listener != null) {
                // The key that was used is passed back to the listener together with the response.
                listener.onLocation(wundergroundKey, locationResponse);
              }
            } else {
              if (listener != null) {
                listener.onError(Error.Empty);
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // No completion flag is involved, because this lookup is not part of
            // requestGetWeatherByKey.
            isRequestingAutoIp = false;

            throwable.printStackTrace();
            if (listener != null) {
              listener.onError(Error.Exception);
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {
            isRequestingAutoIp = false;
          }
        });
  }

  //Cancel pending requests
  public void close() {
    // Each subscription is disposed only if one was started. WaqiController is closed as well,
    // which covers the fourth source.
    if (_disposableDaily != null) _disposableDaily.dispose();
    if (_disposableHourly != null) _disposableHourly.dispose();
    if (_disposableAstronomy != null) _disposableAstronomy.dispose();
    if (_disposableAutoIp != null) _disposableAutoIp.dispose();

    _waqiController.close();
  }

  /**
   * ----------------------------------------------------------------------
   * Interface
   * ----------------------------------------------------------------------
   */

  interface HourlyListener {
    /**
     * Called on the main thread, and only with a non-null response.
     */
    void onHourly(HourlyResponse hourlyResponse);

    /**
     * From requestHourlyFromServer this receives Error.Network, Unknown, Empty or Exception.
     */
    void onError(Error error);
  }

  /**
   * Same contract as HourlyListener, for the 10-day request.
   */
  interface DailyListener {
    void onDaily(DailyResponse dailyResponse);

    void onError(Error error);
  }

  /**
   * Same contract as the other listeners, for the astronomy request.
   */
  interface AstronomyListener {
    void onAstronomy(AstronomyResponse astronomyResponse);

    void onError(Error error);
  }
}
