/*
 * Notification record with two mappings: short Gson keys read it from the list
 * getNotificationConfigV2 returns, and LiteOrm column names store it in a table. The public fields
 * hold runtime values for showing the notification and carry neither a Gson key nor a column name.
 */
package com.talrolor.configs.models;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;

import zalvonor.DatabaseRecordWriter;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

    /**
     * Each field carries three names: the field, the short Gson key and the LiteOrm column;
     * renaming a key or a column stops existing JSON or stored rows from mapping onto it.
     */
    @Expose
    @SerializedName(value = "id")
    @Column(value = "_id")
    private int mId;
    @Expose
    @SerializedName(value = "tp")
    @Column(value = "type")
    private int mType;
    @Expose
    @SerializedName(value = "t")
    @Column(value = "title")
    private String mTitle;
    @Expose
    @SerializedName(value = "s")
    @Column(value = "content")
    private String mContent;
    @Expose
    @SerializedName(value = "pn")
    @Column(value = "appId")
    private String mAppId;
    @Expose
    @SerializedName(value = "th")
    @Column(value = "thumb")
    private String mThumb;
    @Expose
    @SerializedName(value = "e")
    @Column(value = "extras")
    private String mExtras;

    /**
     * These public fields are also reachable through getters and setters; both routes read and
     * write the same field.
     */
    public int mSmallIcon;
    public Bitmap mLargeIcon;
    /**
     * mExtrasInfo is a separate object from the mExtras string; nothing here keeps the two in
     * step.
     */
    public DatabaseRecordWriter mExtrasInfo;
    public Intent mIntent;

    /**
     * mStatus has a column but no Expose mark or Gson key, so it tracks local state in the table
     * and stays 0 after parsing unless code sets it.
     */
    @Column(value = "status")
    private int mStatus;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    public String getExtras() {
        return mExtras;
    }

    public void setExtras(String mExtras) {
        this.mExtras = mExtras;
    }

    public int getSmallIcon() {
        return mSmallIcon;
    }

    public void setSmallIcon(int mSmallIcon) {
        this.mSmallIcon = mSmallIcon;
    }

    public Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    public void setLargeIcon(Bitmap mLargeIcon) {
        this.mLargeIcon = mLargeIcon;
    }

    public DatabaseRecordWriter getExtrasInfo() {
        return mExtrasInfo;
    }

    public void setExtrasInfo(DatabaseRecordWriter mExtrasInfo) {
        this.mExtrasInfo = mExtrasInfo;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
