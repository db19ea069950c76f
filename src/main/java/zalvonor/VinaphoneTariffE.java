/*
 * Type 1 numbers cost 1580 per minute, 158 for the first six seconds and 26.33 for the seventh;
 * others cost 1780, 178 and 29.66.
 */
package zalvonor;

public class VinaphoneTariffE extends VinaphoneTariff {

    @Override
    public void initialize(int operatorType) {
        switch (operatorType) {
            case 1:
                cost = 1580;
                block6s = 158;
                next1s = 26.33;
                break;
            default:
                cost = 1780;
                block6s = 178;
                next1s = 29.66;
                break;
        }

    }
}
