/*
 * Type 1 numbers cost 1180 per minute with a 118 block and 19.67; others cost 1380, 138 and 23.
 */
package zalvonor;

public class VinaphoneTariffC extends VinaphoneTariff {

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:
			cost = 1180;
			block6s = 118;
			next1s = 19.67;
			break;
		default:
			cost = 1380;
			block6s = 138;
			next1s = 23;
			break;
		}

	}
}
