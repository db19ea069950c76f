/*
 * Holds a latitude and longitude pair as doubles; an absent key leaves 0.0, which is also a valid
 * coordinate.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable{
    @SerializedName("lat")
    @Expose
    public double lat;

    @SerializedName("lng")
    @Expose
    public double lng;
}
