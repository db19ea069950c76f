/*
 * Top-level Gson wrapper whose single location key holds the Location result; null if the key is
 * absent.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationResponse
          implements Serializable {
   @SerializedName(value = "location")
   @Expose
   public Location location;
}
