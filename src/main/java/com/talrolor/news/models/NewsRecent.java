/*
 * A copy of an article kept in table news_recent, with a modified column that the News-copying
 * constructor sets to the current time. Its Gson and LiteOrm mappings match News field for field.
 * It adds modified and exposes read, both without explicit JSON names, so Gson uses the field
 * names. Its view type is fixed at 1, and setViewType ignores its argument. Parcelling follows
 * News's eleven-field order, so modified is 0 and c is empty after a round trip; identity is the
 * _id string.
 */
package com.talrolor.news.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrolor.models.IModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;

@Table("news_recent")
public class NewsRecent implements IModel {
    public static final Parcelable.Creator<NewsRecent> CREATOR = new Parcelable.Creator<NewsRecent>() {
        @Override
        public NewsRecent createFromParcel(Parcel in) {
            return new NewsRecent(in);
        }

        @Override
        public NewsRecent[] newArray(int size) {
            return new NewsRecent[size];
        }
    };
    @SerializedName(value = "arid")
    @Expose
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public String _id;
    @SerializedName(value = "title")
    @Expose
    @Column("title")
    public String title;
    @SerializedName(value = "src")
    @Expose
    @Column("src")
    public String src;
    @SerializedName(value = "desc")
    @Expose
    @Column("desc")
    public String desc;
    @SerializedName(value = "link")
    @Expose
    @Column("link")
    public String link;
    @SerializedName(value = "img")
    @Expose
    @Column("img")
    public String img;
    @SerializedName(value = "tmb")
    @Expose
    @Column("tmb")
    public String tmb;
    @SerializedName(value = "pub")
    @Expose
    @Column("pub")
    public long pub;
    @SerializedName(value = "cid")
    @Expose
    @Column("cid")
    public int cid;
    @SerializedName(value = "co")
    @Expose
    @Column("co")
    public String co;

    /**
     * Holds milliseconds since the epoch when built from a News. It is 0 for objects built by the
     * no-arg or Parcel constructor.
     */
    @Expose
    @Column("modified")
    public long modified;

    @Expose
    @Column("read")
    public int read = 0;

    @SerializedName(value = "c")
    @Expose
    @Column("c")
    public ArrayList<Integer> c = new ArrayList<>();

    public NewsRecent() {
    }

    public NewsRecent(Parcel in) {
        if (in != null) {
            this._id = in.readString();
            this.title = in.readString();
            this.src = in.readString();
            this.desc = in.readString();
            this.link = in.readString();
            this.img = in.readString();
            this.tmb = in.readString();
            this.pub = in.readLong();
            this.cid = in.readInt();
            this.co = in.readString();
            this.read = in.readInt();
        }
    }

    /**
     * Copies every parcelled field from news, but not c, so the category list starts empty. news
     * must not be null.
     */
    public NewsRecent(News news) {
        this._id = news._id;
        this.title = news.title;
        this.src = news.src;
        this.desc = news.desc;
        this.link = news.link;
        this.img = news.img;
        this.tmb = news.tmb;
        this.pub = news.pub;
        this.cid = news.cid;
        this.co = news.co;
        this.read = news.read;
        // The timestamp marks when the copy was made, not the article's pub time.
        this.modified = System.currentTimeMillis();
    }

    @Override
    public int getViewType() {
        // Always returns 1 whatever setViewType was given, unlike News, which stores the value.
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsRecent)) return false;

        NewsRecent news = (NewsRecent) o;

        // As in News, _id must be non-null. A NewsRecent never equals a News with the same _id,
        // because of the instanceof check.
        return _id.equals(news._id);

    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as the Parcel constructor; modified and c are not written.
        dest.writeString(this._id);
        dest.writeString(this.title);
        dest.writeString(this.src);
        dest.writeString(this.desc);
        dest.writeString(this.link);
        dest.writeString(this.img);
        dest.writeString(this.tmb);
        dest.writeLong(this.pub);
        dest.writeInt(this.cid);
        dest.writeString(this.co);
        dest.writeInt(this.read);
    }
}
