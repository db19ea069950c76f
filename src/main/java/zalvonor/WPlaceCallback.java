/*
 * Callback that receives either a WPlace result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.search.WPlace;
import com.talrolor.apps.weather.retrofit.Error;

public interface WPlaceCallback {

    void onSuccess(WPlace place);

    void onError(Error error);
}
