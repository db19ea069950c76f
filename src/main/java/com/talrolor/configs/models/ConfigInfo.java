/*
 * Holds the config payload that getConfigV2 wraps in AResponse: a version number plus three string
 * fields.
 */
package com.talrolor.configs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
    /**
     * An absent versionCode leaves this at 0.
     */
    @Expose
    @SerializedName(value = "versionCode")
    private int mVersionCode;
    /**
     * key_config, json_config and notification are typed String, so the JSON must carry them as
     * strings; Gson fails on an object or array there, and any structure inside is left for
     * callers to parse.
     */
    @Expose
    @SerializedName(value = "key_config")
    private String mKeyConfig;
    @Expose
    @SerializedName(value = "json_config")
    private String mJsonConfig;
    @Expose
    @SerializedName(value = "notification")
    private String mNotification;

    public String getKeyConfig() {
        return mKeyConfig;
    }

    public void setKeyConfig(String mKeyConfig) {
        this.mKeyConfig = mKeyConfig;
    }

    public String getJsonConfig() {
        return mJsonConfig;
    }

    public void setJsonConfig(String mJsonConfig) {
        this.mJsonConfig = mJsonConfig;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public String getNotification() {
        return mNotification;
    }

    public void setNotification(String mNotification) {
        this.mNotification = mNotification;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump for logs; null fields print as null inside the brackets.
        return "---ConfigInfo---\n mVersionCode = [" + mVersionCode + "]\n"
                + " mKeyConfig = [" + mKeyConfig + "]\n"
                + " mJsonConfig = [" + mJsonConfig + "]\n"
                + " mNotification = [" + mNotification + "]\n"
                + " ---------------------";
    }
}
