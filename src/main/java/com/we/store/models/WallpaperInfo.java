/*
 * Holds one wallpaper's store record and carries it between JSON, a SQLite cursor, ContentValues
 * and a Parcel. Gson fills the @Expose fields. parse turns cursor rows into instances and appends
 * them to the caller's list. onAddToDatabase writes the same eight values under matching column
 * names, plus a modification time. The Parcel constructor and writeToParcel move an instance
 * between components. The column names in parse and onAddToDatabase must stay in step, and so must
 * the field order of the two parcel methods.
 */
package com.we.store.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import zalvonor.DatabaseRecordWriter;

import java.io.Serializable;
import java.util.List;

public class WallpaperInfo implements Parcelable, DatabaseRecordWriter, Serializable {

    @Expose
    @SerializedName(value = "id")
    public String id;
    @Expose
    public int countView;
    @Expose
    public int countLike;
    @Expose
    @SerializedName(value = "cd")
    public int countDown;
    @Expose
    @SerializedName(value = "th")
    public String thumb;
    @Expose
    @SerializedName(value = "wall")
    public String full;
    @Expose
    public String sizeMb;
    @Expose
    public String sizePixels;

    public int res;
    public static final int LIVE_WALLPAPER = 1;
    public static final String DEFAULT_WALLPAPER = "0";

    public WallpaperInfo (Parcel in) {
        readFromParcel(in);
    }

    public WallpaperInfo() {

    }

    /**
     * Rebuilds each instance through the Parcel constructor, so the read order is the one in
     * readFromParcel.
     */
    public static final Parcelable.Creator<WallpaperInfo> CREATOR
            = new Parcelable.Creator<WallpaperInfo>() {
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in);
        }

        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };


    /**
     * Appends one instance per remaining cursor row and never clears list; a null or closed cursor
     * leaves it untouched. getColumnIndexOrThrow throws IllegalArgumentException if any of the
     * eight columns is absent, before any row is read. moveToNext continues from the cursor's
     * current position, so rows already passed are skipped.
     */
    public static void parse(Cursor data, List<WallpaperInfo> list) {
        if (data == null || data.isClosed()) {
            return;
        }

        int idxId = data.getColumnIndexOrThrow("_id");
        int idxCountView = data.getColumnIndexOrThrow("countView");
        int idxCountLike = data.getColumnIndexOrThrow("countLike");
        int idxCountDown = data.getColumnIndexOrThrow("countDown");
        int idxThumb = data.getColumnIndexOrThrow("thumb");
        int idxFull = data.getColumnIndexOrThrow("full");
        int idxSizeMb = data.getColumnIndexOrThrow("sizeMb");
        int idxSizePixel= data.getColumnIndexOrThrow("sizePixels");

        while(data.moveToNext()) {
            WallpaperInfo wallpaperInfo = new WallpaperInfo();
            wallpaperInfo.id = data.getString(idxId);
            wallpaperInfo.countView = data.getInt(idxCountView);
            wallpaperInfo.countLike = data.getInt(idxCountLike);
            wallpaperInfo.countDown = data.getInt(idxCountDown);
            wallpaperInfo.thumb = data.getString(idxThumb);
            wallpaperInfo.full = data.getString(idxFull);
            wallpaperInfo.sizeMb = data.getString(idxSizeMb);
            wallpaperInfo.sizePixels = data.getString(idxSizePixel);

            list.add(wallpaperInfo);
        }
    }

    /**
     * modified is stamped with the current time on every write, and parse never reads it back.
     */
    @Override
    public void onAddToDatabase(ContentValues contentValues) {
        contentValues.put("_id", id);
        contentValues.put("countView", countView);
        contentValues.put("countLike", countLike);
        contentValues.put("countDown", countDown);
        contentValues.put("thumb", thumb);
        contentValues.put("full", full);
        contentValues.put("sizeMb", sizeMb);
        contentValues.put("sizePixels", sizePixels);
        contentValues.put("modified", System.currentTimeMillis());
    }

    /**
     * Must read in exactly the order writeToParcel writes: one string, three ints, then four
     * strings. A mismatch shifts every later value.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(countView);
        parcel.writeInt(countLike);
        parcel.writeInt(countDown);
        parcel.writeString(thumb);
        parcel.writeString(full);
        parcel.writeString(sizeMb);
        parcel.writeString(sizePixels);
    }
}
