/*
 * Sets cost by destination class: 790 for 1, 623 for 3 and 890 otherwise. block6s is cost/10 and
 * next1s is about cost/60.
 */
package zalvonor;

public class TariffMobileSecondC extends NetworkTariff {

	public TariffMobileSecondC() {
		this.type = 2;
	}

	@Override
	public void initialize(int operatorType) {

		switch (operatorType) {
		case 1:

			cost = 790;
			block6s = 79;
			next1s = 13.16;

			break;
		case 3:

			cost = 623;
			block6s = 62.3;
			next1s = 10.38;

			break;
		default:
			cost = 890;
			block6s = 89;
			next1s = 14.83;

			break;

		}

	}

}
