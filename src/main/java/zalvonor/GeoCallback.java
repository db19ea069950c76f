/*
 * Callback that receives either a GeoResponse result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.geo.GeoResponse;
import com.talrolor.apps.weather.retrofit.Error;

public interface GeoCallback {
    void onGeo(GeoResponse geoResponse);
    void onError(Error error);
}
