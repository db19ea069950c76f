/*
 * Holds the moon state from the astronomy JSON: hemisphere, phase name, illumination and age as
 * whole numbers, plus the rise, set and current times as hour and minute pairs.
 */
package com.talrolor.apps.weather.models.astronomy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoonPhase implements Serializable {
	@SerializedName(value = "hemisphere")
	@Expose
	public String hemisphere;
	
	/**
	 * Parsed as an int, so a JSON value with a fraction makes Gson fail instead of rounding.
	 */
	@SerializedName(value = "percentIlluminated")
	@Expose
	public int percentIlluminated;
	
	@SerializedName(value = "ageOfMoon")
	@Expose
	public int ageOfMoon;
	
	@SerializedName(value = "phaseofMoon")
	@Expose
	public String phaseofMoon;
	
	@SerializedName(value = "sunrise")
	@Expose
	public Time sunrise;
	
	@SerializedName(value = "sunset")
	@Expose
	public Time sunset;
	
	@SerializedName(value = "moonrise")
	@Expose
	public Time moonrise;
	
	@SerializedName(value = "moonset")
	@Expose
	public Time moonset;
	
	@SerializedName(value = "current_time")
	@Expose
	public Time current_time;
}
