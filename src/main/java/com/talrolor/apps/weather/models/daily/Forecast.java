/*
 * Wraps the simpleforecast object so that Gson can follow the daily JSON from forecast down to the
 * list of days.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Forecast implements Serializable {
    @SerializedName("simpleforecast")
    @Expose
    public SimpleForecast simpleforecast;
}
