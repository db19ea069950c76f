/*
 * Sets cost by destination class: 1590 for 1, 1113 for 3 and 1790 otherwise. block6s is cost/10
 * and next1s is about cost/60.
 */
package zalvonor;

public class TariffWideRegionA extends NetworkTariff {

	public TariffWideRegionA() {
		type = 1;
	}

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:

			cost = 1590;
			block6s = 159;
			next1s = 26.5;

			break;
		case 3:

			cost = 1113;
			block6s = 111.3;
			next1s = 18.55;

			break;
		default:
			cost = 1790;
			block6s = 179;
			next1s = 29.83;

			break;

		}

	}

}
