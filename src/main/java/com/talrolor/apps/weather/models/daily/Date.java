/*
 * Breaks one forecast day's timestamp into an epoch count, calendar parts and display names, which
 * Gson fills from the JSON date object.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Date implements Serializable{
    @SerializedName("epoch")
    @Expose
    public long epoch;

    @SerializedName("pretty")
    @Expose
    public String pretty;

    @SerializedName("day")
    @Expose
    public int day;

    @SerializedName("month")
    @Expose
    public int month;

    @SerializedName("year")
    @Expose
    public int year;

    @SerializedName("yday")
    @Expose
    public int yday;

    @SerializedName("hour")
    @Expose
    public int hour;

    @SerializedName("min")
    @Expose
    public String min;

    @SerializedName("sec")
    @Expose
    public int sec;

    @SerializedName("isdst")
    @Expose
    public int isdst;

    @SerializedName("monthname")
    @Expose
    public String monthname;

    @SerializedName("monthname_short")
    @Expose
    public String monthname_short;

    @SerializedName("weekday_short")
    @Expose
    public String weekday_short;

    @SerializedName("weekday")
    @Expose
    public String weekday;

    @SerializedName("ampm")
    @Expose
    public String ampm;

    @SerializedName("tz_short")
    @Expose
    public String tz_short;

    @SerializedName("tz_long")
    @Expose
    public String tz_long;
}
