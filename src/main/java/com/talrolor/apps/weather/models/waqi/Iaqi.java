/*
 * Groups the readings of a data block, one Value each for the keys h, no2, o3, p, pm25, so2 and t.
 * A key missing from the JSON leaves its field null, so callers must check it before reading v.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Iaqi
        implements Serializable {
    @SerializedName(value = "h")
    @Expose
    public Value h;
    @SerializedName(value = "no2")
    @Expose
    public Value no2;
    @SerializedName(value = "o3")
    @Expose
    public Value o3;
    @SerializedName(value = "p")
    @Expose
    public Value p;
    @SerializedName(value = "pm25")
    @Expose
    public Value pm25;
    @SerializedName(value = "so2")
    @Expose
    public Value so2;
    @SerializedName(value = "t")
    @Expose
    public Value t;
}
