/*
 * Class 1 destinations are free, class 3 costs 1113 per minute and others 1790. block6s is cost/10
 * and next1s is about cost/60.
 */
package zalvonor;

public class TariffZeroFirst extends NetworkTariff {

	public TariffZeroFirst() {
		type = 1;
	}

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {

		case 1:

			cost = 0;
			block6s = 0;
			next1s = 0;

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
