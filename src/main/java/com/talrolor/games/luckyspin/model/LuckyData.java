/*
 * Gson model of the spin game payload: a LuckyInfo, a list of config strings, and bonus, video and
 * share counts; JSON keys that are absent leave null or 0.
 */
package com.talrolor.games.luckyspin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LuckyData implements Serializable {
    @SerializedName("info")
    @Expose
    public LuckyInfo info;
    @SerializedName("configs")
    @Expose
    public ArrayList<String> configs;
    @SerializedName("bonus")
    @Expose
    public int bonus;
    @SerializedName("video")
    @Expose
    public int video;
    @SerializedName("share")
    @Expose
    public int share;
}
