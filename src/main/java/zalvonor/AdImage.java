/*
 * Holds an ad image's URL, target ImageView, width and height, all set through setters; only the
 * URL can be read back.
 */
package zalvonor;

import android.widget.ImageView;

public class AdImage {

	private String url;
	private ImageView image;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
