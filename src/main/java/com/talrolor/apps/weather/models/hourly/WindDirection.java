/*
 * Holds wind direction as text plus degrees; here degrees is a String, unlike the int degrees in
 * the daily Wind.
 */
package com.talrolor.apps.weather.models.hourly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WindDirection implements Serializable{
    @SerializedName("dir")
    @Expose
    public String dir;

    @SerializedName("degrees")
    @Expose
    public String degrees;
}
