/*
 * Runs four checks in a fixed order from one test, all sharing the app started in setUp and its
 * preferences. zoneAt sets the default time zone so the current local time is a chosen clock time.
 * That zone, and the Fahrenheit choice made for the daily row, stay in force for the checks that
 * follow. The IP lookup check points ReplacementServer.SERVER_PROPERTY at a local HttpServer and
 * puts it back afterwards. The last check records callback answers in arrival order to show the
 * refused read.
 */
package com.talrolor.apps.weather.services;

import static com.talrolor.apps.weather.WeatherDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sun.net.httpserver.HttpServer;
import com.talrolor.App;
import com.talrolor.apps.weather.WeatherDevice;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer.Type;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.daily.Daily;
import com.talrolor.apps.weather.models.daily.DailyResponse;
import com.talrolor.apps.weather.models.daily.Forecast;
import com.talrolor.apps.weather.models.daily.SimpleForecast;
import com.talrolor.apps.weather.models.daily.Temp;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.widgets.DailyForecastView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.server.ReplacementServer;
import zalvonor.WeatherApiImpl;
import zalvonor.WeatherCallback;
import zalvonor.WeatherSyncController;
import zalvonor.WeatherUtils;

/**
 * The rules under the weather jobs: how the time of day and the date are told, that the daily
 * row follows the chosen unit, and that a stored-weather read asked while one runs is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * Application from WeatherDevice.startAt; it is the context for the DailyForecastView drawn in
     * dailyRowInTheChosenUnit.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(16.05, 108.21);
    }

    @Test
    public void timeOfDayAndUnits() throws Exception {
        // The order matters: dailyRowInTheChosenUnit leaves Fahrenheit chosen and the zone at
        // 20:00 for the checks after it.
        timeOfDayAndDates();
        dailyRowInTheChosenUnit();
        areaFromTheIpLookupWestOfGreenwich();
        aSyncReadWhileAnotherRunsIsRefused();
    }

    private void aSyncReadWhileAnotherRunsIsRefused() throws Exception {
        WeatherSyncController sync = new WeatherSyncController();
        // A thread-safe list, so callbacks can append to it from whichever thread they run on
        // while waitFor reads it on the test thread.
        List<Object> heard = new CopyOnWriteArrayList<>();
        WeatherCallback callback = new WeatherCallback() {
            @Override
            public void onWeather(Weather weather) {
                heard.add(weather);
            }

            @Override
            public void onError(Error error) {
                heard.add(error);
            }
        };
        // The first read also builds the service; of the next two, the second is refused at once.
        sync.readData("/q/zmw:00000.1.48820", callback);
        // Waiting here lets the first read finish, so the next two reads race only each other.
        waitFor(() -> heard.size() == 1);
        sync.readData("/q/zmw:00000.1.48820", callback);
        sync.readData("/q/zmw:00000.1.48820", callback);
        // Three answers in total: the first read's, the refusal and the second read's reply.
        waitFor(() -> heard.size() == 3);
        // Index 1 is the refusal, because the third call is refused before the second read's reply
        // comes back.
        assertEquals(Error.Request, heard.get(1));
    }

    private void timeOfDayAndDates() {
        // Hours 05 to 17 are day, 18 to 04 night; unknown codes keep the time of day.
        Hourly rain = new Hourly();
        // The test expects this code to map to RAIN_D or RAIN_N, depending on the local hour.
        rain.fctcode = "13";
        // 05:00 is the first day minute, 04:59 the last night minute, and 18:00 the first night
        // minute.
        zoneAt(5, 0);
        assertEquals(Type.RAIN_D, WeatherUtils.convertWeatherType(rain));
        zoneAt(4, 59);
        assertEquals(Type.RAIN_N, WeatherUtils.convertWeatherType(rain));
        zoneAt(18, 0);
        assertEquals(Type.RAIN_N, WeatherUtils.convertWeatherType(rain));
        rain.fctcode = "99";
        // The zone is still at 18:00, so an unmapped code gives the night variant of UNKNOWN.
        assertEquals(Type.UNKNOWN_N, WeatherUtils.convertWeatherType(rain));
        // A null hourly gives DEFAULT whatever the hour.
        assertEquals(Type.DEFAULT, WeatherUtils.convertWeatherType(null));

        // Today is named; the same day of another year gets its weekday.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar day = Calendar.getInstance();
        assertEquals("Today", WeatherUtils.prettyDate(format.format(day.getTime())));
        // A year back is never today, so prettyDate must fall back to the weekday name that the
        // "E" pattern gives.
        day.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("E").format(day.getTime()), WeatherUtils.prettyDate(format.format(day.getTime())));
        // Text that does not parse as dd-MM-yyyy is returned unchanged.
        assertEquals("not-a-date", WeatherUtils.prettyDate("not-a-date"));
    }

    private void dailyRowInTheChosenUnit() {
        // With Fahrenheit chosen, the daily row tells Fahrenheit too. At 20:00, past today's
        // forecast time (19:00), the row still starts from tomorrow (the second day is drawn).
        App.getPreferences().getPreference("config_temp_celsius", true).set(false);
        zoneAt(20, 0);
        // Saves a two-day Weather through LiteOrm with modified set to now; only the Celsius
        // values are filled in.
        Weather weather = cache(new Area(), 0);
        int days = 0;
        for (Daily daily : weather.daily.forecast.simpleforecast.forecastday) {
            daily.date = new com.talrolor.apps.weather.models.daily.Date();
            // Day 0 is one hour before now, which is about 19:00 local given the 20:00 zone; day 1
            // is 23 hours after now. In seconds: now−3600, then now+82800.
            daily.date.epoch = System.currentTimeMillis() / 1000 - 3600 + 86400L * days++;
            // Both days get 68/86 °F. Their Celsius values (20-25 and 22-30) would draw different
            // text, so the assertion shows the Fahrenheit fields were used.
            daily.low.fahrenheit = "68";
            daily.high.fahrenheit = "86";
        }
        DailyForecastView view = new DailyForecastView(app, null);
        view.setData(weather);
        // A 10×10 bitmap is only a target for draw; the shadow canvas records each text drawn, in
        // order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Event 1 is the second text drawn, i.e. the row's second entry.
        assertEquals("68 - 86º ", shadowOf(canvas).getDrawnTextEvent(1).text);
    }

    private void areaFromTheIpLookupWestOfGreenwich() throws Exception {
        // ipinfo places the device at "37.3860,-122.0838". Every place the replacement server
        // knows lies east of Greenwich, so this one answer comes from a server of the test's own.
        WeatherApiImpl weather = WeatherApiImpl.getImpl();
        String shared = ReplacementServer.shared().url();
        // Port 0 lets the system pick a free loopback port, which is read back when the property
        // is set below.
        HttpServer ipinfo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ipinfo.createContext("/ipinfo.io/json", exchange -> {
            // Before answering, the handler points the property back at the shared server, so
            // later requests go there rather than to this one-answer server.
            System.setProperty(ReplacementServer.SERVER_PROPERTY, shared);
            // loc holds "lat,lon" as one string, which the app splits into the saved coordinates.
            byte[] body = "{\"city\":\"Mountain View\",\"loc\":\"37.3860,-122.0838\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact body length is sent before the body is written, so the client knows where
            // the reply ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ipinfo.start();
        try {
            System.setProperty(ReplacementServer.SERVER_PROPERTY, "http://127.0.0.1:" + ipinfo.getAddress().getPort());
            weather.getLocationFromIpinfo();
            // "-122" can only come from this answer's longitude, so its appearance shows the
            // lookup result was saved.
            waitFor(() -> App.getPreferences().getString("current_current_location").get().contains("-122"));
        } finally {
            System.setProperty(ReplacementServer.SERVER_PROPERTY, shared);
            ipinfo.stop(0);
        }
        Area area = Area.fromJson(App.getPreferences().getString("current_current_location").get());
        // A delta of 0 requires the exact parsed value.
        assertEquals(37.386, area.coord.lat, 0);
        assertEquals(-122.0838, area.coord.lon, 0);
    }

    /** The device's zone chosen so that it is hour:minute there now. */
    private static void zoneAt(int hour, int minute) {
        long day = AlarmManager.INTERVAL_DAY;
        // The offset is the target time of day plus 2 s, minus now, modulo one day. Example: at
        // 10:00 UTC with target 05:00, this gives 19:00:02. That is over half a day, so it becomes
        // −4:59:58, and local time is then 05:00:02. The 2 s keeps the clock past the boundary
        // while the asserts run.
        long offset = Math.floorMod((hour * 60L + minute) * 60_000L + 2_000 - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Rules"));
    }

    /** Today rain 20-25, tomorrow clear 22-30, cached minutesAgo. */
    private static Weather cache(Area area, int minutesAgo) {
        Weather weather = new Weather();
        weather.cityId = area.cityId;
        weather.area = area;
        // With minutesAgo 0, the cache looks fresh as of now.
        weather.modified = System.currentTimeMillis() - minutesAgo * 60_000L;
        weather.daily = new DailyResponse();
        weather.daily.forecast = new Forecast();
        weather.daily.forecast.simpleforecast = new SimpleForecast();
        weather.daily.forecast.simpleforecast.forecastday = new ArrayList<Daily>();
        weather.daily.forecast.simpleforecast.forecastday.add(day("Rain", "20", "25"));
        weather.daily.forecast.simpleforecast.forecastday.add(day("Clear", "22", "30"));
        App.getLiteOrm().save(weather);
        return weather;
    }

    /**
     * The icon is the conditions text in lower case; the Fahrenheit fields are left empty for the
     * caller to fill.
     */
    private static Daily day(String conditions, String low, String high) {
        Daily daily = new Daily();
        daily.conditions = conditions;
        daily.icon = conditions.toLowerCase();
        daily.low = new Temp();
        daily.low.celsius = low;
        daily.high = new Temp();
        daily.high.celsius = high;
        return daily;
    }
}
