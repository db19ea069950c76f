/*
 * One nearby station record from the pws list, holding place names, its id, coordinates and its
 * distance in kilometres and miles.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Station
          implements Serializable {
   @SerializedName(value = "city")
   @Expose
   public String city;
   @SerializedName(value = "country")
   @Expose
   public String country;
   /**
    * Both distances are ints, so the JSON values must be whole numbers; a fractional value such as
    * 1.5 makes Gson's parsing fail.
    */
   @SerializedName(value = "distance_km")
   @Expose
   public int distance_km;
   @SerializedName(value = "distance_mi")
   @Expose
   public int distance_mi;
   @SerializedName(value = "id")
   @Expose
   public String id;
   @SerializedName(value = "lat")
   @Expose
   public double lat;
   @SerializedName(value = "lon")
   @Expose
   public double lon;
   @SerializedName(value = "neighborhood")
   @Expose
   public String neighborhood;
   @SerializedName(value = "state")
   @Expose
   public String state;
}
