/*
 * Holds a bounding box given by its southwest and northeast corners, each a Location that Gson
 * reads from the JSON.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewPort implements Serializable{
    @SerializedName("southwest")
    @Expose
    public Location southwest;

    @SerializedName("northeast")
    @Expose
    public Location northeast;
}
