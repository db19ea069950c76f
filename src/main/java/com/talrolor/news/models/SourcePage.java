/*
 * Names a news source by a lowercase id string and resolves a display title from it. getTitleByID
 * switches on the string and returns the DANTRI title for any id it does not know. The
 * one-argument constructor stores both the id and that title. The setters change _id and _title
 * separately, so changing one leaves the other as it was. It uses view type 0 and writes nothing
 * to a Parcel.
 */
package com.talrolor.news.models;

import android.os.Parcel;

import com.talrolor.models.IModel;

public class SourcePage implements IModel {
    public static final String _24H = "24h";
    public static final String VNEXPRESS = "vnexpress";
    public static final String CAFEF = "cafef";
    public static final String DANTRI = "dantri";
    public static final String DOI_SONG_PHAP_LUAT = "doisongphapluat";
    public static final String GENK = "genk";
    public static final String KENH14 = "kenh14";
    public static final String SAO_STAR = "saostar";
    public static final String NGOI_SAO = "ngoisao";
    public static final String BONG_DA_PLUS = "bongdaplus";
    public static final String ZING = "zing";
    private String _id;
    private String _title;

    public SourcePage() {

    }

    /**
     * A null id throws NullPointerException, because a switch on a String calls its hashCode. The
     * no-arg constructor leaves both fields null.
     */
    public SourcePage(String _sourceId) {
        this._id = _sourceId;
        _title = getTitleByID(_sourceId);
    }

    public static String getTitleByID(String _id) {
        String title;
        // Matching is exact and case-sensitive: "24H" does not match _24H's "24h" and takes the
        // default title.
        switch (_id) {
            case _24H:
                title = "24h";
                break;
            case VNEXPRESS:
                title = "VnExpress";
                break;
            case CAFEF:
                title = "Cafef";
                break;
            case DANTRI:
                title = "Dân trí";
                break;
            case DOI_SONG_PHAP_LUAT:
                title = "Đời sống pháp luật";
                break;
            case GENK:
                title = "Genk";
                break;
            case KENH14:
                title = "Kênh 14";
                break;
            case SAO_STAR:
                title = "Sao star";
                break;
            case NGOI_SAO:
                title = "Ngôi sao";
                break;
            case ZING:
                title = "Zing";
                break;
            case BONG_DA_PLUS:
                title = "Bóng đá plus";
                break;
            // Any unmatched id, such as "abc", returns the same title as DANTRI.
            default:
                title = "Dân trí";
                break;
        }
        return title;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        // _title is not recomputed here, so call set_title as well if the shown name should change
        // with the id.
        this._id = _id;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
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

    }
}
