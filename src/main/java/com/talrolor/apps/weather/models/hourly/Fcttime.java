/*
 * Holds the time fields of one hourly forecast entry as Gson reads them from the FCTTIME object:
 * numeric parts, padded and unpadded variants, month and weekday names, and an epoch count. The
 * types are mixed, so the same kind of value may be an int in one field and a String in the next.
 */
package com.talrolor.apps.weather.models.hourly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fcttime implements Serializable{
    @SerializedName("hour")
    @Expose
    public int hour;

    @SerializedName("hour_padded")
    @Expose
    public String hour_padded;

    /**
     * Minutes come twice: this String as sent, and min_unpadded below as an int for arithmetic.
     */
    @SerializedName("min")
    @Expose
    public String min;

    @SerializedName("min_unpadded")
    @Expose
    public int min_unpadded;

    @SerializedName("sec")
    @Expose
    public int sec;

    @SerializedName("year")
    @Expose
    public int year;

    @SerializedName("mon")
    @Expose
    public int mon;

    /**
     * Unlike hour_padded and mday_padded, this is an int, so a leading zero in the JSON value is
     * lost and padding must be redone when printing.
     */
    @SerializedName("mon_padded")
    @Expose
    public int mon_padded;

    @SerializedName("mon_abbrev")
    @Expose
    public String mon_abbrev;

    @SerializedName("mday")
    @Expose
    public int mday;

    @SerializedName("mday_padded")
    @Expose
    public String mday_padded;

    @SerializedName("yday")
    @Expose
    public int yday;

    @SerializedName("isdst")
    @Expose
    public int isdst;

    @SerializedName("epoch")
    @Expose
    public long epoch;

    @SerializedName("pretty")
    @Expose
    public String pretty;

    @SerializedName("civil")
    @Expose
    public String civil;

    @SerializedName("month_name")
    @Expose
    public String month_name;

    @SerializedName("month_name_abbrev")
    @Expose
    public String month_name_abbrev;

    @SerializedName("weekday_name")
    @Expose
    public String weekday_name;

    @SerializedName("weekday_name_night")
    @Expose
    public String weekday_name_night;

    @SerializedName("weekday_name_abbrev")
    @Expose
    public String weekday_name_abbrev;

    @SerializedName("weekday_name_unlang")
    @Expose
    public String weekday_name_unlang;

    @SerializedName("weekday_name_night_unlang")
    @Expose
    public String weekday_name_night_unlang;

    @SerializedName("ampm")
    @Expose
    public String ampm;

    @SerializedName("tz")
    @Expose
    public String tz;

    @SerializedName("UTCDATE")
    @Expose
    public String UTCDATE;

    @SerializedName("age")
    @Expose
    public String age;
}
