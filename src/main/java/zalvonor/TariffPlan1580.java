/*
 * Sets cost to 1580 for operator type 1 and to 1780 otherwise.
 */
package zalvonor;

public class TariffPlan1580 extends BaseTariff {

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:
			cost = 1580;
			break;
		default:
			cost = 1780;
			break;
		}

	}
}
