/*
 * Single reading stored as a float v; the no-argument constructor lets Gson create it, and the
 * other sets v directly.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value
        implements Serializable {
    @SerializedName(value = "v")
    @Expose
    public float v;

    public Value(float f) {
        v = f;
    }

    public Value() {
    }
}
