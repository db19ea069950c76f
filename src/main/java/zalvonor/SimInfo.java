/*
 * Holds the details read for one SIM and derives an operator name from a five-digit operator code
 * when that code is set. The static lookup turns an upper-case display name back into such a code.
 */
package zalvonor;

public class SimInfo {

	/**
	 * Slot and subscription id use -1 to mean unset.
	 */
	private int mSlot = -1;
	private String mOperatorCode;
	private int mSubscriptionId = -1;
	private String mSubscriberId;
	private String mOperatorName;
	private String mIccId;

	public SimInfo() {

	}

	public int getSlot() {
		return mSlot;
	}

	public void setSlot(int slot) {
		this.mSlot = slot;
	}

	public String getOperatorCode() {
		return mOperatorCode;
	}

	/**
	 * Switching on a null code throws NullPointerException. A code outside the five cases keeps
	 * any earlier name.
	 */
	public void setOperatorCode(String operatorCode) {
		this.mOperatorCode = operatorCode;
		switch (mOperatorCode) {
			case "45202":
				mOperatorName = "Vinaphone";
				break;
			case "45201":
				mOperatorName = "MobiFone";
				break;
			case "45204":
				mOperatorName = "Viettel";
				break;
			case "45207":
				mOperatorName = "Gmobile";
				break;
			case "45205":
				mOperatorName = "Vietnamobile";
				break;
		}
	}

	public String getOperatorName() {
		return mOperatorName;
	}

	public int getSubscriptionId() {
		return mSubscriptionId;
	}

	public void setSubscriptionId(int subscriptionId) {
		this.mSubscriptionId = subscriptionId;
	}

	public String getSubscriberId() {
		return mSubscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.mSubscriberId = subscriberId;
	}

	/**
	 * Needs an operator code to be set first, as isSupport does, or equals runs on null.
	 */
	public boolean isViettelSim() {
		return mOperatorCode.equals("45204");
	}

	@Override
	public String toString() {
		return "Sim info [ " +
				"Slot --" + mSlot + "\n" +
				"OperatorCode -- " + mOperatorCode + "\n" +
				"OperatorName -- " + mOperatorName + "\n" +
				"SubscriptionId -- " + mSubscriptionId + "\n" +
				"SubscriberId -- " + mSubscriberId + " ]";
	}

	/**
	 * Matching is case-sensitive, so pass upper case. The first keyword found wins, and any other
	 * name, even an empty one, falls to the last code.
	 */
	public static String getOperatorCode(String name) {
		String operator;
		if (name.contains("VINAPHONE")) {
			operator = "45202";
		} else if (name.contains("MOBIFONE")) {
			operator = "45201";
		} else if (name.contains("VIETTEL")) {
			operator = "45204";
		} else if (name.contains("GMOBILE")) {
			operator = "45207";
		} else {
			operator = "45205";
		}
		return operator;
	}

	public boolean isSupport() {
		return mOperatorCode.equals("45202") || mOperatorCode.equals("45201") || mOperatorCode.equals("45204");
	}
}
