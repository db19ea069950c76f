/*
 * Callback that receives a list of search Predictions on success, or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.models.search.Prediction;
import com.talrolor.apps.weather.retrofit.Error;

import java.util.ArrayList;

public interface PredictionsCallback {
    void onSuccess(ArrayList<Prediction> predictions);

    void onError(Error error);
}
