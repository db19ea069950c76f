/*
 * Phone card record parsed by Gson, with serial number, pin code, user id, amount, type and the
 * times held in startTime, usedTime and expriteTime as longs. As an IModel it always reports view
 * type 0 and ignores setViewType.
 */
package com.talrolor.games.luckyspin.model;

import android.os.Parcel;

import com.talrolor.models.IModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class LuckyPhoneCard implements IModel {
    @SerializedName("startTime")
    @Expose
    public long startTime;
    @SerializedName("seriNumber")
    @Expose
    public String seriNumber;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("pinCode")
    @Expose
    public String pinCode;
    /**
     * Marked as a primary key assigned by the app, so it keeps the id parsed from JSON rather than
     * a generated one.
     */
    @SerializedName("id")
    @Expose
    @PrimaryKey(AssignType.BY_MYSELF)
    public int id;
    @SerializedName("amount")
    @Expose
    public long amount;
    @SerializedName("usedTime")
    @Expose
    public long usedTime;
    @SerializedName("type")
    @Expose
    public int type;
    /**
     * The key spelling must match the JSON exactly, or Gson leaves this field at 0.
     */
    @SerializedName("expriteTime")
    @Expose
    public long expriteTime;

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setViewType(int viewType) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
