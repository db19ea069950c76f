/*
 * Charges a call by its length in seconds and the dialled number, with each subclass supplying the
 * rates. getCharge rewrites a leading 0 as +84 and gets a destination class from getType. It then
 * lets initialize fill block6s, cost and next1s for that class, and bills a six-second block, the
 * seventh second and a per-minute rate after that. getType yields 0 outside +84, 3 for +8469, 1
 * for listed mobile prefixes or region-plus-fixed-line prefixes, and 2 otherwise.
 */
package zalvonor;

import java.util.Arrays;
import java.util.List;

public abstract class NetworkTariff implements Tariff {
	
	// foreign network
		public static final int AFGHANISTAN_NETWORK = 101;
		public static final int ALBANIA_NETWORK_1 = 111;
		public static final int ALBANIA_NETWORK_2 = 112;
		public static final int ALGERIA_NETWORK_1 = 121;
		public static final int ALGERIA_NETWORK_2 = 122;
		public static final int AMERICAN_SAMOA_NETWORK = 131;
		public static final int ANDORRA_NETWORK_1 = 141;
		public static final int ANDORRA_NETWORK_2 = 142;
		public static final int ANGOLA_NETWORK = 151;
		public static final int ANGUILLA_NETWORK = 161;
		public static final int ANTIGUA_AND_BARBUDA_NETWORK = 161;
		public static final int ARGENTINA_NETWORK = 171;
		public static final int ARMENIA_NETWORK_1 = 181;
		public static final int ARMENIA_NETWORK_2 = 182;
		public static final int ARUBA_NETWORK_1 = 191;
		public static final int ARUBA_NETWORK_2 = 192;
		public static final int ASCENSION_ISLAND_NETWORK = 201;
		public static final int AUSTRALIA_NETWORK_1 = 211;
		public static final int AUSTRALIA_NETWORK_2 = 212;
		public static final int AUSTRIA_NETWORK_1 = 221;
		public static final int AUSTRIA_NETWORK_2 = 222;
		public static final int AZERBAIJAN_NETWORK = 231;
	/**
	 * Charge for any call lasting 1 to 6 seconds.
	 */
	protected double block6s;
	/**
	 * Per-minute rate, prorated per second, for each second after the seventh.
	 */
	protected double cost;
	/**
	 * Amount added for the seventh second.
	 */
	protected double next1s;
	public static final String[] VIETTEL_AFGHANISTAN = new String[] { "+93" };
	public static final String[] VIETTEL_ALBANIA = new String[] { "+355" };
	public static final String[] VIETTEL_ALBANIA_REGION = new String[] { "4249",
			"4250", "4251", "4252", "4441966", "67", "68", "69" };
	public static final String[] VIETTEL_ALGERIA = new String[] { "+213" };
	public static final String[] VIETTEL_ALGERIA_REGION = new String[] { "5", "6",
			"77", "78", "79", "9" };
	public static final String[] VIETTEL_AMERICAN_SAMOA = new String[] { "+1684" };
	public static final String[] VIETTEL_ANDORRA = new String[] { "+376" };
	public static final String[] VIETTEL_ANDORRA_REGION = new String[] { "3", "4", "6" };
	public static final String[] VIETTEL_ANGOLA = new String[] { "+244" };
	public static final String[] VIETTEL_ANGUILLA = new String[] { "+1264" };
	public static final String[] VIETTEL_ANTIGUA_AND_BARBUDA = new String[] { "+1268" };
	public static final String[] VIETTEL_ARGENTINA = new String[] { "+54" };
	public static final String[] VIETTEL_ARMENIA = new String[] { "+374" };
	public static final String[] VIETTEL_ARMENIA_REGION = new String[] { "47", "97" };
	public static final String[] VIETTEL_ARUBA = new String[] { "+297" };
	public static final String[] VIETTEL_ARUBA_REGION = new String[] { "5", "6", "7",
			"9" };
	public static final String[] VIETTEL_ASCENSION_ISLAND = new String[] { "+247" };
	public static final String[] VIETTEL_AUSTRALIA = new String[] { "+61" };
	public static final String[] VIETTEL_AUSTRALIA_REGION = new String[] { "145",
			"147" };
	public static final String[] VIETTEL_AUSTRIA = new String[] { "+43" };
	public static final String[] VIETTEL_AUSTRIA_REGION = new String[] { "71", "73",
			"74", "81", "82" };
	public static final String[] VIETTEL_AZERBAIJAN = new String[] { "+994" };
	/**
	 * Prefixes in +84 form that give class 1; matching uses startsWith, so each entry covers every
	 * longer number.
	 */
	public static final String[] VIETTEL_MOBILE = new String[] { "+8496", "+8497",
			"+8498", "+84162", "+84163", "+84164", "+84165", "+84166",
			"+84167", "+84168", "+84169", "+8486" };

