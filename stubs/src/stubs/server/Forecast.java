/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * weather of a city at a time, computed from its monthly climate in data/weather/cities.json (mean
 * high and low, humidity, chance of a rainy day, wind) with a fixed pseudo-random spread per city
 * and day, a daily temperature curve, and the sun's position; condition names and icons come from
 * data/weather/conditions.json in the asked language. The same city and hour always give the same
 * figures. Answers are shaped as the app's models read them (wunderground hourly, forecast10day
 * and astronomy; waqi feed; the weather backend's Area and Weather).
 */
package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Forecast {
    public static final int HOURS = 36;
    public static final int DAYS = 10;
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW",
            "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private final Map<Integer, Map<String, Object>> conditions = new HashMap<>();

    public Forecast(Data data) {
        for (Object entry : Json.list(data.json("weather/conditions.json"), "conditions")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) entry;
            conditions.put((int) Json.number(map, "code"), map);
        }
    }

    /** The language of the texts: "vi" or "VU" (the app's name for Vietnamese) give VU, others upper case. */
    public static String language(String code) {
        if (code == null || code.isEmpty()) {
            return "EN";
        }
        String upper = code.toUpperCase(Locale.ROOT);
        return upper.startsWith("VI") ? "VU" : upper;
    }

    // ---------------------------------------------------------------- the model

    /** A number in [0, 1) fixed by the key. */
    static double noise(String key, String what) {
        return (hash(key + "|" + what) >>> 11) * 0x1.0p-53;
    }

    /** A well-mixed 64-bit hash of the text (FNV-1a, then the MurmurHash3 finaliser). */
    static long hash(String text) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            h ^= text.charAt(i);
            h *= 0x100000001b3L;
        }
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return h;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A chance of rain, rounded to tens as forecasts give it. */
    private static int chance(double value) {
        return (int) clamp(Math.round(value / 10.0) * 10, 0, 100);
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** Condition code from the chance of rain, the cloud cover and the temperature. */
    private static int condition(int pop, double cloud, double temp) {
        if (pop >= 70) {
            return temp >= 27 ? 15 : 13;
        }
        if (pop >= 50) {
            return temp >= 27 ? 14 : 12;
        }
        if (pop >= 30) {
            return cloud >= 0.6 ? 4 : 3;
        }
        if (pop >= 10 || cloud >= 0.35) {
            return 2;
        }
        return 1;
    }

    static final class Day {
        double high;
        double low;
        int pop;
        int humidity;
        double wind;
        int windDegrees;
        double cloud;
        int code;
        double rainMm;
    }

    Day day(Cities.City city, LocalDate date) {
        String key = city.id + date;
        Day day = new Day();
        day.high = city.monthly("climate", "high", date) + (noise(key, "high") - 0.5) * 4;
        day.low = Math.min(city.monthly("climate", "low", date) + (noise(key, "low") - 0.5) * 3, day.high - 3);
        day.pop = chance(city.monthly("climate", "rain", date) + (noise(key, "pop") - 0.5) * 50);
        day.humidity = (int) clamp(Math.round(city.monthly("climate", "humidity", date) + (noise(key, "humidity") - 0.5) * 10), 30, 100);
        day.wind = Math.max(3, city.monthly("climate", "wind", date) * (0.7 + 0.6 * noise(key, "wind")));
        day.windDegrees = (int) city.monthValue("climate", "wind_deg", date);
        day.cloud = clamp(day.pop / 100.0 * 0.8 + noise(key, "cloud") * 0.4, 0, 1);
        day.code = condition(day.pop, day.cloud, day.high);
        day.rainMm = day.pop >= 30 ? round1((day.pop - 20) * 0.25 * (0.5 + noise(key, "rain"))) : 0;
        return day;
    }

    static final class Hour {
        ZonedDateTime time;
        double temp;
        int pop;
        double cloud;
        int code;
        boolean night;
        int humidity;
        double dewpoint;
        double wind;
        int windDegrees;
        double pressure;
        double rainMm;
        int uvi;
        double heatIndex;
        double windChill;
    }

    Hour hour(Cities.City city, ZonedDateTime time) {
        LocalDate date = time.toLocalDate();
        Day today = day(city, date);
        int h = time.getHour();
        Hour hour = new Hour();
        hour.time = time;
        // Coolest at 05:00, warmest at 14:00, cooling through the night toward the next low.
        double warmth;
        if (h >= 5 && h <= 14) {
            warmth = (1 - Math.cos(Math.PI * (h - 5) / 9.0)) / 2;
            hour.temp = today.low + (today.high - today.low) * warmth;
        } else if (h > 14) {
            Day next = day(city, date.plusDays(1));
            warmth = (1 + Math.cos(Math.PI * (h - 14) / 15.0)) / 2;
            hour.temp = next.low + (today.high - next.low) * warmth;
        } else {
            Day previous = day(city, date.minusDays(1));
            warmth = (1 + Math.cos(Math.PI * (h + 10) / 15.0)) / 2;
            hour.temp = today.low + (previous.high - today.low) * warmth;
        }
        String key = city.id + date + "T" + h;
        // Showers come mostly in the afternoon.
        double afternoon = Math.exp(-(h - 16) * (h - 16) / 18.0);
        hour.pop = chance(today.pop * (0.5 + 0.8 * afternoon) + (noise(key, "pop") - 0.5) * 20);
        hour.cloud = clamp(today.cloud + (noise(key, "cloud") - 0.5) * 0.3, 0, 1);
        hour.code = condition(hour.pop, hour.cloud, hour.temp);
        int[] sun = Sky.sunriseSunset(city.lat, city.lon, date, city.zone);
        int minute = h * 60 + time.getMinute();
        hour.night = minute < sun[0] || minute >= sun[1];
        hour.humidity = (int) clamp(Math.round(today.humidity + (0.5 - warmth) * 25), 20, 100);
        double a = 17.27;
        double b = 237.7;
        double alpha = a * hour.temp / (b + hour.temp) + Math.log(hour.humidity / 100.0);
        hour.dewpoint = b * alpha / (a - alpha);
        hour.wind = today.wind * (0.6 + 0.6 * warmth);
        hour.windDegrees = (int) ((today.windDegrees + (noise(key, "dir") - 0.5) * 40 + 360) % 360);
        hour.pressure = 1013 - (hour.temp - 25) * 0.6 + (noise(key, "pressure") - 0.5) * 4;
        hour.rainMm = hour.pop >= 50 ? round1((hour.pop - 40) / 60.0 * 4 * (0.5 + noise(key, "rain"))) : 0;
        double elevation = Sky.sunElevation(city.lat, city.lon, time.toInstant());
        double sine = Math.sin(Math.toRadians(Math.max(0, elevation)));
        hour.uvi = (int) Math.round(12.5 * sine * sine * (1 - 0.6 * hour.cloud));
        hour.heatIndex = heatIndex(hour.temp, hour.humidity);
        hour.windChill = windChill(hour.temp, hour.wind);
        return hour;
    }

    /** Heat index in °C (NWS regression), or NaN below 27 °C where it does not apply. */
    static double heatIndex(double celsius, int humidity) {
        if (celsius < 27) {
            return Double.NaN;
        }
        double t = celsius * 9 / 5 + 32;
        double r = humidity;
        double f = -42.379 + 2.04901523 * t + 10.14333127 * r - 0.22475541 * t * r - 0.00683783 * t * t
                - 0.05481717 * r * r + 0.00122874 * t * t * r + 0.00085282 * t * r * r - 0.00000199 * t * t * r * r;
        return (f - 32) * 5 / 9;
    }

    /** Wind chill in °C, or NaN above 10 °C or in light wind where it does not apply. */
    static double windChill(double celsius, double kph) {
        if (celsius > 10 || kph < 4.8) {
            return Double.NaN;
        }
        double v = Math.pow(kph, 0.16);
        return 13.12 + 0.6215 * celsius - 11.37 * v + 0.3965 * celsius * v;
    }

    // ---------------------------------------------------------------- texts and units

    public String text(int code, String lang) {
        Map<String, Object> texts = Json.map(conditions.get(code), "text");
        String text = Json.string(texts, language(lang));
        return text != null ? text : Json.string(texts, "EN");
    }

    public String icon(int code, boolean night) {
        return Json.string(conditions.get(code), night ? "night_icon" : "icon");
    }

    private static long fahrenheit(double celsius) {
        return Math.round(celsius * 9 / 5 + 32);
    }

    /** A {metric, english} pair of a temperature, or -9999 for both when it does not apply. */
    private static Map<String, Object> temperature(double celsius) {
        if (Double.isNaN(celsius)) {
            return Json.object("metric", -9999, "english", -9999);
        }
        return Json.object("metric", Math.round(celsius), "english", fahrenheit(celsius));
    }

    private static String direction(int degrees) {
        return DIRECTIONS[(int) Math.round(degrees / 22.5) % 16];
    }

    private static Map<String, Object> clock(int minutes) {
        int m = (minutes % 1440 + 1440) % 1440;
        return Json.object("hour", String.valueOf(m / 60), "minute", String.format(Locale.ROOT, "%02d", m % 60));
    }

    private static String civil(ZonedDateTime time) {
        int h12 = time.getHour() % 12 == 0 ? 12 : time.getHour() % 12;
        return h12 + ":" + String.format(Locale.ROOT, "%02d", time.getMinute()) + " " + (time.getHour() < 12 ? "AM" : "PM");
    }

    private static String pretty(ZonedDateTime time, Cities.City city) {
        return civil(time) + " " + city.zoneShort + " on "
                + time.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + time.getDayOfMonth() + ", " + time.getYear();
    }

    // ---------------------------------------------------------------- answers

    /** The weather backend's Area: {cityid_v1, name_v1, coord_v1: {lat, lon}}. */
    public static Map<String, Object> area(Cities.City city) {
        return Json.object("cityid_v1", city.id, "name_v1", city.name, "coord_v1", Json.object("lat", city.lat, "lon", city.lon));
    }

    /** Wunderground hourly: 36 hours from the current one. */
    public Map<String, Object> hourly(Cities.City city, String lang, Instant now) {
        List<Object> hours = new ArrayList<>();
        ZonedDateTime start = now.atZone(city.zone).truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < HOURS; i++) {
            Hour hour = hour(city, start.plusHours(i));
            ZonedDateTime t = hour.time;
            String month = t.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            String monthShort = t.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
            String weekday = t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            Map<String, Object> time = Json.object(
                    "hour", t.getHour(), "hour_padded", String.format(Locale.ROOT, "%02d", t.getHour()),
                    "min", "00", "min_unpadded", 0, "sec", 0,
                    "year", t.getYear(), "mon", t.getMonthValue(), "mon_padded", t.getMonthValue(), "mon_abbrev", monthShort,
                    "mday", t.getDayOfMonth(), "mday_padded", String.format(Locale.ROOT, "%02d", t.getDayOfMonth()),
                    "yday", t.getDayOfYear() - 1, "isdst", city.zone.getRules().isDaylightSavings(t.toInstant()) ? 1 : 0,
                    "epoch", t.toEpochSecond(), "pretty", pretty(t, city), "civil", civil(t),
                    "month_name", month, "month_name_abbrev", monthShort,
                    "weekday_name", weekday, "weekday_name_night", weekday + " Night",
                    "weekday_name_abbrev", t.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "weekday_name_unlang", weekday, "weekday_name_night_unlang", weekday + " Night",
                    "ampm", t.getHour() < 12 ? "AM" : "PM", "tz", "", "UTCDATE", "", "age", "");
            double feels = Double.isNaN(hour.heatIndex) ? (Double.isNaN(hour.windChill) ? hour.temp : hour.windChill) : hour.heatIndex;
            hours.add(Json.object(
                    "FCTTIME", time,
                    "temp", temperature(hour.temp),
                    "dewpoint", temperature(hour.dewpoint),
                    "condition", text(hour.code, lang),
                    "icon", icon(hour.code, hour.night),
                    "fctcode", String.valueOf(hour.code),
                    "sky", String.valueOf(Math.round(hour.cloud * 100)),
                    "wspd", Json.object("metric", Math.round(hour.wind), "english", Math.round(hour.wind / 1.609)),
                    "wdir", Json.object("dir", direction(hour.windDegrees), "degrees", String.valueOf(hour.windDegrees)),
                    "wx", text(hour.code, lang),
                    "uvi", hour.uvi,
                    "humidity", hour.humidity,
                    "windchill", temperature(hour.windChill),
                    "heatindex", temperature(hour.heatIndex),
                    "feelslike", temperature(feels),
                    "qpf", Json.object("metric", hour.rainMm, "english", Math.round(hour.rainMm / 25.4 * 100) / 100.0),
                    "snow", Json.object("metric", 0, "english", 0),
                    "mslp", Json.object("metric", Math.round(hour.pressure), "english", Math.round(hour.pressure * 2.953) / 100.0),
                    "pop", hour.pop));
        }
        return Json.object("hourly_forecast", hours);
    }

    private static Map<String, Object> rain(double mm) {
        return Json.object("in", String.format(Locale.ROOT, "%.2f", mm / 25.4), "mm", String.valueOf(Math.round(mm)));
    }

    private static Map<String, Object> wind(double kph, int degrees) {
        return Json.object("mph", Math.round(kph / 1.609), "kph", Math.round(kph), "dir", direction(degrees), "degrees", degrees);
    }

    /** Wunderground forecast10day: ten days from today. */
    public Map<String, Object> daily(Cities.City city, String lang, Instant now) {
        List<Object> days = new ArrayList<>();
        LocalDate today = now.atZone(city.zone).toLocalDate();
        for (int i = 0; i < DAYS; i++) {
            LocalDate date = today.plusDays(i);
            Day day = day(city, date);
            ZonedDateTime evening = date.atTime(19, 0).atZone(city.zone);
            Map<String, Object> when = Json.object(
                    "epoch", evening.toEpochSecond(), "pretty", pretty(evening, city),
                    "day", date.getDayOfMonth(), "month", date.getMonthValue(), "year", date.getYear(),
                    "yday", date.getDayOfYear() - 1, "hour", 19, "min", "00", "sec", 0,
                    "isdst", city.zone.getRules().isDaylightSavings(evening.toInstant()) ? 1 : 0,
                    "monthname", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "monthname_short", date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "weekday_short", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "weekday", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "ampm", "PM", "tz_short", city.zoneShort, "tz_long", city.zone.getId());
            Map<String, Object> noSnow = Json.object("in", "0.0", "cm", "0.0");
            days.add(Json.object(
                    "date", when,
                    "period", i + 1,
                    "high", Json.object("fahrenheit", String.valueOf(fahrenheit(day.high)), "celsius", String.valueOf(Math.round(day.high))),
                    "low", Json.object("fahrenheit", String.valueOf(fahrenheit(day.low)), "celsius", String.valueOf(Math.round(day.low))),
                    "conditions", text(day.code, lang),
                    "icon", icon(day.code, false),
                    "skyicon", "",
                    "pop", day.pop,
                    "qpf_allday", rain(day.rainMm),
                    "qpf_day", rain(day.rainMm * 0.6),
                    "qpf_night", rain(day.rainMm * 0.4),
                    "snow_allday", noSnow,
                    "snow_day", noSnow,
                    "snow_night", noSnow,
                    "maxwind", wind(day.wind * 1.6, day.windDegrees),
                    "avewind", wind(day.wind, day.windDegrees),
                    "avehumidity", day.humidity,
                    "maxhumidity", Math.min(100, day.humidity + 10),
                    "minhumidity", Math.max(20, day.humidity - 15)));
        }
        return Json.object("forecast", Json.object("simpleforecast", Json.object("forecastday", days)));
    }

    /** Wunderground astronomy for today. */
    public Map<String, Object> astronomy(Cities.City city, Instant now) {
        ZonedDateTime local = now.atZone(city.zone);
        int[] sun = Sky.sunriseSunset(city.lat, city.lon, local.toLocalDate(), city.zone);
        double age = Sky.moonAge(now);
        int moonrise = Sky.moonrise(sun[0], age);
        Map<String, Object> sunrise = clock(sun[0]);
        Map<String, Object> sunset = clock(sun[1]);
        Map<String, Object> moon = Json.object(
                "percentIlluminated", Sky.moonIllumination(age),
                "ageOfMoon", (int) Math.floor(age),
                "phaseofMoon", Sky.moonPhase(age),
                "hemisphere", city.lat >= 0 ? "North" : "South",
                "current_time", clock(local.getHour() * 60 + local.getMinute()),
                "sunrise", sunrise,
                "sunset", sunset,
                "moonrise", clock(moonrise),
                "moonset", clock(Sky.moonset(moonrise)));
        return Json.object("moon_phase", moon, "sun_phase", Json.object("sunrise", sunrise, "sunset", sunset));
    }

    /**
     * The waqi feed of the city's station: pollutant sub-indices from the monthly means of
     * data/weather/cities.json (air), with a daily spread and the traffic and sunlight cycles of
     * the day; humidity, pressure and temperature from the weather of the hour.
     */
    public Map<String, Object> airQuality(Cities.City city, Instant now) {
        ZonedDateTime time = now.atZone(city.zone).truncatedTo(ChronoUnit.HOURS);
        LocalDate date = time.toLocalDate();
        int h = time.getHour();
        String key = city.id + date;
        double spread = 0.8 + 0.4 * noise(key, "aqi");
        double traffic = Math.cos(2 * Math.PI * (h - 8) / 24.0);
        double sunlight = Math.cos(2 * Math.PI * (h - 15) / 24.0);
        Map<String, Double> levels = new java.util.LinkedHashMap<>();
        levels.put("pm25", city.monthly("air", "pm25", date) * spread * (1 + 0.2 * traffic));
        levels.put("o3", city.monthly("air", "o3", date) * (0.9 + 0.2 * noise(key, "o3")) * (1 + 0.4 * sunlight));
        levels.put("no2", city.monthly("air", "no2", date) * spread * (1 + 0.3 * traffic));
        levels.put("so2", city.monthly("air", "so2", date) * spread);
        String dominant = "pm25";
        for (Map.Entry<String, Double> level : levels.entrySet()) {
            if (level.getValue() > levels.get(dominant)) {
                dominant = level.getKey();
            }
        }
        Hour hour = hour(city, time);
        Map<String, Object> iaqi = Json.object(
                "h", Json.object("v", hour.humidity),
                "no2", Json.object("v", round1(levels.get("no2"))),
                "o3", Json.object("v", round1(levels.get("o3"))),
                "p", Json.object("v", round1(hour.pressure)),
                "pm25", Json.object("v", Math.round(levels.get("pm25"))),
                "so2", Json.object("v", round1(levels.get("so2"))),
                "t", Json.object("v", round1(hour.temp)));
        Map<String, Object> air = Json.map(city.entry, "air");
        ZoneOffset offset = time.getOffset();
        Map<String, Object> data = Json.object(
                "aqi", Math.round(levels.get(dominant)),
                "idx", (long) Json.number(air, "idx"),
                "attributions", Json.array(Json.object("url", Json.string(air, "url"), "name", Json.string(air, "attribution"))),
                "city", Json.object("geo", Json.array(city.lat, city.lon), "name", Json.string(air, "station"), "url", Json.string(air, "url")),
                "dominentpol", dominant,
                "iaqi", iaqi,
                "time", Json.object("s", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT)),
                        "tz", offset.getId().equals("Z") ? "+00:00" : offset.getId(),
                        "v", time.toEpochSecond() + offset.getTotalSeconds()));
        return Json.object("status", "ok", "data", data);
    }

    /** The weather backend's Weather: the city, its air quality, daily and hourly forecasts, sun and moon. */
    public Map<String, Object> weather(Cities.City city, String lang, Instant now) {
        return Json.object(
                "cityId", city.id,
                "area", area(city),
                "iaqi", airQuality(city, now),
                "daily", daily(city, lang, now),
                "hourly", hourly(city, lang, now),
                "astronomy", astronomy(city, now));
    }
}
