/*
 * Place-search suggestion that Gson can read from JSON, LiteOrm can store as a row of the
 * prediction table, and an Android Parcel can carry. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order: id, description, place_id, reference. Only these four
 * strings go through a Parcel, and toString and fromJson turn the whole object into and out of
 * JSON.
 */
package com.talrolor.apps.weather.models.search;

import android.os.Parcel;

import com.talrolor.models.IModel;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

@Table(value = "prediction")
public class Prediction
          implements IModel, Serializable {
   /**
    * There is no SerializedName, so Gson uses the key id; with BY_MYSELF, LiteOrm expects the
    * caller to set this primary key before saving.
    */
   @PrimaryKey(value = AssignType.BY_MYSELF)
   @Expose
   public String id;
   @SerializedName(value = "description")
   @Expose
   public String description;
   @SerializedName(value = "place_id")
   @Expose
   public String place_id;
   @SerializedName(value = "reference")
   @Expose
   public String reference;
   /**
    * Terms stay untyped and are left out of the parcel form, so they are null after a Parcel round
    * trip.
    */
   @SerializedName(value = "terms")
   @Expose
   public ArrayList<Object> _terms;

   public Prediction(Parcel parcel) {
      // A null parcel leaves every field null instead of throwing.
      if (parcel != null) {
         id = parcel.readString();
         description = parcel.readString();
         place_id = parcel.readString();
         reference = parcel.readString();
      }
   }

   public Prediction(String id, String description, String placeId, String reference) {
      this.id = id;
      this.description = description;
      this.place_id = placeId;
      this.reference = reference;
   }

   @Override
   public String toString() {
      return new Gson().toJson(this);
   }

   public static Prediction fromJson(String string) {
      return new Gson().fromJson(string, Prediction.class);
   }

   @Override
   public void setViewType(int n) {
   }

   @Override
   public int getViewType() {
      // Fixed view type 1; setViewType ignores its argument, so it cannot be changed.
      return 1;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int n) {
      parcel.writeString(id);
      parcel.writeString(description);
      parcel.writeString(place_id);
      parcel.writeString(reference);
   }
}
