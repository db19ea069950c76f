/*
 * Gson model of a player's spin state, holding spin count, lucky points, points and
 * consecutive-day total; LuckyData and RewardItem embed it.
 */
package com.talrolor.games.luckyspin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LuckyInfo implements Serializable{
    @SerializedName("numSpin")
    @Expose
    public int numSpin;
    @SerializedName("luckyPoint")
    @Expose
    public int luckyPoint;
    @SerializedName("point")
    @Expose
    public int point;
    @SerializedName("totalDayConsecutive")
    @Expose
    public int totalDayConsecutive;
}
