/*
 * Type 1 numbers cost 1100 per minute with a 110 block and 18.33; others cost 1200, 120 and 20.
 */
package zalvonor;

public class VinaphoneTariffD extends VinaphoneTariff {

	@Override
	public void initialize(int operatorType) {

		switch (operatorType) {
		case 1:
			cost = 1100;
			block6s = 110;
			next1s = 18.33;
			break;
		default:
			cost = 1200;
			block6s = 120;
			next1s = 20;
			break;
		}
	}
}
