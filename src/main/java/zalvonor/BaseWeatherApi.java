package zalvonor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location listener of the weather code: LocationTracker hands each fix to the ones registered
 * with addUpdateListener, and uses one itself with the LocationManager. Every callback does
 * nothing here; a subclass overrides the ones it needs.
 */
public abstract class BaseWeatherApi implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
