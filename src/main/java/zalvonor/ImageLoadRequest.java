package zalvonor;

import android.widget.ImageView;

/**
 * One image to download into a view, decoded at about width x height dp. Two requests for the same
 * URL and view are equal.
 */
public class ImageLoadRequest {

	private final String url;
	private final ImageView imageView;
	private final int width;
	private final int height;

	public ImageLoadRequest(String url, ImageView imageView, int width, int height) {
		this.url = url;
		this.imageView = imageView;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ImageLoadRequest)) {
			return false;
		}
		ImageLoadRequest request = (ImageLoadRequest) other;
		return (url == null ? request.url == null : url.equals(request.url)) && imageView == request.imageView;
	}

	@Override
	public int hashCode() {
		return (url == null ? 0 : url.hashCode()) * 31 + System.identityHashCode(imageView);
	}
}
