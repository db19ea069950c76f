/*
 * Sets cost 880 for type 1 and 1280 otherwise.
 */
package zalvonor;

public class TariffPlan880 extends BaseTariff {

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:
			cost = 880;
			break;
		default:
			cost = 1280;
			break;
		}
	}
}
