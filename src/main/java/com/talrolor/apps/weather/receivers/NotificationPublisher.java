/*
 * Broadcast receiver that, on each broadcast, either posts a forecast notification from cached
 * data or picks an area to build a weather request for. getWeather loads the saved Area from
 * preferences and looks up its cached Weather row through LiteOrm. It shows that forecast only
 * while the row is younger than the refresh interval; otherwise it prefers tracked coordinates
 * when auto location is enabled and falls back to the saved area. With no saved area and no usable
 * location it broadcasts WEATHER_NO_LOCATION, which WeatherReceiver turns into errorLocation.
 */
package com.talrolor.apps.weather.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talrolor.App;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.daily.Daily;
import com.talrolor.apps.weather.retrofit.Api;
import com.litesuits.orm.db.assit.QueryBuilder;

import com.talrolor.apps.launcher.R;
import io.reactivex.disposables.Disposable;
import zalvonor.LocationTracker;
import zalvonor.Logger2;
import zalvonor.NetworkUtils;
import zalvonor.Preferences;
import zalvonor.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NotificationPublisher
        extends BroadcastReceiver {
    /**
     * Static, so every instance in the process shares it. Each notification uses the current value
     * as both PendingIntent request code and notification id, then increments it, so earlier
     * notifications stay on screen.
     */
    private static int ID_NOTIFICATION = 0;
    Preferences _preferences;
    private final SimpleDateFormat _hoursformater = new SimpleDateFormat("dd-MM-yyyy HH:00:00", Locale.getDefault());
    private static final int TIME1 = 7;
    private static final int TIME2 = 20;
    private boolean _requesting;
    private Api _api;
    private Disposable _disposable;

    /**
     * The system creates receivers through this no-argument constructor, so preferences come from
     * App.getPreferences() instead of being passed in.
     */
    public NotificationPublisher() {
        _preferences = App.getPreferences();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.d("NotificationPublisher", "onReceive: ");
        getWeather(null);
    }

    /**
     * A non-null area skips every cache and location check and goes straight to request.
     */
    public void getWeather(final Area area) {
        if (area == null) {
            // The saved area is stored as JSON under current_current_location; when Area.fromJson
            // yields null, only a tracked location can be used.
            Area savedArea = Area.fromJson(_preferences.getPreference("current_current_location", "").get());
            if (savedArea != null) {
                Area currentArea;
                ArrayList<Weather> list = App.getLiteOrm().query(new QueryBuilder<>(Weather.class).where("cityId = ?", savedArea.cityId));
                if (list.size() > 0) {
                    Weather weather = list.get(0);
                    // Cache age in milliseconds, checked against one hour, or ten hours when
                    // NetworkUtils.isMobile() is true. Example: a row modified two hours ago gives
                    // 7,200,000, which is past the 3,600,000 limit but still within 36,000,000.
                    long elapsed = System.currentTimeMillis() - weather.modified;
                    // Cached weather is kept longer on mobile networks
                    long updateInterval = NetworkUtils.isMobile() ? 36000000L : 3600000L;
                    if (elapsed >= updateInterval) {
                        // Auto location is on unless weatehr_enable_auto_location is set false.
                        // Tracked coordinates take priority over the saved city, and the early
                        // return keeps the saved area from also being requested.
                        if (_preferences.getPreference("weatehr_enable_auto_location", true).get().booleanValue()) {
                            Location location = LocationTracker.getTracker().getLocation();
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                currentArea = new Area();
                                currentArea.coord = new Coord();
                                currentArea.coord.lat = latitude;
                                currentArea.coord.lon = longitude;
                                request(currentArea);
                                return;
                            }
                        }
                        // Reached when auto location is off or the tracker returns no location.
                        request(savedArea);
                    } else {
                        // The cache is fresh, so no request is built and the stored forecast is
                        // posted directly.
                        showNotification(weather);
                    }
                } else {
                    Location location = LocationTracker.getTracker().getLocation();
                    if (location != null && _preferences.getPreference("weatehr_enable_auto_location", true).get().booleanValue()) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        currentArea = new Area();
                        currentArea.coord = new Coord();
                        currentArea.coord.lat = latitude;
                        currentArea.coord.lon = longitude;
                        request(currentArea);
                    } else {
                        request(savedArea);
                    }
                }
            } else {
                Location location = LocationTracker.getTracker().getLocation();
                if (location != null && _preferences.getPreference("weatehr_enable_auto_location", true).get().booleanValue()) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Area currentArea = new Area();
                    currentArea.coord = new Coord();
                    currentArea.coord.lat = latitude;
                    currentArea.coord.lon = longitude;
                    request(currentArea);
                } else {
                    // Lets listeners such as WeatherReceiver report that no location is available.
                    Intent intent = new Intent("com.talrolor.action.WEATHER_NO_LOCATION");
                    App.getContext().sendBroadcast(intent);
                }
            }
        } else {
            request(area);
        }
    }

    /**
     * Builds the API parameter map. A non-empty cityId selects get_weatherbycityid, otherwise a
     * coord selects get_weatherbylocation, and with neither the map stays empty. Example: an Area
     * with only coord set gets get_weatherbylocation plus its lat and lon; area itself must be
     * non-null.
     */
    private void request(Area area) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(area.cityId)) {
            map.put("method", "get_weatherbycityid");
            map.put("cityId", area.cityId);
        } else if (area.coord != null) {
            map.put("method", "get_weatherbylocation");
            map.put("lat", area.coord.lat);
            map.put("lon", area.coord.lon);
        }
    }

    /**
     * Posts one notification from cached Weather, doing nothing for null. The daily, forecast and
     * simpleforecast chain must be populated, and forecastday must have index 1 outside the
     * morning window.
     */
    private void showNotification(Weather weather) {
        if (weather != null) {
            Daily daily = new Daily();
            if (check()) {
                // Example: at 09:00 check() is true and index 0 is used; at 20:00 it is false and
                // index 1 is used.
                daily = weather.daily.forecast.simpleforecast.forecastday.get(0);
            } else {
                daily = weather.daily.forecast.simpleforecast.forecastday.get(1);
            }
            int ss = ContextCompat.getColor(App.getContext(), R.color.action_item_focused);
            String s = "" + daily.high.celsius;
            Intent intent = new Intent(App.getContext(), WeatherActivity.class);
            NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService("notification");
            PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), ID_NOTIFICATION, intent, 0);
            // The text reads city name, conditions, then low and high in Celsius, for example
            // "Oslo: Rain  4º - 9ºC"; tapping opens WeatherActivity, and auto-cancel removes the
            // notification.
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(App.getContext())
                    .setSmallIcon(WeatherUtils.getConditionIconDrawableId(daily.icon))
                    .setContentTitle("Cyber Weather")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(weather.area.cityName + ": " + daily.conditions + "  " + daily.low.celsius + "\u00ba" + " - " + daily.high.celsius + "\u00baC"))
                    .setDefaults(1)
                    .setColor(App.getContext().getResources().getColor(R.color.gplus_color_4))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notificationManager.notify(ID_NOTIFICATION++, builder.build());
        }
    }

    // Between 6 and 11 o'clock today's forecast is shown, otherwise tomorrow's
    private boolean check() {
        // Calendar field 11 is HOUR_OF_DAY, so n runs from 0 to 23 in the default time zone.
        int n = Calendar.getInstance().get(11);
        if (n > 5 && n < 12) {
            return true;
        }
        return false;
    }
}
