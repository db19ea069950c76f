/*
 * City of an air-quality reading: its name, a URL, and a geo list of doubles read from a JSON
 * number array.
 */
package com.talrolor.apps.weather.models.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class City
          implements Serializable {
   @SerializedName(value = "geo")
   @Expose
   public ArrayList<Double> geo;
   @SerializedName(value = "name")
   @Expose
   public String name;
   @SerializedName(value = "url")
   @Expose
   public String url;
}