	/**
	 * Fixed-line prefixes with no leading code; getType matches them only directly after a REGION
	 * entry.
	 */
	public static final String[] VIETTEL_FIXED = new String[] { "625", "626", "627",
			"628", "629", "633", "664", "665", "666", "667", "668", "669",
			"220", "221", "222", "223", "224", "246", "247", "248", "249" };

	/**
	 * Region prefixes in +84 form; e.g. +844 joined with 220 matches numbers starting +844220.
	 */
	public static final String[] REGION = new String[] { "+8476", "+84501", "+8477",
			"+8433", "+84781", "+84230", "+8460", "+8453", "+8464", "+8461",
			"+84231", "+8478", "+84281", "+8467", "+8463", "+8422", "+84240",
			"+8459", "+8425", "+8466", "+84241", "+84219", "+8420", "+8436",
			"+8475", "+84351", "+8472", "+84280", "+84650", "+844", "+84350",
			"+8437", "+8456", "+8439", "+8438", "+8454", "+84651", "+84320",
			"+8430", "+8473", "+8462", "+8431", "+8468", "+8474", "+84780",
			"+84711", "+84210", "+8427", "+8426", "+84218", "+8457", "+8470",
			"+84710", "+848", "+8452", "+84211", "+84511", "+84321", "+84510",
			"+8429", "+84500", "+8458", "+8455" };
	protected int type = 1;

	@Override
	public double getCharge(long durationSeconds, String destination) {
		// E.g. 0961234567 becomes +84961234567, so the +84 tests in getType apply; a null
		// destination throws NullPointerException here.
		if (destination.startsWith("0"))
			destination = "+84" + destination.substring(1);
		// Rates depend on the destination, so they are reset on each call; without this, the
		// previous call's rates, or 0.0 at first, would apply.
		initialize(getType(destination));
		// With rates 890, 89 and 14.83: 5 s costs 89, 7 s costs 103.83, and 67 s costs 890 + 89 +
		// 14.83 = 993.83. Zero or negative durations cost 0.
		if (durationSeconds <= 0)
			return 0;
		else if (durationSeconds <= 6)
			return block6s;
		else if (durationSeconds == 7)
			return block6s + next1s;
		else
			return ((cost * (durationSeconds - 7) / 60) + block6s + next1s);
	}

	/**
	 * Get the type of the number
	 */
	public int getType(String number) {
		if (!number.startsWith("+84"))
			return getTypeInternational();
		else if (number.startsWith("+8469"))
			return 3;
		else {
			List<String> mobileList = Arrays.asList(VIETTEL_MOBILE);
			for (String item : mobileList) {
				if (number.startsWith(item))
					return 1;
			}
			// a region prefix followed by a Viettel fixed-line prefix
			for (String key : Arrays.asList(REGION)) {
				// Each of the 63 region prefixes is tried with each of the 21 fixed-line prefixes,
				// which makes up to 1,323 startsWith checks.
				for (String value : Arrays.asList(VIETTEL_FIXED)) {
					// E.g. +848220123456 starts with +848 plus 220, so it returns 1.
					if (number.startsWith(key + value))
						return 1;
				}
			}
			return 2;
		}
	}

	/**
	 * Returns 0, which the tariff subclasses' switch statements send to their default branch.
	 */
	public int getTypeInternational() {
		return 0;
	}

	/**
	 * Initialize the tariff
	 *
	 * @param operatorType
	 */
	abstract public void initialize(int operatorType);
}
