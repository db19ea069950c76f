/*
 * Card entry that Gson reads from JSON, LiteOrm stores in the card table, and a Parcel can carry;
 * it always reports view type 0 and ignores setViewType.
 */
package com.talrolor.games.luckyspin.model;

import android.os.Parcel;

import com.talrolor.models.IModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("card")
public class LuckyCard implements IModel {
    @SerializedName("money")
    @Expose
    @PrimaryKey(AssignType.BY_MYSELF)
    public long money;
    @SerializedName("category")
    @Expose
    public String category;

    /**
     * Reads fields in the order writeToParcel writes them, long then string; changing one side
     * without the other corrupts unparcelled cards.
     */
    public LuckyCard(Parcel in) {
        this.money = in.readLong();
        this.category = in.readString();
    }

    public LuckyCard(long moneyC, String categoryC) {
        this.money = moneyC;
        this.category = categoryC;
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
        dest.writeLong(this.money);
        dest.writeString(this.category);
    }
}
