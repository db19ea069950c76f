/*
 * A data-free marker row that an IModel list tells apart only by view type 204; it writes nothing
 * to a Parcel.
 */
package com.talrolor.news.models;

import android.os.Parcel;

import com.talrolor.models.IModel;

public class NewsLucky implements IModel {

    @Override
    public int getViewType() {
        return 204;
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
