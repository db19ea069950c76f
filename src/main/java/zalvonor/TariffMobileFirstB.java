/*
 * Sets cost by destination class: 1190 for 1, 833 for 3 and 1390 otherwise. block6s is cost/10 and
 * next1s is about cost/60.
 */
package zalvonor;

public class TariffMobileFirstB extends NetworkTariff {

	public TariffMobileFirstB() {
		type = 1;
	}

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:

			cost = 1190;
			block6s = 119;
			next1s = 19.83;

			break;
		case 3:

			cost = 833;
			block6s = 83.3;
			next1s = 13.88;

			break;
		default:
			cost = 1390;
			block6s = 139;
			next1s = 23.16;

			break;

		}

	}
}
