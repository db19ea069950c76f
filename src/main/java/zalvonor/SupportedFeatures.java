/*
 * Collects five feature flags through setters that each return this, so calls can be chained, and
 * renders them as the JSON member "supports" holding an object of booleans. A flag that is never
 * set stays false, the Java default for a boolean field.
 */
package zalvonor;

/**
 * The MRAID "supports" property: which device features the ad may use.
 */
public class SupportedFeatures extends MraidProperty {

	private boolean tel;
	private boolean sms;
	private boolean calendar;
	private boolean storePicture;
	private boolean inlineVideo;

	public SupportedFeatures setTel(boolean tel) {
		this.tel = tel;
		return this;
	}

	public SupportedFeatures setSms(boolean sms) {
		this.sms = sms;
		return this;
	}

	public SupportedFeatures setCalendar(boolean calendar) {
		this.calendar = calendar;
		return this;
	}

	public SupportedFeatures setStorePicture(boolean storePicture) {
		this.storePicture = storePicture;
		return this;
	}

	public SupportedFeatures setInlineVideo(boolean inlineVideo) {
		this.inlineVideo = inlineVideo;
		return this;
	}

	@Override
	public String toString() {
		// Keys come out in the order sms, tel, calendar, storePicture, inlineVideo, and each
		// boolean prints as a bare true or false.
		return "\"supports\":{\"sms\":" + sms + ",\"tel\":" + tel + ",\"calendar\":" + calendar
				+ ",\"storePicture\":" + storePicture + ",\"inlineVideo\":" + inlineVideo + "}";
	}
}
