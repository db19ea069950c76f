/*
 * Time block of an air-quality reading, with s and tz as strings and v as a long that defaults to
 * 0 when absent.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Time
        implements Serializable {
    @SerializedName(value = "s")
    @Expose
    public String s;
    @SerializedName(value = "tz")
    @Expose
    public String tz;
    @SerializedName(value = "v")
    @Expose
    public long v;
}
