package com.talrolor.ad.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Gson model of a promoted app that LiteOrm also stores as a table row.
 */
public class PromotionApp implements Serializable {

    /**
     * The primary key is taken from the JSON "id" as-is rather than generated, so entries sharing
     * an id map to the same row.
     */
    @Expose
    @SerializedName( a = "id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int _id;

    @Expose
    @SerializedName( a = "action")
    public String action;

    @Expose
    @SerializedName( a = "title")
    public String title;

    @Expose
    @SerializedName( a = "packagename")
    public String packagename;

    @Expose
    @SerializedName( a = "icon")
    public String icon;

    @Expose
    @SerializedName( a = "description")
    public String description;

    @Expose
    @SerializedName( a = "banner")
    public String banner;

    @Expose
    @SerializedName( a = "button")
    public String button;

    @Expose
    @SerializedName( a = "isShown")
    public int isShown;

    @Expose
    @SerializedName( a = "iconBitmap")
    public byte[] iconBitmap;

}
