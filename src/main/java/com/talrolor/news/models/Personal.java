/*
 * A menu row holding an icon resource, a title and an action code, shown as view type 202.
 * ACTION_RECENT (1) and ACTION_BOOKMARK (2) are the action codes it defines. Callers set all
 * fields directly, and none are parcelled.
 */
package com.talrolor.news.models;

import android.os.Parcel;

import com.talrolor.models.IModel;

import java.io.Serializable;

public class Personal implements IModel, Serializable {
    public static final int ACTION_BOOKMARK = 2;
    public static final int ACTION_RECENT = 1;
    public int drawable;
    public String title;
    public int action;

    @Override
    public int getViewType() {
        return 202;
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
