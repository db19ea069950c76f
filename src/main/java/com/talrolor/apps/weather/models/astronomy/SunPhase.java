/*
 * Holds the sunrise and sunset times from the astronomy JSON, each as an hour and minute pair.
 */
package com.talrolor.apps.weather.models.astronomy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SunPhase implements Serializable {
	@SerializedName(value = "sunrise")
	@Expose
	public Time sunrise;
	
	@SerializedName(value = "sunset")
	@Expose
	public Time sunset;
}
