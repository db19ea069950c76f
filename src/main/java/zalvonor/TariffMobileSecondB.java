/*
 * Sets cost by destination class: 890 for 1, 763 for 3 and 1090 otherwise. block6s is cost/10 and
 * next1s is about cost/60.
 */
package zalvonor;

public class TariffMobileSecondB extends NetworkTariff {

	public TariffMobileSecondB() {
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

			cost = 763;
			block6s = 76.3;
			next1s = 12.71;

			break;
		default:
			cost = 1090;
			block6s = 109;
			next1s = 18.16;

			break;

		}
	}

}
