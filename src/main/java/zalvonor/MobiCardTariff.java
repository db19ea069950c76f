/*
 * Sets cost to 1180 when the type equals TYPE_PREPAY and to 1380 for any other type.
 */
package zalvonor;

public class MobiCardTariff extends BaseTariff {
    @Override
    public void initialize(int type) {
        switch (type) {
            case TYPE_PREPAY:
                cost = 1180.0;
                break;
            default:
                cost = 1380.0;
                break;
        }
    }
}
