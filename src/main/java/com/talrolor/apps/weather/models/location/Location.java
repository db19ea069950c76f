/*
 * Gson model for the location object of a location lookup reply. It carries place and country
 * names, coordinates, time-zone names, postal code, request URLs and the nearby weather stations.
 * It is filled by Gson as the body of LocationResponse and is Serializable, so a whole lookup
 * result can be passed around as one object.
 */
package com.talrolor.apps.weather.models.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location
          implements Serializable {
   @SerializedName(value = "city")
   @Expose
   public String city;
   @SerializedName(value = "country")
   @Expose
   public String country;
   @SerializedName(value = "country_iso3166")
   @Expose
   public String country_iso3166;
   @SerializedName(value = "country_name")
   @Expose
   public String country_name;
   @SerializedName(value = "l")
   @Expose
   public String l;
   /**
    * Latitude and longitude are read as JSON numbers, and a missing key leaves 0.0.
    */
   @SerializedName(value = "lat")
   @Expose
   public double lat;
   @SerializedName(value = "lon")
   @Expose
   public double lon;
   /**
    * Read as a JSON integer, as is wmo below; Gson leaves 0 when the key is absent.
    */
   @SerializedName(value = "magic")
   @Expose
   public int magic;
   /**
    * Nested airport and pws station lists; null when the reply has no such key.
    */
   @SerializedName(value = "nearby_weather_stations")
   @Expose
   public NearbyWeatherStations nearby_weather_stations;
   @SerializedName(value = "requesturl")
   @Expose
   public String requesturl;
   @SerializedName(value = "state")
   @Expose
   public String state;
   @SerializedName(value = "type")
   @Expose
   public String type;
   @SerializedName(value = "tz_long")
   @Expose
   public String tz_long;
   @SerializedName(value = "tz_short")
   @Expose
   public String tz_short;
   @SerializedName(value = "wmo")
   @Expose
   public int wmo;
   @SerializedName(value = "wuiurl")
   @Expose
   public String wuiurl;
   @SerializedName(value = "zip")
   @Expose
   public String zip;
}
