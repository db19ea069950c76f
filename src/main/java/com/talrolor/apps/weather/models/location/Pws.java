/*
 * Gson model wrapping the station array of the pws block, each element deserialized into a typed
 * Station.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Pws
        implements Serializable {
   @SerializedName(value = "station")
   @Expose
   public ArrayList<Station> station;
}
