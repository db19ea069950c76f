/*
 * Holds a followable person decoded by Gson from JSON keys id, name, icon, follow and check,
 * stored by LiteOrm in table celebrity under the string _id, and shown as list view type 0. read
 * is a database-only column with no JSON mapping, and it is not parcelled. After a Parcel round
 * trip read is therefore 0, while the other five fields are restored in declaration order.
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

@Table("celebrity")
public class Celebrity implements IModel {
    public static final Parcelable.Creator<Celebrity> CREATOR = new Parcelable.Creator<Celebrity>() {
        @Override
        public Celebrity createFromParcel(Parcel in) {
            return new Celebrity(in);
        }

        @Override
        public Celebrity[] newArray(int size) {
            return new Celebrity[size];
        }
    };
    @SerializedName(value = "id")
    @Expose
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public String _id;
    @SerializedName(value = "name")
    @Expose
    @Column("name")
    public String name;
    @SerializedName(value = "icon")
    @Expose
    @Column("icon")
    public String icon;
    @SerializedName(value = "follow")
    @Expose
    @Column("follow")
    public String follow;
    @SerializedName(value = "check")
    @Expose
    @Column("check")
    public boolean check;

    /**
     * Starts at 0 and is kept only in the database column.
     */
    @Column("read")
    public int read = 0;

    public Celebrity() {
    }

    public Celebrity(Parcel in) {
        // A null Parcel leaves every field at its default instead of throwing.
        if (in != null) {
            this._id = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            this.follow = in.readString();
            // check travels as one byte, 1 for true and 0 for false, matching writeToParcel. Any
            // other byte value reads as false.
            this.check = in.readByte() == 1;
        }
    }

    @Override
    public int getViewType() {
        return 0;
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
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.follow);
        dest.writeByte((byte) (this.check ? 1 : 0));
    }
}
