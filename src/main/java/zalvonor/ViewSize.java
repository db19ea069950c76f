package zalvonor;

/**
 * The MRAID "size" property: the ad's current size in dp.
 */
public class ViewSize extends MraidProperty {

	private final float width;
	private final float height;

	ViewSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static ViewSize create(float width, float height) {
		return new ViewSize(width, height);
	}

	@Override
	public String toString() {
		return "\"size\":{\"width\":" + number(width) + ",\"height\":" + number(height) + "}";
	}
}
