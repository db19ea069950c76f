/*
 * Holds one wind reading for a day: speed in mph and kph, and direction as text and as degrees.
 * Every field but dir is an int, and an absent number reads as 0.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wind implements Serializable{
    @SerializedName("mph")
    @Expose
    public int mph;

    @SerializedName("kph")
    @Expose
    public int kph;

    @SerializedName("dir")
    @Expose
    public String dir;

    @SerializedName("degrees")
    @Expose
    public int degrees;
}
