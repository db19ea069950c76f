/*
 * Wraps a NativeAd so it can sit in the same IModel list as news items, under view type 12. Only
 * placementId is written to or read from a Parcel, so an Audience rebuilt from a Parcel has no
 * NativeAd and isLoaded returns false for it. isRegister returns true on its first call on each
 * instance and false after that.
 */
package com.talrolor.news.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrolor.models.IModel;
import com.facebook.ads.NativeAd;

import java.io.Serializable;

public class Audience implements Parcelable, IModel, Serializable {
    public static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";
    public static final Creator<Audience> CREATOR = new Creator<Audience>() {
        @Override
        public Audience createFromParcel(Parcel in) {
            return new Audience(in);
        }

        @Override
        public Audience[] newArray(int size) {
            return new Audience[size];
        }
    };
    /**
     * Set only by the Parcel constructor; the NativeAd constructor leaves it null.
     */
    String placementId;
    NativeAd nativeAd;
    boolean isRegister = true;

    public Audience(Parcel in) {
        this.placementId = in.readString();
    }

    public boolean isLoaded() {
        // A null nativeAd is checked first, so a parcel-built instance yields false instead of
        // throwing.
        return nativeAd != null ? nativeAd.isAdLoaded() : false;
    }

    public Audience(NativeAd _nativeAd) {
        this.nativeAd = _nativeAd;
    }

    /**
     * Returns true only on the first call, false afterwards.
     */
    public boolean isRegister() {
        // The flag belongs to this instance and is never reset, so a newly built Audience for the
        // same ad starts at true again.
        boolean temp = isRegister;
        if (isRegister) {
            isRegister = false;
        }
        return temp;
    }

    @Override
    public int getViewType() {
        return 12;
    }

    @Override
    public void setViewType(int viewType) {

    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.placementId);
    }

}
