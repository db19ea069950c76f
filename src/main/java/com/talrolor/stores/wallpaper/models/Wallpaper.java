/*
 * Holds one wallpaper's counters, image addresses and size labels, mapped to the "wallpaper" table
 * for the LiteSuits ORM, to JSON keys for Gson, and flattened into an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same eight fields in the same order,
 * and modified and res travel through neither of them.
 */
package com.talrolor.stores.wallpaper.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrolor.models.IModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;

@Table("wallpaper")
public class Wallpaper implements IModel, Serializable {

    public static final String LIVE_WALLPAPER = "-1";
    public static final String DEFAULT_WALLPAPER = "0";
    public static final String PICK_WALLPAPER = "-2";

    @Column("modified")
    public long modified;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    public int countView;
    @Expose
    public int countLike;
    @Expose
    @SerializedName("cd")
    public int countDown;

    @Expose
    @SerializedName("th")
    public String thumb;
    @Expose
    @SerializedName("wall")
    public String full;

    @Expose
    public String sizePixels;
    @Expose
    public String sizeMb;

    /**
     * Neither exposed to Gson nor written to the Parcel, so a copy rebuilt from a Parcel always
     * has res 0.
     */
    public int res;

    public Wallpaper(Parcel in) {
        super();
        readFromParcel(in);
    }

    public Wallpaper() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, three ints, thumb, full, sizeMb, then
     * sizePixels. Swapping any two reads misaligns every later field.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        countView = in.readInt();
        countLike = in.readInt();
        countDown = in.readInt();
        thumb = in.readString();
        full = in.readString();
        sizeMb = in.readString();
        sizePixels = in.readString();
    }

    public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel source) {
            return new Wallpaper(source);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(countView);
        dest.writeInt(countLike);
        dest.writeInt(countDown);
        dest.writeString(thumb);
        dest.writeString(full);
        dest.writeString(sizeMb);
        dest.writeString(sizePixels);
    }

    /**
     * Always 0, and setViewType ignores its argument, so every wallpaper reports the same view
     * type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setViewType(int viewType) {

    }
}
