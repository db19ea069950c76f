/*
 * One trending entry parsed from the API response; SearchController stores every field except id.
 */
package com.we.search;

import com.google.gson.annotations.Expose;

public class TrendingInfo {
    @Expose
    public String data;
    @Expose
    public String date;
    @Expose
    public String icon;
    @Expose
    public String id;
    @Expose
    public String link;
    @Expose
    public String type;
}
