/*
 * Asks a geocoding web endpoint for the address at a latitude/longitude pair and passes the
 * GeoResponse, or an Error code, to a GeoCallback. The Retrofit interface is built lazily on the
 * HTTP dispatcher's executor, and the request is then retried from that thread. An isRequesting
 * flag lets only one lookup run at a time, and close disposes the latest subscription.
 */
package zalvonor;

import com.talrolor.apps.weather.models.geo.GeoResponse;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.retrofit.geo.GeoApi;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class GeoController {

    private GeoApi api;
    private Disposable _disposable;
    private boolean isRequesting;

    public void requestGetAddress(final double lat, final double log, final String gmapKey, final GeoCallback listener) {
        Logger2.d("GeoController", "requestGetAddress: lat  = " + lat + " + long = " + log);
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // On first use the API is created off the calling thread and the whole method runs again
        // there, so the network check repeats and the callback may come from a different thread
        // than the caller's.
        if (api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    api = ApiHelper.getRetrofit("https://maps.googleapis.com/maps/api/geocode/").create(GeoApi.class);
                    requestGetAddress(lat, log, gmapKey, listener);
                }
            });
            return;
        }
        // A call made while another lookup is pending is dropped without any callback.
        if (isRequesting)
            return;
        isRequesting = true;
        Map queries = new HashMap<>();
        // Coordinates are sent as one comma-joined string, e.g. 10.5 and 20.25 become
        // "10.5,20.25".
        queries.put("latlng", lat + "," + log);
        queries.put("key", gmapKey);
        // Both subscription and delivery use the worker scheduler, so listener methods run off the
        // main thread.
        _disposable = api.getAddrestByLocation(queries).subscribeOn(ApiHelper.getRxWorkerScheduler()).observeOn(ApiHelper.getRxWorkerScheduler()).subscribe(new Consumer<GeoResponse>() {
            @Override
            public void accept(GeoResponse response) throws Exception {
                isRequesting = false;
                if (response != null) {
                    if (listener != null) {
                        listener.onGeo(response);
                    }
                } else {
                    if (listener != null)
                        listener.onError(Error.Empty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                isRequesting = false;
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(Error.Exception);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Clearing the flag on completion, as well as on item and error, keeps the guard
                // from staying set when the stream ends without an item.
                isRequesting = false;
            }
        });
    }

    public void close() {
        if (_disposable != null)
            _disposable.dispose();
    }
}
