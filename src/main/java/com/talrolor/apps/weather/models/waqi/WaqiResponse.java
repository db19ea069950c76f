/*
 * Top-level air-quality reply holding the Data payload and the status string; toString renders the
 * whole object back to JSON with a new Gson.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WaqiResponse
        implements Serializable {
    @SerializedName(value = "data")
    @Expose
    public Data data;
    @SerializedName(value = "status")
    @Expose
    public String status;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
