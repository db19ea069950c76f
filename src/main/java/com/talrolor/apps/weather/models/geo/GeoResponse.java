/*
 * Root of a geocoding reply: a results list of Address entries and a status string that callers
 * can check before they read the results.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoResponse implements Serializable{
    @SerializedName("results")
    @Expose
    public ArrayList<Address> results;

    @SerializedName("status")
    @Expose
    public String status;
}
