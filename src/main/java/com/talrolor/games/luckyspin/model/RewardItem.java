/*
 * Gson model of a spin reward: the card won together with the spin state that came with it.
 */
package com.talrolor.games.luckyspin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardItem  implements Serializable{
    @SerializedName("cardInfo")
    @Expose
    public CardInfo cardInfo;
    @SerializedName("spinInfo")
    @Expose
    public LuckyInfo spinInfo;
}
