/*
 * Groups the sun phase and moon phase read from one astronomy JSON object, each mapped from the
 * key of the same name.
 */
package com.talrolor.apps.weather.models.astronomy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AstronomyResponse implements Serializable {
	@SerializedName(value = "sun_phase")
	@Expose
	public SunPhase sun_phase;
	
	@SerializedName(value = "moon_phase")
	@Expose
	public MoonPhase moon_phase;
}
