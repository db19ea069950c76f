/*
 * Gets a one-off device location. getLocation() returns a cached fix from the network or GPS
 * provider when there is one; otherwise it asks the LocationManager for updates and returns null.
 * A fix that comes later reaches the single internal listener, which passes it to every registered
 * BaseWeatherApi and then unregisters itself, so forwarding stops after the first fix.
 * getTracker() returns null until initialize() has run.
 */
package zalvonor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class LocationTracker {
    private static LocationTracker sInstance;
    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 30; // 30 phut

    /**
     * Last result of getLocation(). It is set to null before each provider is tried, so it comes
     * back null when no cached fix is found.
     */
    private Location location;

    // Declaring a Location Manager
    private LocationManager _manager;

    private Context context;

    protected LocationTracker(Context context) {
        this._manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.context = context;
    }

    /**
     * Registered listeners. Adding does not check for duplicates, so a listener added twice is
     * called twice for each fix.
     */
    private final ArrayList<BaseWeatherApi> _updateListener = new ArrayList<>();
    private BaseWeatherApi listener = new BaseWeatherApi() {
        @Override
        public void onLocationChanged(Location location) {
            for (int i = 0; i < _updateListener.size(); i++) {
                BaseWeatherApi listener = _updateListener.get(i);
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
            // Removing this one listener cancels its registrations with both providers, so the
            // first fix from either provider ends every pending request.
            _manager.removeUpdates(this);
        }
    };

    public void addUpdateListener(BaseWeatherApi listener) {
        _updateListener.add(listener);
    }

    public void removeListener(BaseWeatherApi listener) {
        if (_updateListener.contains(listener)) {
            // Removes only the first equal entry, so a listener added twice needs two calls.
            _updateListener.remove(listener);
        }
    }

    public static synchronized void initialize(Context context) {
        // Each call replaces the previous tracker along with its registered listeners.
        sInstance = new LocationTracker(context);
    }

    public static LocationTracker getTracker() {
        return sInstance;
    }

    public boolean isGPSEnabled() {
        this.isGPSEnabled = _manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return this.isGPSEnabled;
    }

    public boolean isNetworkEnabled() {
        this.isNetworkEnabled = _manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return this.isNetworkEnabled;
    }

    /**
     * Checks the providers in a fixed order, network first and then GPS. If network is on but
     * coarse location permission is missing, it returns null at once without trying GPS.
     */
    public Location getLocation() {
        try {

            // getting GPS status
            this.isGPSEnabled = _manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            this.isNetworkEnabled = _manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (this.isGPSEnabled || this.isNetworkEnabled) {

                // First get location from Network Provider
                if (this.isNetworkEnabled) {
                    location = null;
                    if (_manager != null) {
                        if (ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            Logger2.d("GPSTracker", "getLocation: " + location);
                            return location;
                        } else {
                            location = _manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null)
                                return location;
                            // With no cached network fix, it requests updates and falls through to
                            // the GPS branch, which may return a cached GPS fix or register the
                            // same listener for GPS as well. The time and distance limits matter
                            // only until the first fix, because the listener then unregisters.
                            _manager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
                        }
                    }
                }
                if (this.isGPSEnabled) {
                    location = null;
                    if (location == null) {
                        if (_manager != null) {
                            location = _manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null)
                                return location;
                        }
                    }
                    _manager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);

                }
            }

        } catch (Exception e) {
            // Any exception, such as a SecurityException from the GPS calls, is printed, and the
            // method returns whatever location then holds.
            e.printStackTrace();
        }
        return location;
    }
}
