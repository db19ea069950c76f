/*
 * Body built from the static config file by getStaticConfigV2: lists of MetaInfo and BadgeInfo,
 * plus the system section kept as raw JsonArray elements for later reading.
 */
package com.talrolor.configs.models;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JsonConfigInfo implements Serializable {
    /**
     * A key missing from the JSON leaves its list null, so these getters may return null.
     */
    @Expose
    @SerializedName(value = "metagroup")
    List<MetaInfo> mMetaInfos;
    @Expose
    @SerializedName(value = "badget")
    List<BadgeInfo> mBadgeInfos;
    @Expose
    @SerializedName(value = "system")
    List<JsonArray> mNotification;

    public List<BadgeInfo> getBadgeInfos() {
        return mBadgeInfos;
    }

    public List<MetaInfo> getMetaInfos() {
        return mMetaInfos;
    }

    public List<JsonArray> getNotification() {
        return mNotification;
    }
}
