/*
 * Wraps a Weather object so it can appear in an IModel list as view type 203. Nothing is written
 * to a Parcel, and the no-arg constructor leaves _weather null, so readers must handle a missing
 * Weather.
 */
package com.talrolor.news.models;

import android.os.Parcel;

import com.talrolor.apps.weather.models.Weather;
import com.talrolor.models.IModel;

public class NewsWeather implements IModel {

    public Weather _weather;

    public NewsWeather(){

    }

    public NewsWeather(Weather weather){
        _weather = weather;
    }

    @Override
    public int getViewType() {
        return 203;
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
