/*
 * Holds the list of Daily entries that Gson reads from forecastday; the list is null, not empty,
 * when the key is absent.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleForecast implements Serializable{
    @SerializedName("forecastday")
    @Expose
    public ArrayList<Daily> forecastday;
}
