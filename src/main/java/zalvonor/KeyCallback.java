/*
 * Callback that receives either a Key result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.retrofit.Error;

public interface KeyCallback {
    void onKey(Key key);
    void onError(Error error);
}
