/*
 * Root of the hourly JSON: the list of Hourly entries from hourly_forecast, which is null when the
 * key is absent.
 */
package com.talrolor.apps.weather.models.hourly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HourlyResponse implements Serializable{
    @SerializedName("hourly_forecast")
    @Expose
    public ArrayList<Hourly> hourly_forecast;
}
