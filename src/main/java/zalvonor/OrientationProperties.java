package zalvonor;

/**
 * The MRAID "orientationProperties" property: whether the ad lets the orientation change and the
 * one it forces ("portrait", "landscape" or "none").
 */
public class OrientationProperties extends MraidProperty {

	private final boolean allowOrientationChange;
	private final String forceOrientation;

	OrientationProperties(boolean allowOrientationChange, String forceOrientation) {
		this.allowOrientationChange = allowOrientationChange;
		this.forceOrientation = forceOrientation;
	}

	public static OrientationProperties create(boolean allowOrientationChange, String forceOrientation) {
		return new OrientationProperties(allowOrientationChange, forceOrientation);
	}

	@Override
	public String toString() {
		return "\"orientationProperties\":{\"allowOrientationChange\":" + allowOrientationChange
				+ ",\"forceOrientation\":" + quote(forceOrientation) + "}";
	}
}
