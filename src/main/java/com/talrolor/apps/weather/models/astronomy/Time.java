/*
 * Keeps hour and minute as strings exactly as the JSON gives them, so callers must parse them
 * before doing arithmetic.
 */
package com.talrolor.apps.weather.models.astronomy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Time implements Serializable {
	@SerializedName(value = "hour")
	@Expose
	public String hour;
	
	@SerializedName(value = "minute")
	@Expose
	public String minute;
}
