/*
 * Holds three API key strings, which Gson maps from JSON keys of the same names; toString prints
 * all of them as JSON.
 */
package com.talrolor.apps.weather.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Key implements Serializable {
	
	@SerializedName(value = "keyWaqi")
	@Expose
	public String keyWaqi;
	@SerializedName(value = "keyWun")
	@Expose
	public String keyWun;
	@SerializedName(value = "keyGoogle")
	@Expose
	public String keyGoogle;
	
	public String toString(){
		return new Gson().toJson(this);
	}
}
