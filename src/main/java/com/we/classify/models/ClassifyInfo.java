/*
 * Holds one app-to-folder assignment: a folder id and a package name, each mapped both to a short
 * Gson JSON key and to a column of the litesuits ORM, plus a display name that has no such
 * mapping. The static getFolderName turns a folder id into a localized label without needing an
 * instance. Instances are Serializable, so they can also be passed whole in bundles or intents.
 */
package com.we.classify.models;

import android.content.Context;

import com.talrolor.apps.launcher.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;

import java.io.Serializable;

public class ClassifyInfo implements Serializable {
    /**
     * Folder ids run 1 to 12 with no gaps, while the catch-all folder uses -100 so it cannot
     * collide with a later numbered folder.
     */
    public static final int FOLDER_FAVORITES_ID = 1;
    public static final int FOLDER_SOCIAL_ID = 2;
    public static final int FOLDER_GAME_ID = 3;
    public static final int FOLDER_PHOTO_ID = 4;
    public static final int FOLDER_TOOLS_ID = 5;
    public static final int FOLDER_ENTERTAINMENT_ID = 6;
    public static final int FOLDER_BUSSINESS_ID = 7;
    public static final int FOLDER_LIFE_STYLE_ID = 8;
    public static final int FOLDER_HEALTH_ID = 9;
    public static final int FOLDER_NEWS_AND_BOOK_ID = 10;
    public static final int FOLDER_VIETTEL_ID = 11;
    public static final int FOLDER_CYBER_ID = 12;
    public static final int FOLDER_OTHER_ID = -100;

    /**
     * Folder id, written as key "c" in JSON and stored in column "i".
     */
    @Expose
    @SerializedName(value = "c")
    @Column("i")
    private int mId;
    /**
     * Carries no Gson or ORM annotation, so it is not mapped by either of those like the two
     * fields around it.
     */
    public String mName;
    /**
     * Package name of the classified app, written as key "ai" in JSON and stored in column "p".
     */
    @Expose
    @SerializedName(value = "ai")
    @Column("p")
    public String mPackageName;

    /**
     * Any id outside the listed constants, for example 0 or 13, falls to the default branch and
     * gets the same group_other label as FOLDER_OTHER_ID, so this never returns null for an
     * unknown id.
     */
    public static String getFolderName(Context context, int idClassify) {
        switch (idClassify) {
            case FOLDER_FAVORITES_ID:
                return context.getString(R.string.group_favorites);
            case FOLDER_SOCIAL_ID:
                return context.getString(R.string.group_social);
            case FOLDER_GAME_ID:
                return context.getString(R.string.group_game);
            case FOLDER_PHOTO_ID:
                return context.getString(R.string.group_photo);
            case FOLDER_TOOLS_ID:
                return context.getString(R.string.group_tools);
            case FOLDER_ENTERTAINMENT_ID:
                return context.getString(R.string.group_entertainment);
            case FOLDER_BUSSINESS_ID:
                return context.getString(R.string.group_bussiness);
            case FOLDER_LIFE_STYLE_ID:
                return context.getString(R.string.group_life);
            case FOLDER_HEALTH_ID:
                return context.getString(R.string.group_health);
            case FOLDER_NEWS_AND_BOOK_ID:
                return context.getString(R.string.group_news);
            case FOLDER_VIETTEL_ID:
                return context.getString(R.string.group_viettel);
            case FOLDER_CYBER_ID:
                return context.getString(R.string.group_cyber);
            case FOLDER_OTHER_ID:
                return context.getString(R.string.group_other);
            default:
                return context.getString(R.string.group_other);
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
