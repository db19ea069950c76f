/*
 * Sets cost by destination class: 890 for 1, 693 for 3 and 990 otherwise. block6s is cost/10 and
 * next1s is about cost/60.
 */
package zalvonor;

public class TariffMobileSecond extends NetworkTariff {

	public TariffMobileSecond() {
		this.type = 2;
	}

	@Override
	public void initialize(int operatorType) {
		switch (operatorType) {
		case 1:

			cost = 890;
			block6s = 89;
			next1s = 14.83;

			break;
		case 3:

			cost = 693;
			block6s = 69.3;
			next1s = 11.55;

			break;
		default:
			cost = 990;
			block6s = 99;
			next1s = 16.5;

			break;

		}

	}

}
