/*
 * Describes a news category that LiteOrm stores in table news_cat under a caller-assigned _id, and
 * that the list shows as view type 1. Two static switches map a category id to a string resource
 * and a drawable resource, and any unknown id gets the latest-news pair. The one-int constructor
 * uses the first switch to fill title through App's context resources. equals and hashCode use
 * only _id, so two categories with the same id but different titles are equal.
 */
package com.talrolor.news.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import com.talrolor.apps.launcher.R;

@Table("news_cat")
public class Category implements IModel {
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 0;
    /**
     * getTitleById and getIconDrawableById compare these id constants with a category id. They are
     * a separate set from ACTIVE and INACTIVE, even where the values match, as 0 does. Ids 2 and 7
     * to 11 have no constant, so they fall to the default case.
     */
    public static final int LASTEST = 0;
    public static final int FAMOUS = 1;
    public static final int BUSINESS = 3;
    public static final int ENTERTAIMENT = 4;
    public static final int SPORT = 5;
    public static final int LAW = 6;
    public static final int TECHNOLOGY = 12;
    public static final int CAR = 13;

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    /**
     * With AssignType.BY_MYSELF the ORM does not generate _id, so the caller must set it before
     * saving. It is also the only key used by equals and hashCode.
     */
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int _id;
    @Column("title")
    public String title;
    @Column("icon")
    public String icon;
    @Column("status")
    public int status;
    @Column("priority")
    public int priority;
    @Column("color")
    public int color;

    public Category() {
    }

    /**
     * App.getContext() must be ready when this runs. An id without its own case, such as 2, gets
     * the latest-news string as its title.
     */
    public Category(int id) {
        this._id = id;
        title = App.getContext().getResources().getString(getTitleById(id));
    }

    /**
     * The read order must match writeToParcel exactly: id, title, icon, color, status, priority.
     * Moving a read on either side shifts every field after it.
     */
    public Category(Parcel parcel) {
        this._id = parcel.readInt();
        this.title = parcel.readString();
        this.icon = parcel.readString();
        this.color = parcel.readInt();
        this.status = parcel.readInt();
        this.priority = parcel.readInt();
    }

    /**
     * The parameters come in parcel order (color before status and priority), not in field
     * declaration order.
     */
    public Category(int id, String title, String icon, int color, int status, int priority) {
        this._id = id;
        this.title = title;
        this.icon = icon;
        this.status = status;
        this.priority = priority;
        this.color = color;
    }

    /**
     * Each known id maps to its own string. Any other value, such as 2 or -1, takes the default
     * case and returns the same resource as LASTEST.
     */
    public static int getTitleById(int cId) {
        int id;
        switch (cId) {
            case LASTEST:
                id = R.string.latest_news;
                break;
            case FAMOUS:
                id = R.string.famous;
                break;
            case BUSINESS:
                id = R.string.business;
                break;
            case ENTERTAIMENT:
                id = R.string.entertainment;
                break;
            case SPORT:
                id = R.string.sport;
                break;
            case LAW:
                id = R.string.law;
                break;
            case CAR:
                id = R.string.oto;
                break;
            case TECHNOLOGY:
                id = R.string.technology;
                break;
            default:
                id = R.string.latest_news;
                break;
        }
        return id;
    }

    /**
     * Mirrors getTitleById case for case, so adding a category means adding a case to both
     * switches.
     */
    public static int getIconDrawableById(int cId) {
        int icon;
        switch (cId) {
            case LASTEST:
                icon = R.drawable.ic_news_hot_news;
                break;
            case FAMOUS:
                icon = R.drawable.ic_news_famous;
                break;
            case BUSINESS:
                icon = R.drawable.ic_news_business;
                break;
            case ENTERTAIMENT:
                icon = R.drawable.ic_news_entertainment;
                break;
            case SPORT:
                icon = R.drawable.ic_news_sport;
                break;
            case LAW:
                icon = R.drawable.ic_news_law;
                break;
            case CAR:
                icon = R.drawable.ic_news_car;
                break;
            case TECHNOLOGY:
                icon = R.drawable.ic_news_technology;
                break;
            default:
                icon = R.drawable.ic_news_hot_news;
                break;
        }
        return icon;
    }

    @Override
    public int getViewType() {
        return 1;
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
        dest.writeInt(this._id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeInt(this.color);
        dest.writeInt(this.status);
        dest.writeInt(this.priority);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Category)) return false;

        Category category = (Category) o;

        return _id == category._id;

    }

    @Override
    public int hashCode() {
        return _id;
    }
}
