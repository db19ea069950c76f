/*
 * Gson model for an airport block holding a station list typed as Object, so Gson fills each
 * element with its own generic map and list types.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Airport
        implements Serializable {
    @SerializedName(value = "station")
    @Expose
    public ArrayList<Object> station;
}
