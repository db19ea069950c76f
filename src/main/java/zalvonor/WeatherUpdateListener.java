/*
 * Receives an area with its Hourly data, plus a separate errorLocation signal; SettingsFragment
 * implements both.
 */
package zalvonor;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.hourly.Hourly;

public interface WeatherUpdateListener {
    void updateWeather(Area area, Hourly result);

    void errorLocation();
}
