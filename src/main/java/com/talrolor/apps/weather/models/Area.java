/*
 * Describes a city by id, name and coordinates. It is stored in the "area" table keyed by cityId,
 * read from JSON through Gson, and passed between components through a Parcel whose field order
 * the writer and the reader must share.
 */
package com.talrolor.apps.weather.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrolor.models.IModel;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("area")
public class Area implements IModel, Serializable {
	public static final long serialVersionUID = 2413064292463404053L;
	/**
	 * The id is the table key and is not generated, so it must be set before the row is saved.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	@SerializedName(value = "cityid_v1")
	@Expose
	public String cityId;
	
	@SerializedName(value = "name_v1")
	@Expose
	public String cityName;
	
	@SerializedName(value = "coord_v1")
	@Expose
	public Coord coord;
	
	public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
		
		@Override
		public Area createFromParcel(Parcel source) {
			return new Area(source);
		}

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}
	};
	
	public Area() {
		
	}
	
	/**
	 * Reads the fields in the exact order writeToParcel writes them. A null parcel leaves every
	 * field null.
	 */
	public Area(Parcel in) {
		if(in != null){
			cityName = in.readString();
			cityId = in.readString();
			coord = new Coord();
			coord.lat = in.readDouble();
			coord.lon = in.readDouble();
		}
	}
	
	public String toString(){
		return new Gson().toJson(this);
	}
	
	public static Area fromJson(String arg) {
		return new Gson().fromJson(arg, Area.class);
	}

	/**
	 * Always returns 1, and setViewType ignores its argument, so the view type cannot change.
	 */
	@Override
	public int getViewType() { return 1; }

	@Override
	public void setViewType(int viewType) { }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cityName);
		dest.writeString(this.cityId);
		// A missing coord is written as 0,0, so after a round trip through a Parcel the copy has a
		// Coord at 0,0 instead of null.
		if(coord != null){
			dest.writeDouble(coord.lat);
			dest.writeDouble(coord.lon);
		} else {
			dest.writeDouble(0d);
			dest.writeDouble(0d);
		}
	}

}
