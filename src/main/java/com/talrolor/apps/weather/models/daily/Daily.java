/*
 * Holds one day of a daily forecast as Gson reads it from JSON. Each field is bound to the key
 * named in its @SerializedName. A SimpleForecast keeps a list of these, and the nested Date, Temp,
 * Qpf, Snow and Wind objects fill in the parts of each day.
 */
package com.talrolor.apps.weather.models.daily;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Daily implements Serializable{
    @SerializedName("date")
    @Expose
    public Date date;

    @SerializedName("period")
    @Expose
    public int period;

    @SerializedName("high")
    @Expose
    public Temp high;

    @SerializedName("low")
    @Expose
    public Temp low;

    @SerializedName("conditions")
    @Expose
    public String conditions;

    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("icon_url")
    @Expose
    public String icon_url;

    @SerializedName("skyicon")
    @Expose
    public String skyicon;

    @SerializedName("pop")
    @Expose
    public int pop;

    @SerializedName("qpf_allday")
    @Expose
    public Qpf qpf_allday;

    @SerializedName("qpf_day")
    @Expose
    public Qpf qpf_day;

    @SerializedName("qpf_night")
    @Expose
    public Qpf qpf_night;

    @SerializedName("snow_allday")
    @Expose
    public Snow snow_allday;

    @SerializedName("snow_day")
    @Expose
    public Snow snow_day;

    @SerializedName("snow_night")
    @Expose
    public Snow snow_night;

    @SerializedName("maxwind")
    @Expose
    public Wind maxwind;

    @SerializedName("avewind")
    @Expose
    public Wind avewind;

    @SerializedName("avehumidity")
    @Expose
    public int avehumidity;

    @SerializedName("maxhumidity")
    @Expose
    public int maxhumidity;

    @SerializedName("minhumidity")
    @Expose
    public int minhumidity;
}
