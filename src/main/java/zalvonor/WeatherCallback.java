/*
 * Callback that receives either a Weather result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.retrofit.Error;

public interface WeatherCallback {
    void onWeather(Weather weather);
    void onError(Error error);
}
