/*
 * Sets cost to 1580 for TYPE_PREPAY and to 1780 for any other type, including 0.
 */
package zalvonor;

public class MobiQTariff extends BaseTariff {
    @Override
    public void initialize(int type) {
        switch (type) {
            case TYPE_PREPAY:
                cost = 1580.0;
                break;
            default:
                cost = 1780.0;
                break;
        }
    }
}
