/*
 * Receiver that forwards weather broadcasts to a WeatherUpdateListener set through setListener.
 * The WEATHER_NO_LOCATION action becomes errorLocation, and any other action passes the Hourly and
 * Area extras to updateWeather.
 */
package com.talrolor.apps.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.hourly.Hourly;

import zalvonor.WeatherUpdateListener;

public class WeatherReceiver
        extends BroadcastReceiver {
    private WeatherUpdateListener _listener;

    public void setListener(WeatherUpdateListener weatherUpdateListener) {
        _listener = weatherUpdateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // An intent without an action throws here; like an extra of the wrong type, it is
                // caught below and only printed.
                if (intent.getAction().equals("com.talrolor.action.WEATHER_NO_LOCATION")) {
                    if (_listener != null) {
                        _listener.errorLocation();
                    }
                } else {
                    Hourly hourly = (Hourly) intent.getSerializableExtra("BUNDLE_EXTRA_WEATHER");
                    Area area = (Area) intent.getSerializableExtra("BUNDLE_EXTRA_AREA");
                    // The area may be null; only a missing forecast or a missing listener stops
                    // the update.
                    if (hourly != null && _listener != null) {
                        _listener.updateWeather(area, hourly);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
