/*
 * Sets cost to 880 for TYPE_PREPAY and to 1280 otherwise, the widest gap among the shown MobiFone
 * tariffs.
 */
package zalvonor;

public class MobiZoneTariff extends BaseTariff {
    @Override
    public void initialize(int type) {
        switch (type) {
            case TYPE_PREPAY:
                cost = 880.0;
                break;
            default:
                cost = 1280.0;
                break;
        }
    }
}
