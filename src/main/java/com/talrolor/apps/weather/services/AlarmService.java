/*
 * Runs on AlarmManager alarms at 07:00 and 20:00; on each run near those hours it fetches the
 * weather and posts a forecast notification. Every start goes through onStartCommand to
 * setupAlarm, which re-arms the alarm and calls getWeather when the hour is 7 or 20. getWeather
 * gets an Area from a saved preference, the tracker's last fix or a one-shot location listener.
 * request then builds query parameters, lazily creates the Retrofit Api, fetches and saves the
 * Weather and posts the notification on the main thread. _requesting and _disposable track the
 * fetch in flight.
 */
package com.talrolor.apps.weather.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talrolor.App;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.daily.Daily;
import com.talrolor.apps.weather.retrofit.Api;
import com.talrolor.models.AResponse;

import zalvonor.ApiHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.talrolor.apps.launcher.R;
import zalvonor.BaseWeatherApi;
import io.reactivex.functions.Action;
import io.reactivex.disposables.Disposable;
import zalvonor.LocationTracker;
import zalvonor.NetworkUtils;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import zalvonor.Preferences;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import zalvonor.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmService extends Service {
    /**
     * Fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static int ID_NOTIFICATION = 8888;
    /**
     * Hours of day on the 0–23 scale of Calendar.HOUR_OF_DAY at which the alarm fires and weather
     * is fetched.
     */
    public static final int ALARM_MORNING = 7;
    public static final int ALARM_NIGHT = 20;
    Preferences _preferences = App.getPreferences();
    /**
     * Created once and reused, so the cancel and each re-arm below act on the same alarm.
     */
    private PendingIntent _pendingIntent;
    private AlarmManager _alarmMgr;
    /**
     * Null until the first request made while the network is available; then built on a dispatcher
     * thread and kept for later calls.
     */
    private Api _api;
    /**
     * Set while a getWeather call is in flight; request drops new calls while it is true, and the
     * data, error and completion handlers each clear it.
     */
    private boolean _requesting;
    /**
     * Subscription of the latest fetch, disposed in onDestroy; each new fetch overwrites it.
     */
    private Disposable _disposable;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Re-arms the single alarm from the current hour and fetches when run at 7 or 20. Worked
     * cases: 03:10 arms a daily repeat from today 07:00; 14:35 arms a daily repeat from today
     * 20:00; 22:10 arms tomorrow 07:00; 07:xx fetches and arms a one-shot for today 20:00; 20:xx
     * fetches and arms a one-shot for tomorrow 07:00.
     */
    public void setupAlarm(){
        if(_pendingIntent == null){
            Intent intent = new Intent(App.getContext(), AlarmService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields a PendingIntent matching earlier
            // ones, and firing it starts this service again, which reruns setupAlarm.
            _pendingIntent = PendingIntent.getService(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if(_alarmMgr == null){
            _alarmMgr = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        // Cancel first so only the alarm set by the branch below stays pending.
        _alarmMgr.cancel(_pendingIntent);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // A start at any minute of 07 or 20 fetches weather, so a late delivery such as 07:03
        // still fetches and then re-arms for 20:00.
        if(hour == ALARM_MORNING || hour == ALARM_NIGHT){
            if(hour == ALARM_MORNING){
                getWeather(null);

                // Evening run at 20:00:00.000 today, set as a one-shot because that run arms the
                // next morning itself.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, ALARM_NIGHT);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                _alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), _pendingIntent);
            }else if(hour == ALARM_MORNING){
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, ALARM_NIGHT);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                _alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), _pendingIntent);
            }
            if(hour == ALARM_NIGHT){
                getWeather(null);
                // Adding a day before pinning 07:00:00.000 targets the next morning; e.g. a run at
                // 20:02 arms 07:00 the following day.
                calendar.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
                calendar.set(Calendar.HOUR_OF_DAY, ALARM_MORNING);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                _alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), _pendingIntent);
            }else if(hour == ALARM_NIGHT){
                calendar.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
                calendar.set(Calendar.HOUR_OF_DAY, ALARM_MORNING);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                _alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), _pendingIntent);
            }
        }else if(hour < ALARM_MORNING){
            calendar.set(Calendar.HOUR_OF_DAY, ALARM_MORNING);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            _alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, _pendingIntent);
        }else if(hour > ALARM_NIGHT){
            // Hours 21–23: move a day ahead, then pin 07:00, giving tomorrow morning.
            calendar.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, ALARM_MORNING);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            _alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, _pendingIntent);
        }
        // This is a separate if, not part of the chain above: hours 8–19 pass through every branch
        // above untouched, so this is their only alarm, today at 20:00.
        if(hour > ALARM_MORNING && hour < ALARM_NIGHT){
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, ALARM_NIGHT);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            _alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, _pendingIntent);
        }
    }

    /**
     * A null area fetches the weather of the current fix (waiting for one if needed), or of the
     * saved location when auto location is off; the notification is posted when the weather
     * arrives.
     */
    public void getWeather(Area area ){
        // With auto location off (preference default true), use the Area stored under
        // current_current_location, the key the success handler in request writes.
        if (area == null && !_preferences.getPreference("weatehr_enable_auto_location", true).get()) area = Area.fromJson(_preferences.getPreference("current_current_location", "").get());
        // Still null means resolve the area from the device location.
        if (area == null) getWeatherByLocation(); else request(area);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, including each alarm delivery, re-arms the alarm and may fetch.
        setupAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only by start intents.
        return null;
    }


    /**
     * Requests weather for the tracker's last fix if there is one; otherwise registers _listener
     * to request on the next fix. Returns false only when there is no fix and coarse location
     * permission is not granted; the listener is registered even then.
     */
    private boolean getWeatherByLocation(){
        Location location = LocationTracker.getTracker().getLocation();
        boolean result = true;
        if(location != null){
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            Area area = new Area();
            area.coord = new Coord();
            area.coord.lat = lat;
            area.coord.lon = lng;
            request(area);
        }else{
            LocationTracker.getTracker().addUpdateListener(_listener);
            if (ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery to the latest fetch's callbacks once the service is destroyed; the
        // listener is removed too in case no fix ever arrived.
        if(_disposable != null){
            _disposable.dispose();
        }
        LocationTracker.getTracker().removeListener(_listener);
    }

    /**
     * One-shot listener: the first location update starts a request, and the listener then
     * unregisters itself so later updates do not start repeat fetches.
     */
    private BaseWeatherApi _listener = new BaseWeatherApi() {
        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            Area area = new Area();
            area.coord = new Coord();
            area.coord.lat = lat;
            area.coord.lon = lng;
            AlarmService.this.request(area);
            LocationTracker.getTracker().removeListener(this);
        }
    };


    /**
     * Builds a RemoteViews notification from the daily forecast; null weather posts nothing. check
     * picks index 0 (today) from 06:00 to 11:59 and index 1 (tomorrow) otherwise, so the 07:00 run
     * shows today and the 20:00 run shows tomorrow. The forecast list must hold at least two days
     * for the tomorrow path, or get(1) throws.
     */
    private void showNotification(Weather weather){
        if(weather != null){
            String cityName, condition, temp;
            long when = System.currentTimeMillis();
            Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            Daily forecast;
            if(check()){
                forecast = weather.daily.forecast.simpleforecast.forecastday.get(0);
                cityName = weather.area.cityName + " " + getString(R.string.today);
                // Fills the resource template with the localized condition, the humidity label and
                // avehumidity followed by %, e.g. 65 gives 65%.
                condition = getString(R.string.weather_notification_condition, getCondition(forecast.conditions), getString(R.string.humidity), forecast.avehumidity + "%");
                boolean isCelsius = App.getPreferences().getPreference("config_temp_celsius", true).get();
                if(isCelsius){
                    // E.g. low 18 and high 27 give 18º / 27ºC; the unit follows
                    // config_temp_celsius, which defaults to Celsius.
                    temp = forecast.low.celsius + "º / " + forecast.high.celsius + "ºC";
                }else {
                    temp = forecast.low.fahrenheit + "º / " + forecast.high.fahrenheit + "ºF";
                }
            }else {
                forecast = weather.daily.forecast.simpleforecast.forecastday.get(1);
                cityName = weather.area.cityName + " " + getString(R.string.tomorrow);
                condition = getString(R.string.weather_notification_condition, getCondition(forecast.conditions), getString(R.string.humidity), forecast.avehumidity + "%");
                boolean isCelsius = App.getPreferences().getPreference("config_temp_celsius", true).get();
                if(isCelsius){
                    temp = forecast.low.celsius + "º / " + forecast.high.celsius + "ºC";
                }else {
                    temp = forecast.low.fahrenheit + "º / " + forecast.high.fahrenheit + "ºF";
                }
            }
            // The same forecast.icon drawable serves as the status-bar icon and the layout's icon
            // view.
            Notification notification = new Notification(WeatherUtils.getConditionIconDrawableId(forecast.icon), cityName,
                    when);
            // Tapping opens WeatherActivity, and FLAG_AUTO_CANCEL below dismisses the notification
            // on that tap.
            PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 0, intent, 0);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout1);
            contentView.setImageViewResource(R.id.icon, WeatherUtils.getConditionIconDrawableId(forecast.icon));
            contentView.setTextViewText(R.id.cityName, cityName);
            contentView.setTextViewText(R.id.condition, condition);
            contentView.setTextViewText(R.id.temp, temp);
            // Time the notification was built, local 24-hour HH:mm, e.g. 07:00 or 20:01.
            contentView.setTextViewText(R.id.time, "" + (new SimpleDateFormat("HH:mm")).format(System.currentTimeMillis()));

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;

            // Update notification
            notificationManager.notify(ID_NOTIFICATION, notification);
        }

    }

    /**
     * True for hours 6 through 11: 07 gives true, while 12 and 20 give false.
     */
    private boolean check(){
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return time > 5 && time < 12;
    }

    /**
     * A non-empty cityId wins and selects get_weatherbycityid; otherwise coordinates select
     * get_weatherbylocation. With neither, params stays empty and is still sent.
     */
    private void request(Area area){
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(area.cityId)){
            params.put("method", "get_weatherbycityid");
            params.put("cityId", area.cityId);
        }else if(area.coord != null){
            params.put("method", "get_weatherbylocation");
            params.put("lat", area.coord.lat);
            params.put("lon", area.coord.lon);
        }
        request(area, params);

    }

    /**
     * Only when the network is available, and one fetch at a time; calls made offline or while
     * _requesting is set are dropped, not queued.
     */
    private void request(final Area area, final Map<String, Object> params) {
        if(NetworkUtils.isAvailable()){
            if(_api == null){
                // Builds the Retrofit client off the calling thread, then re-enters this method on
                // the executor thread; the second pass finds _api set and goes on to fetch.
                ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        _api = ApiHelper.getRetrofit(Api.W_API).create(Api.class);
                        AlarmService.this.request(area, params);
                    }
                });
            }else if(!_requesting){
                _requesting = true;
                // The network call and the flatMap run on the Rx worker scheduler and the
                // consumers run on the main thread, so showNotification touches the UI from the
                // main thread.
                _disposable = _api.getWeather(ApiHelper.makeParams(params)).subscribeOn(ApiHelper.getRxWorkerScheduler())
                        .flatMap(new Function<AResponse<Weather>, ObservableSource<Weather>>() {

                            @Override
                            public Observable<Weather> apply(AResponse<Weather> response) {
                                // If getData returns null, the next line throws and RxJava passes
                                // the exception to the error consumer, which clears _requesting.
                                Weather weather = response.getData();
                                // Stamps the fetch time before the first save, which happens on
                                // the worker thread.
                                weather.modified = System.currentTimeMillis();
                                App.getLiteOrm().save(weather);
                                return Observable.fromArray(weather);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Weather>() {
                            @Override
                            public void accept(Weather weather) throws Exception {
                                _requesting = false;
                                // Copies the server's city id and name into area and stores it
                                // under current_current_location, where getWeather looks when auto
                                // location is off.
                                area.cityId = weather.cityId;
                                area.cityName = weather.area.cityName;
                                _preferences.getPreference("current_current_location", "").set(area.toString());
                                App.getLiteOrm().save(weather);
                                // Per-city timestamp key, e.g. city id 123 gives
                                // last_time_update_weather_city_123.
                                _preferences.getLong("last_time_update_weather_city_" + weather.cityId).set(System.currentTimeMillis());
                                showNotification(weather);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Clears the guard so a later alarm can fetch again; the error is
                                // only printed.
                                _requesting = false;
                                throwable.printStackTrace();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion also clears the guard, so _requesting is false
                                // whether the stream ends with data, an error or completion.
                                _requesting = false;
                            }
                        });
            }

        }

    }

    /**
     * Maps an English condition label to localized text in two steps: the label becomes a code
     * 0–23, and code n selects resource weather_(n+1). Matching is exact and case-sensitive. Null,
     * empty, unmatched text (code -1) and any exception all give weather_17. E.g. Rain → 12 →
     * weather_13.
     */
    public static String getCondition(final String cond) {
        String condition = null;
        if(TextUtils.isEmpty(cond)){
            condition = App.getContext().getString(R.string.weather_17);
        }else {
            try {
                int temp = -1;
                switch (cond) {
                    case "Clear":
                        temp = 0;
                        break;
                    case "Partly Cloudy":
                        temp = 1;
                        break;
                    // Codes here are not in list order: Cloudy is 3 and Mostly Cloudy is 2, so
                    // Cloudy shows weather_4 and Mostly Cloudy shows weather_3.
                    case "Cloudy":
                        temp = 3;
                        break;
                    case "Mostly Cloudy":
                        temp = 2;
                        break;
                    case "Hazy":
                        temp = 4;
                        break;
                    case "Foggy":
                        temp = 5;
                        break;
                    case "Very Hot":
                        temp = 6;
                        break;
                    case "Very Cold":
                        temp = 7;
                        break;
                    case "Blowing Snow":
                        temp = 8;
                        break;
                    case "Chance of Showers":
                        temp = 9;
                        break;
                    case "Showers":
                        temp = 10;
                        break;
                    case "Chance of Rain":
                        temp = 11;
                        break;
                    case "Rain":
                        temp = 12;
                        break;
                    case "Chance of a Thunderstorm":
                        temp = 13;
                        break;
                    case "Thunderstorm":
                        temp = 14;
                        break;
                    case "Flurries":
                        temp = 15;
                        break;
                    // Code 16 leads to weather_17, the same text as the fallback.
                    case "Unknow":
                        temp = 16;
                        break;
                    case "Chance of Snow Showers":
                        temp = 17;
                        break;
                    case "Snow Showers":
                        temp = 18;
                        break;
                    case "Chance of Snow":
                        temp = 19;
                        break;
                    case "Snow":
                        temp = 20;
                        break;
                    case "Chace of Ice Pellets":
                        temp = 21;
                        break;
                    case "Ice Pellets":
                        temp = 22;
                        break;
                    case "Blizzard":
                        temp = 23;
                        break;
                    default:
                        break;
                }
                switch (temp) {
                    case 0:
                        condition = App.getContext().getString(R.string.weather_1);
                        break;
                    case 1:
                        condition = App.getContext().getString(R.string.weather_2);
                        break;
                    case 2:
                        condition = App.getContext().getString(R.string.weather_3);
                        break;
                    case 3:
                        condition = App.getContext().getString(R.string.weather_4);
                        break;
                    case 4:
                        condition = App.getContext().getString(R.string.weather_5);
                        break;
                    case 5:
                        condition = App.getContext().getString(R.string.weather_6);
                        break;
                    case 6:
                        condition = App.getContext().getString(R.string.weather_7);
                        break;
                    case 7:
                        condition = App.getContext().getString(R.string.weather_8);
                        break;
                    case 8:
                        condition = App.getContext().getString(R.string.weather_9);
                        break;
                    case 9:
                        condition = App.getContext().getString(R.string.weather_10);
                        break;
                    case 10:
                        condition = App.getContext().getString(R.string.weather_11);
                        break;
                    case 11:
                        condition = App.getContext().getString(R.string.weather_12);
                        break;
                    case 12:
                        condition = App.getContext().getString(R.string.weather_13);
                        break;
                    case 13:
                        condition = App.getContext().getString(R.string.weather_14);
                        break;
                    case 14:
                        condition = App.getContext().getString(R.string.weather_15);
                        break;
                    case 15:
                        condition = App.getContext().getString(R.string.weather_16);
                        break;
                    case 16:
                        condition = App.getContext().getString(R.string.weather_17);
                        break;
                    case 17:
                        condition = App.getContext().getString(R.string.weather_18);
                        break;
                    case 18:
                        condition = App.getContext().getString(R.string.weather_19);
                        break;
                    case 19:
                        condition = App.getContext().getString(R.string.weather_20);
                        break;
                    case 20:
                        condition = App.getContext().getString(R.string.weather_21);
                        break;
                    case 21:
                        condition = App.getContext().getString(R.string.weather_22);
                        break;
                    case 22:
                        condition = App.getContext().getString(R.string.weather_23);
                        break;
                    case 23:
                        condition = App.getContext().getString(R.string.weather_24);
                        break;
                    default:
                        condition = App.getContext().getString(R.string.weather_17);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                condition = App.getContext().getString(R.string.weather_17);
            }
        }
        return condition;
    }
}
