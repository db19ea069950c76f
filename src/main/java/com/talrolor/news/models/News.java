/*
 * An article record that Gson decodes from JSON keys such as arid, pub and cid, and that LiteOrm
 * stores in table news under the string _id. In IModel lists it uses a view type that callers may
 * change. The Parcel constructor and writeToParcel share a fixed order of eleven fields; c and
 * viewType are not parcelled, so after a round trip c is empty and viewType is 1. equals and
 * hashCode call methods on _id, so _id must be set before comparing or hashing.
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

@Table("news")
public class News implements IModel {
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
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
     * A database-only column with no JSON key, starting at 0. Unlike Celebrity's read, it is
     * parcelled.
     */
    @Column("read")
    public int read = 0;

    /**
     * Neither a column nor a JSON field. It starts at 1, and setViewType is the only way to change
     * it.
     */
    public int viewType = 1;

    /**
     * Integer list read from JSON key c and stored as a column. It starts empty, so a News from
     * the no-arg or Parcel constructor never holds a null list.
     */
    @SerializedName(value = "c")
    @Expose
    @Column("c")
    public ArrayList<Integer> c = new ArrayList<>();

    public News() {
    }

    /**
     * A null Parcel leaves defaults in place. The read order must mirror writeToParcel exactly,
     * from _id through read.
     */
    public News(Parcel in) {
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


    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int _vt) {
        viewType = _vt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof News)) return false;

        News news = (News) o;

        // Two articles with the same _id are equal whatever their other fields hold, and hashCode
        // agrees because it also uses only _id.
        return _id.equals(news._id);

    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
