/*
 * Root of the daily JSON tree; the chain forecast, simpleforecast, forecastday is null wherever a
 * key is missing.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyResponse implements Serializable{
    @SerializedName("forecast")
    @Expose
    public Forecast forecast;
}
