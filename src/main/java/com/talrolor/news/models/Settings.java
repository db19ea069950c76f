/*
 * A settings row shown as view type 201, holding a title, an icon resource, an action code, an
 * Intent, an enable flag and an id, all public and set by callers. The four ACTION_ constants, 0
 * to 3, are the action codes it defines. writeToParcel writes nothing, so none of these fields
 * survive parcelling.
 */
package com.talrolor.news.models;

import android.content.Intent;
import android.os.Parcel;

import com.talrolor.models.IModel;

import java.io.Serializable;

public class Settings implements IModel, Serializable {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_INTENT = 1;
    public static final int ACTION_ENABLE = 2;
    public static final int ACTION_FEEDBACK = 3;
    public String title;
    public int drawable;
    public int action;
    public Intent intent;
    public boolean enable;
    public int id;

    @Override
    public int getViewType() {
        return 201;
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
