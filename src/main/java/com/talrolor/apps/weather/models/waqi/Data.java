/*
 * Payload of WaqiResponse, read by Gson: the aqi and idx integers, the City, the dominentpol
 * string, the Iaqi readings, the Time and untyped attributions.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Data
          implements Serializable {
   /**
    * Integers here default to 0 when their keys are missing.
    */
   @SerializedName(value = "aqi")
   @Expose
   public int aqi;
   @SerializedName(value = "attributions")
   @Expose
   public ArrayList<Object> attributions;
   @SerializedName(value = "city")
   @Expose
   public City city;
   @SerializedName(value = "dominentpol")
   @Expose
   public String dominentpol;
   @SerializedName(value = "iaqi")
   @Expose
   public Iaqi iaqi;
   @SerializedName(value = "idx")
   @Expose
   public int idx;
   @SerializedName(value = "time")
   @Expose
   public Time time;
}
