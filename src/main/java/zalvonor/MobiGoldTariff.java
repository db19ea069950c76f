/*
 * Sets cost to 880 when the type equals TYPE_PREPAY and to 980 otherwise.
 */
package zalvonor;

public class MobiGoldTariff extends BaseTariff {
    @Override
    public void initialize(int type) {
        switch (type) {
            case TYPE_PREPAY:
                cost = 880.0;
                break;
            default:
                cost = 980.0;
                break;
        }
    }
}
