/*
 * Holds one hour of an hourly forecast as Gson reads it. The time sits in Fcttime, paired metric
 * and English readings sit in Value objects, wind direction sits in WindDirection, and text and
 * int fields hold the rest. HourlyResponse keeps a list of these, and clone gives a new Hourly
 * that shares all the nested objects.
 */
package com.talrolor.apps.weather.models.hourly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hourly implements Serializable{
    @SerializedName("FCTTIME")
    @Expose
    public Fcttime FCTTIME;

    @SerializedName("temp")
    @Expose
    public Value temp;

    @SerializedName("dewpoint")
    @Expose
    public Value dewpoint;

    @SerializedName("condition")
    @Expose
    public String condition;

    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("icon_url")
    @Expose
    public String icon_url;

    @SerializedName("fctcode")
    @Expose
    public String fctcode;

    @SerializedName("sky")
    @Expose
    public String  sky;

    @SerializedName("wspd")
    @Expose
    public Value  wspd;

    @SerializedName("wdir")
    @Expose
    public WindDirection wdir;

    @SerializedName("wx")
    @Expose
    public String wx;

    @SerializedName("uvi")
    @Expose
    public int uvi;

    @SerializedName("humidity")
    @Expose
    public int humidity;

    @SerializedName("windchill")
    @Expose
    public Value windchill;

    @SerializedName("heatindex")
    @Expose
    public Value heatindex;

    @SerializedName("feelslike")
    @Expose
    public Value feelslike;

    @SerializedName("qpf")
    @Expose
    public Value qpf;

    @SerializedName("snow")
    @Expose
    public Value snow;

    @SerializedName("mslp")
    @Expose
    public Value mslp;

    @SerializedName("pop")
    @Expose
    public int pop;

    /**
     * Makes a shallow copy field by field without super.clone, so the copy shares its Value,
     * Fcttime and WindDirection objects with this one; for example, changing clone.temp.metric
     * also changes this.temp. A field added to the class must also be copied here, or the copy
     * keeps its default. This body never throws, but callers must still handle the declared
     * exception.
     */
    @Override
    public Hourly clone() throws CloneNotSupportedException {
        Hourly clone = new Hourly();

        clone.FCTTIME = this.FCTTIME;
        clone.temp = this.temp;
        clone.dewpoint = this.dewpoint;
        clone.condition = this.condition;
        clone.icon = this.icon;
        clone.icon_url = this.icon_url;
        clone.fctcode = this.fctcode;
        clone.sky = this.sky;
        clone.wspd = this.wspd;
        clone.wdir = this.wdir;
        clone.wx = this. wx;
        clone.uvi = this.uvi;
        clone.humidity = this.humidity;
        clone.windchill = this.windchill;
        clone.heatindex = this.heatindex;
        clone.feelslike = this.feelslike;
        clone.qpf = this.qpf;
        clone.snow = this.snow;
        clone.mslp = this.mslp;
        clone.pop = this.pop;

        return clone;
    }
}
