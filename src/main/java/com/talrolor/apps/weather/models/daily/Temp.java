/*
 * Holds one temperature in both Fahrenheit and Celsius as strings, so callers must parse them
 * before comparing or computing.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Temp implements Serializable{
    @SerializedName("fahrenheit")
    @Expose
    public String fahrenheit;

    @SerializedName("celsius")
    @Expose
    public String celsius;
}
