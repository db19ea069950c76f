/*
 * Callback that receives a name with its LocationResponse, or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.location.LocationResponse;
import com.talrolor.apps.weather.retrofit.Error;

public interface LocationCallback {
    void onLocation(String name, LocationResponse locationResponse);
    void onError(Error error);
}
