/*
 * A section title row in an IModel list, using view type 3. writeToParcel writes nothing, so title
 * is lost if the object is parcelled. Java serialization still includes it as an ordinary field.
 */
package com.talrolor.news.models;

import android.os.Parcel;

import com.talrolor.models.IModel;

import java.io.Serializable;

public class Header implements IModel, Serializable {
    public String title;

    public Header(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void setViewType(int viewType) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
