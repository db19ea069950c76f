/*
 * Type 1 numbers cost 1280 per minute with a 128 block and 21.33; others cost 1480, 148 and 24.67.
 */
package zalvonor;

public class VinaphoneTariffB extends VinaphoneTariff {

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:
			cost = 1280;
			block6s = 128;
			next1s = 21.33;
			break;
		default:
			cost = 1480;
			block6s = 148;
			next1s = 24.67;
			break;
		}

	}
}
