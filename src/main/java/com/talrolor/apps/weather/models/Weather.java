/*
 * Bundles everything cached for one city: the area, plus the air quality, daily, hourly and
 * astronomy responses. It is stored in the "weather" table keyed by cityId and converted to JSON
 * through Gson.
 */
package com.talrolor.apps.weather.models;

import com.talrolor.apps.weather.models.astronomy.AstronomyResponse;
import com.talrolor.apps.weather.models.daily.DailyResponse;
import com.talrolor.apps.weather.models.hourly.HourlyResponse;
import com.talrolor.apps.weather.models.waqi.WaqiResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "weather")
public class Weather implements Serializable {
	private static final long serialVersionUID = -821374811106598097L;

	@PrimaryKey(AssignType.BY_MYSELF)
	@Expose
	@SerializedName(value = "cityId")
	public String cityId;
	
	@Column(value = "modified")
	public long modified;
	
	@Expose
	@SerializedName(value = "area")
	public Area area;
	@Expose
	@SerializedName(value = "iaqi")
	public WaqiResponse waqi;
	@Expose
	@SerializedName(value = "daily")
	public DailyResponse daily;
	@Expose
	@SerializedName(value = "hourly")
	public HourlyResponse hourly;
	@Expose
	@SerializedName(value = "astronomy")
	public AstronomyResponse astronomy;
	
	public String toString(){
		return new Gson().toJson(this).toString();
	}
}
