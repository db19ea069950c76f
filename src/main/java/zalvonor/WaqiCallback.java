/*
 * Callback that receives either a WaqiResponse result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.waqi.WaqiResponse;
import com.talrolor.apps.weather.retrofit.Error;

public interface WaqiCallback {
    void onWaqi(WaqiResponse waqiResponse);
    void onError(Error error);
}
