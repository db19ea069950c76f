/*
 * Place-detail result holding an id, the geometry read from the JSON geometry key, and the place
 * id. All three are set once by the constructor and exposed only through getters. As an IModel it
 * reports view type 1, ignores setViewType and returns 0 from describeContents.
 */
package com.talrolor.apps.weather.models.search;

import android.os.Parcel;

import com.talrolor.apps.weather.models.geo.Geometry;
import com.talrolor.models.IModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

public class WPlace
          implements IModel, Serializable {
   @PrimaryKey(value = AssignType.BY_MYSELF)
   @Expose
   private String id;
   @SerializedName(value = "geometry")
   @Expose
   private Geometry locations;
   @SerializedName(value = "place_id")
   @Expose
   private String place_id;

   public WPlace(String id, Geometry geometry, String placeId) {
      this.id = id;
      locations = geometry;
      place_id = placeId;
   }

   public String getId() {
      return id;
   }

   public Geometry getLocations() {
      return locations;
   }

   public String getPlace_id() {
      return place_id;
   }

   @Override
   public void setViewType(int n) {
   }

   @Override
   public int getViewType() {
      return 1;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int n) {
   }
}
