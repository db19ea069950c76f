/*
 * Holds one promoted app, read from JSON by Gson and stored as a database row by LiteOrm.
 * @SerializedName gives each field's JSON key. @Expose marks every field, so Gson setups limited
 * to exposed fields still read and write all of them.
 */
package com.talrolor.ad.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

public class PromotionApp implements Serializable {

    /**
     * AssignType.BY_MYSELF means the database does not generate this key, so the id parsed from
     * the JSON becomes the row key and must be set before saving.
     */
    @Expose
    @SerializedName("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int _id;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("packagename")
    public String packagename;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("banner")
    public String banner;

    @Expose
    @SerializedName("button")
    public String button;

    @Expose
    @SerializedName("isShown")
    public int isShown;

    @Expose
    @SerializedName("iconBitmap")
    public byte[] iconBitmap;

}
