/*
 * Gson model of a badge entry naming an app component by package and class, with a count under the
 * key vl.
 */
package com.talrolor.configs.models;

import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BadgeInfo implements Serializable {
    @SerializedName(value = "pk")
    @Expose
    private String mPackageName;
    @SerializedName(value = "cl")
    @Expose
    private String mClassName;
    @SerializedName(value = "vl")
    @Expose
    private int mCount;
    /**
     * id and intent carry no Gson key or Expose mark, unlike the three fields above, and have no
     * setters; code assigns them directly.
     */
    public int id;
    public Intent intent;

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setClassName(String mClassName) {
        this.mClassName = mClassName;
    }
}
