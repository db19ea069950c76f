/*
 * Holds a latitude and longitude pair mapped from the JSON keys lat and lon, and prints itself as
 * JSON through Gson; unset values stay 0.0.
 */
package com.talrolor.apps.weather.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coord implements Serializable {
	private static final long serialVersionUID = -6158084720062021427L;

	@SerializedName(value = "lat")
	@Expose
	public double lat;
	
	@SerializedName(value = "lon")
	@Expose
	public double lon;
	
	public String toString(){
		return new Gson().toJson(this);
	}
}
