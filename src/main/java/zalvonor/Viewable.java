/*
 * Renders visibility as the JSON member "viewable" with a bare true or false, taken from a flag
 * fixed at creation.
 */
package zalvonor;

/**
 * The MRAID "viewable" property.
 */
public class Viewable extends MraidProperty {

	private final boolean viewable;

	Viewable(boolean viewable) {
		this.viewable = viewable;
	}

	public static Viewable create(boolean viewable) {
		return new Viewable(viewable);
	}

	@Override
	public String toString() {
		return "\"viewable\":" + viewable;
	}
}
