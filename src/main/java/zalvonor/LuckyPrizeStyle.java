/*
 * Plain holder of a prize's icon, color and value as int fields.
 */
package zalvonor;

public class LuckyPrizeStyle {
    public int icon;
    public int color;
    public int value;

    public LuckyPrizeStyle() {
    }

}
