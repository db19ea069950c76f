/*
 * Generic wrapper for a place-detail reply that puts the result element into T and keeps the
 * status string; html_attributions is read but has no getter.
 */
package com.talrolor.apps.weather.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WSearchPlace<T>
          implements Serializable {
   @SerializedName(value = "html_attributions")
   @Expose
   private ArrayList<String> _html_attributions;
   /**
    * Gson can fill T only when given the full parameterized type; with the raw class it produces
    * generic maps instead.
    */
   @SerializedName(value = "result")
   @Expose
   private T _result;
   @SerializedName(value = "status")
   @Expose
   private String _status;

   public T getResult() {
      return _result;
   }

   public String getStatus() {
      return _status;
   }

   public String toString() {
      return "Result  = [" + _result + "]\nStatus = [" + _status + "]\n";
   }
}
