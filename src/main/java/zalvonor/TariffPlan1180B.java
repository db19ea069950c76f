/*
 * Sets cost to 1180 for operator type 1 and to 1380 otherwise.
 */
package zalvonor;

public class TariffPlan1180B extends BaseTariff {

	@Override
	public void initialize(int operatorType) {

		switch (operatorType) {
		case 1:
			cost = 1180;
			break;
		default:
			cost = 1380;
			break;
		}

	}

}
