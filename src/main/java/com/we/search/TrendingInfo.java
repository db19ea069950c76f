package com.we.search;

/**
 * One trending entry. All values are strings, and the names follow the Trend columns plus an id.
 */
public class TrendingInfo {
    public String data;
    public String date;
    public String icon;
    public String id;
    public String link;
    public String type;
}
