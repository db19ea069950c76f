/*
 * Holds one snowfall amount in inches and centimetres, both kept as strings exactly as the JSON
 * sends them.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Snow implements Serializable{
    @SerializedName("in")
    @Expose
    public String in;

    @SerializedName("cm")
    @Expose
    public String cm;
}
