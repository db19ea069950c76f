/*
 * Generic wrapper for a search reply that puts the predictions element into T and keeps the status
 * string; toString prints both.
 */
package com.talrolor.apps.weather.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WSearchResponse<T>
          implements Serializable {
   /**
    * Deserialize with the full parameterized type so that T becomes the intended element type and
    * not a generic map.
    */
   @SerializedName(value = "predictions")
   @Expose
   private T _data;
   @SerializedName(value = "status")
   @Expose
   private String _status;

   public T getData() {
      return _data;
   }

   public String getStatus() {
      return _status;
   }

   public String toString() {
      return "Predictions  = [" + _data + "]\nStatus = [" + _status + "]\n";
   }
}
