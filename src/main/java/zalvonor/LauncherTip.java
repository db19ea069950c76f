/*
 * Plain data holder for one launcher tip: its display text, icon and background values, an action
 * string, and a type meant to hold one of the TYPE_ constants.
 */
package zalvonor;

public class LauncherTip {

    public final static int TYPE_BOOSTER = 1;
    public final static int TYPE_BATTERY = 2;
    public final static int TYPE_WEATHER = 3;
    public final static int TYPE_GIVE_GIFT = 4;
    public final static int TYPE_RECEIVE_GIFT_SUCC = 5;
    public final static int TYPE_RECEIVE_GIFT_FAIL = 6;
    public final static int TYPE_CLASSIFY = 7;
    public final static int TYPE_UPGRADE = 8;
    
    public String title;
    public String content;
    public String button;
    public int type;
    public String action;
    public String icon;
    public int background;
    public int buttonBackground;

}
