/*
 * Holds a user account that is read from JSON through Gson by short field names and stored in the
 * "user" database table.
 */
package com.talrolor.users.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("user")
public class User implements Serializable {
    /**
     * The primary key is assigned by the app rather than generated, so uid must be set before the
     * object is saved.
     */
    @Expose
    @PrimaryKey(AssignType.BY_MYSELF)
    @SerializedName("uid")
    public String uid;
    @Expose
    @SerializedName("sid")
    public String sid;
    @Expose
    @SerializedName("pn")
    public String pn;
    @Expose
    @SerializedName("ty")
    public String ty;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("dn")
    public String dn;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("sk")
    public String sk;
    @Expose
    @SerializedName("irg")
    public String irg;
}
