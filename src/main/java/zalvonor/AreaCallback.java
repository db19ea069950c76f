/*
 * Callback that receives either an Area result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.retrofit.Error;

public interface AreaCallback {
    void onArea(Area area);
    void onError(Error error);
}
