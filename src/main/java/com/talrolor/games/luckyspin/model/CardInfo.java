/*
 * Gson model of a card prize with amount, pin code, serial number and type, mapped by JSON key and
 * Serializable so RewardItem can carry it.
 */
package com.talrolor.games.luckyspin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardInfo implements Serializable {
    @SerializedName("amount")
    @Expose
    public int amount;
    @SerializedName("pinCode")
    @Expose
    public String pinCode;
    @SerializedName("seriNumber")
    @Expose
    public String seriNumber;
    @SerializedName("type")
    @Expose
    public int type;
}
