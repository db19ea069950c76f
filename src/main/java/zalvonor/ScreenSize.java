/*
 * Renders the screen size as the JSON member "screenSize", an object holding width and height in
 * dp, each formatted by the inherited number helper.
 */
package zalvonor;

/**
 * The MRAID "screenSize" property, in dp.
 */
public class ScreenSize extends MraidProperty {

	private final float width;
	private final float height;

	ScreenSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static ScreenSize create(float width, float height) {
		return new ScreenSize(width, height);
	}

	@Override
	public String toString() {
		return "\"screenSize\":{\"width\":" + number(width) + ",\"height\":" + number(height) + "}";
	}
}
