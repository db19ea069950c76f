/*
 * Renders the placement type as one JSON member: "placementType": followed by the type passed
 * through the inherited quote helper, with no enclosing braces.
 */
package zalvonor;

/**
 * The MRAID "placementType" property: "inline" or "interstitial".
 */
public class PlacementType extends MraidProperty {

	private final String type;

	PlacementType(String type) {
		this.type = type;
	}

	public static PlacementType create(String type) {
		return new PlacementType(type);
	}

	@Override
	public String toString() {
		return "\"placementType\":" + quote(type);
	}
}
