/*
 * Static helpers that turn forecast fields into display values: a today check and a relative day
 * label for dd-MM-yyyy text, a drawer Type from a forecast code and the hour, a localized
 * condition string, and a condition icon id. Each method catches its own exceptions and returns a
 * default instead: false, an UNKNOWN type, the raw input, the weather_17 string or cond_icon_na.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.talrolor.App;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer.Type;
import com.talrolor.apps.weather.models.hourly.Hourly;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class WeatherUtils {
    /**
     * Compares the first 10 characters with today's date in dd-MM-yyyy, so text such as
     * WeatherApiImpl's hour keys matches when its date part is today. Empty input or input shorter
     * than 10 characters gives false.
     */
    public static boolean isToday(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 10) {
            try {
                return TextUtils.equals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), str.substring(0, 10));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A null hourly gives DEFAULT. Otherwise the numeric code picks a condition group, and the
     * current hour picks the day or night variant.
     */
    public static Type convertWeatherType(Hourly hourly) {
        Type type;
        if (hourly == null) {
            return Type.DEFAULT;
        }
        // Field 11 is Calendar.HOUR_OF_DAY, 0 to 23.
        int hour = Calendar.getInstance().get(11);
        // Night outside 05:00 - 17:59
        boolean isNight = !(hour < 18 && hour > 4);
        try {
            // A null or non-numeric fctcode throws here and ends in the UNKNOWN type after the
            // catch.
            int code = Integer.valueOf(hourly.fctcode).intValue();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("convertWeatherType: ");
            stringBuilder.append(code);
            stringBuilder.append(" ");
            stringBuilder.append(hourly.icon);
            stringBuilder.append(" hour = ");
            stringBuilder.append(hour);
            Logger2.d("WeatherManager", stringBuilder.toString());
            // Example: code 11 at 20:00 gives RAIN_N and at 10:00 gives RAIN_D. Code 17 and
            // anything above 23 fall to UNKNOWN.
            switch (code) {
                case 1:
                case 7:
                    if (isNight) {
                        type = Type.CLEAR_N;
                        break;
                    }
                    type = Type.CLEAR_D;
                    break;
                case 2:
                case 3:
                case 8:
                    if (isNight) {
                        type = Type.CLOUDY_N;
                        break;
                    }
                    type = Type.CLOUDY_D;
                    break;
                case 4:
                    if (isNight) {
                        type = Type.OVERCAST_N;
                        break;
                    }
                    type = Type.OVERCAST_D;
                    break;
                case 5:
                case 6:
                    if (isNight) {
                        type = Type.HAZE_N;
                        break;
                    }
                    type = Type.HAZE_D;
                    break;
                case 9:
                case 18:
                case 19:
                case 20:
                case 21:
                    if (isNight) {
                        type = Type.SNOW_N;
                        break;
                    }
                    type = Type.SNOW_D;
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    if (isNight) {
                        type = Type.RAIN_N;
                        break;
                    }
                    type = Type.RAIN_D;
                    break;
                case 14:
                case 15:
                    if (isNight) {
                        type = Type.THUNDERSTORMS_N;
                        break;
                    }
                    type = Type.THUNDERSTORMS_D;
                    break;
                case 16:
                case 22:
                case 23:
                    if (isNight) {
                        type = Type.RAIN_SNOW_N;
                        break;
                    }
                    type = Type.RAIN_SNOW_D;
                    break;
                default:
                    type = isNight ? Type.UNKNOWN_N : Type.UNKNOWN_D;
                    break;
            }
            return type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        type = isNight ? Type.UNKNOWN_N : Type.UNKNOWN_D;
        return type;
    }

    /**
     * Turns dd-MM-yyyy into today, tomorrow or yesterday when it is in the current month and year,
     * and otherwise into the short weekday name. The day is not compared across months, so on the
     * last day of a month, the 1st of the next month gets a weekday name. Any text after the year
     * makes Integer.valueOf fail, and the raw string comes back.
     */
    public static String prettyDate(String str) {
        try {
            String[] split = str.split("-");
            int year = Integer.valueOf(split[2]).intValue();
            int month = Integer.valueOf(split[1]).intValue();
            int day = Integer.valueOf(split[0]).intValue();
            Calendar instance = Calendar.getInstance();
            // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH counts from 0, hence the +
            // 1.
            int currentYear = instance.get(1);
            int currentMonth = instance.get(2) + 1;
            int currentDay = instance.get(5);
            if (currentYear == year && currentMonth == month) {
                if (currentDay == day) {
                    return App.getContext().getString(R.string.today);
                }
                if (currentDay + 1 == day) {
                    return App.getContext().getString(R.string.tomorrow);
                }
                if (currentDay - 1 == day) {
                    return App.getContext().getString(R.string.yesterday);
                }
            }
            // "E" gives the abbreviated weekday name in the default locale.
            return new SimpleDateFormat("E", Locale.getDefault()).format(new SimpleDateFormat("dd-MM-yyyy").parse(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Looks up a string resource named "weather_" plus the input at runtime, so "5" reads
     * weather_5. getIdentifier returns 0 for a missing name, which falls through to weather_17.
     */
    public static String getCondition(String str) {
        try {
            int identifier = App.getContext().getResources().getIdentifier("weather_" + str, "string", App.getContext().getPackageName());
            if (identifier > 0) {
                return App.getContext().getString(identifier);
            }
        } catch (Exception ignored) {
        }
        return App.getContext().getString(R.string.weather_17);
    }

    /**
     * Works in two steps: an icon name becomes an index from 0 to 24, and the index picks a
     * drawable. For example, "nt_partlycloudy" gives 22 and then cond_icon_cloudy_night. Empty
     * input, or a name not listed, leaves -1 and gives cond_icon_na.
     */
    public static int getConditionIconDrawableId(String str) {
        if (TextUtils.isEmpty(str)) {
            return R.drawable.cond_icon_na;
        }
        int i = -1;
        try {
            switch (str) {
                case "flurries":
                    i = 1;
                    break;
                case "chanceflurries":
                    i = 0;
                    break;
                case "cloudy":
                    i = 13;
                    break;
                case "nt_partlycloudy":
                    i = 22;
                    break;
                case "nt_mostlycloudy":
                    i = 20;
                    break;
                case "tstorms":
                    i = 8;
                    break;
                case "chancesleet":
                    i = 3;
                    break;
                case "chancetstorms":
                    i = 7;
                    break;
                case "nt_partlysunny":
                    i = 23;
                    break;
                case "partlysunny":
                    i = 19;
                    break;
                case "fog":
                    i = 14;
                    break;
                case "hazy":
                    i = 15;
                    break;
                case "rain":
                    i = 24;
                    break;
                case "snow":
                    i = 6;
                    break;
                case "clear":
                    i = 9;
                    break;
                case "sleet":
                    i = 4;
                    break;
                case "sunny":
                    i = 10;
                    break;
                case "nt_mostlysunny":
                    i = 21;
                    break;
                case "mostlysunny":
                    i = 17;
                    break;
                case "nt_clear":
                    i = 11;
                    break;
                case "partlycloudy":
                    i = 18;
                    break;
                case "nt_sunny":
                    i = 12;
                    break;
                case "mostlycloudy":
                    i = 16;
                    break;
                case "chancerain":
                    i = 2;
                    break;
                case "chancesnow":
                    i = 5;
                    break;
                default:
                    break;
            }
            // Several indices share one drawable; for example 16 to 19 all give the day cloudy
            // icon.
            switch (i) {
                case 0:
                case 1:
                    return R.drawable.cond_icon_heavyrain;
                case 2:
                    return R.drawable.cond_icon_lightrain;
                case 3:
                case 4:
                    return R.drawable.cond_icon_hail;
                case 5:
                    return R.drawable.cond_icon_snowstorm;
                case 6:
                    return R.drawable.cond_icon_lightsnow;
                case 7:
                case 8:
                    return R.drawable.cond_icon_thundershower;
                case 9:
                case 10:
                    return R.drawable.cond_icon_sun;
                case 11:
                case 12:
                    return R.drawable.cond_icon_sun_night;
                case 13:
                    return R.drawable.cond_icon_overcast;
                case 14:
                    return R.drawable.cond_icon_foggy;
                case 15:
                    return R.drawable.cond_icon_haze;
                case 16:
                case 17:
                case 18:
                case 19:
                    return R.drawable.cond_icon_cloudy;
                case 20:
                case 21:
                case 22:
                case 23:
                    return R.drawable.cond_icon_cloudy_night;
                case 24:
                    return R.drawable.cond_icon_moderaterain;
                default:
                    return R.drawable.cond_icon_na;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.cond_icon_na;
        }
    }
}
