/*
 * Gson model of a player's spin totals and points, also stored by LiteOrm in the UserInfo table
 * and Serializable for passing between components.
 */
package com.talrolor.games.luckyspin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("UserInfo")
public class UserInfo implements Serializable {
    /**
     * The table key is assigned by the app, not generated, so each row needs its own giftId set
     * before saving.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @SerializedName("giftId")
    @Expose
    public int giftId;
    @SerializedName("currentPoint")
    @Expose
    public int currentPoint;
    @SerializedName("remainSpin")
    @Expose
    public int remainSpin;
    @SerializedName("totalConsecutiveDays")
    @Expose
    public int totalConsecutiveDays;
    @SerializedName("spinBonus")
    @Expose
    public int spinBonus;
    @SerializedName("luckyPoint")
    @Expose
    public int luckyPoint;
}
