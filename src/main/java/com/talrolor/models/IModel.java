/*
 * Declares a parcelable model that carries a settable integer view type, plus the integer codes
 * for view types and ad heights that implementations may hold.
 */
package com.talrolor.models;

import android.os.Parcelable;

public interface IModel extends Parcelable {
    int getViewType();

    void setViewType(int viewType);

    int T_DATA = 1;
    int T_DATA_BIG = 2;
    int T_HEADER = 3;
    int T_ADMOB = 11;
    int T_AUDIENCE = 12;
    int T_VMAX = 13;
    int T_SETTINGS = 201;
    int T_PERSONAL = 202;
    int T_WEATHER = 203;
    int T_LUCKYSPIN = 204;

    // Ad height
    int AD_HEIGHT_S = 101;
    int AD_HEIGHT_M = 102;
    int AD_HEIGHT_L = 103;
}
