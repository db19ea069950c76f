/*
 * Gson model of a metagroup entry that ties an icon and title to one app component, found through
 * isMeta.
 */
package com.talrolor.configs.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaInfo implements Serializable {
    @SerializedName(value = "ic")
    @Expose
    private String mIconResource;
    @SerializedName(value = "pk")
    @Expose
    private String mPackageName;
    @SerializedName(value = "cl")
    @Expose
    private String mClassName;
    @SerializedName(value = "tt")
    @Expose
    private String mTitle;

    /**
     * True only when both stored names are non-empty and equal the arguments; stored pk a and cl b
     * match isMeta(a, b), while an empty stored name matches nothing. A null argument throws once
     * the stored names are non-empty.
     */
    public boolean isMeta(String pkg, String cls) {
        return !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mClassName) && pkg.equals(mPackageName) && cls.equals(mClassName);
    }

    public String getIconResource() {
        return mIconResource;
    }

    public void setIconResource(String mIconResource) {
        this.mIconResource = mIconResource;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String mClassName) {
        this.mClassName = mClassName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
