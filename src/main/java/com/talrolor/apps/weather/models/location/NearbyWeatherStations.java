/*
 * Groups the two nearby-station lists of a Location: an airport block with untyped stations and a
 * pws block with typed Station records.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearbyWeatherStations
          implements Serializable {
   @SerializedName(value = "airport")
   @Expose
   public Airport airport;
   @SerializedName(value = "pws")
   @Expose
   public Pws pws;
}
