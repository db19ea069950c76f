/*
 * Holds one named part of an address, with long and short forms of its name and a list of type
 * tags.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Components implements Serializable{
    @SerializedName("long_name")
    @Expose
    public String long_name;

    @SerializedName("short_name")
    @Expose
    public String short_name;

    @SerializedName("types")
    @Expose
    public ArrayList<String> types;
}
