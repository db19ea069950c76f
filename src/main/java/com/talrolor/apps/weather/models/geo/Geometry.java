/*
 * Places an address: its point Location, a location_type label, and a ViewPort box whose two
 * corners are themselves Location objects.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Geometry implements Serializable{
    @SerializedName("location")
    @Expose
    public Location location;

    @SerializedName("location_type")
    @Expose
    public String location_type;

    @SerializedName("viewport")
    @Expose
    public ViewPort viewport;
}
