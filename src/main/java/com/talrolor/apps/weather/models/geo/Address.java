/*
 * Holds one geocoding result as Gson reads it: the display address, its component parts, a
 * geometry with coordinates and viewport, a place id and type tags.
 */
package com.talrolor.apps.weather.models.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Address implements Serializable{

    @SerializedName("formatted_address")
    @Expose
    public String formatted_address;

    /**
     * Null rather than empty when the key is absent.
     */
    @SerializedName("address_components")
    @Expose
    public ArrayList<Components> address_components;


    @SerializedName("geometry")
    @Expose
    public Geometry geometry;

    @SerializedName("place_id")
    @Expose
    public String place_id;

    @SerializedName("types")
    @Expose
    public ArrayList<String> types;

}
