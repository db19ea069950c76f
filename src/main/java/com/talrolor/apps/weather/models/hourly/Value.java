/*
 * Holds one reading in metric and English units as floats; an absent key leaves 0, the same as a
 * real zero.
 */
package com.talrolor.apps.weather.models.hourly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable{
    @SerializedName("metric")
    @Expose
    public float metric;

    @SerializedName("english")
    @Expose
    public float english;
}
