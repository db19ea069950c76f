/*
 * Fetches each requested image in turn with HttpRequester.fetch on the background thread, decodes
 * it downsampled toward its target size, and keeps it in a map by request. On the main thread,
 * onPostExecute sets each decoded bitmap into its view and then tells the callback whether every
 * request succeeded. Images that did load are shown even when others failed.
 */
package zalvonor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorvero.android.ads.util.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Downloads a set of ad images off the main thread and sets each into its view. Images are decoded
 * down to about the requested size in dp.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

	private final List<ImageLoadRequest> requests;
	private final Map<ImageLoadRequest, Bitmap> bitmaps = new HashMap<ImageLoadRequest, Bitmap>();
	private ImageDownloadCallback callback;

	public ImageLoadTask(HashSet<ImageLoadRequest> requests) {
		// The set is copied into a list, so requests equal by URL and view are already collapsed
		// to one. A null set gives an empty list, which reports success.
		this.requests = requests != null ? new ArrayList<ImageLoadRequest>(requests) : new ArrayList<ImageLoadRequest>();
	}

	public void setCallback(ImageDownloadCallback callback) {
		this.callback = callback;
	}

	public void execute(Void... params) {
		process(params);
	}

	/**
	 * True when every image was read.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean allLoaded = true;
		for (ImageLoadRequest request : requests) {
			try {
				HttpRequester.Response response = HttpRequester.fetch(HttpRequester.METHOD_GET, request.getUrl(), null, null, 0);
				Bitmap bitmap = decode(response.body, AdUtils.dpToPx(request.getWidth()), AdUtils.dpToPx(request.getHeight()));
				if (bitmap != null) {
					bitmaps.put(request, bitmap);
				} else {
					allLoaded = false;
				}
			} catch (Exception e) {
				Log.d("vmax", "Image not loaded: " + request.getUrl() + " " + e);
				// A failed request only clears the flag; the loop goes on with the rest.
				allLoaded = false;
			}
		}
		return allLoaded;
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image still covers the target. For example, a
		// 1200 x 800 image with a 300 x 200 px target passes at 2 (600 x 400) and at 4 (300 x
		// 200), fails at 8, and so decodes at 4. Data that cannot be decoded leaves the bounds at
		// -1, so the loop stops at 1 and the final decode returns null.
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@Override
	protected void onPostExecute(Boolean allLoaded) {
		for (Map.Entry<ImageLoadRequest, Bitmap> entry : bitmaps.entrySet()) {
			// Requests without a view are skipped.
			if (entry.getKey().getImageView() != null) {
				entry.getKey().getImageView().setImageBitmap(entry.getValue());
			}
		}
		if (callback != null) {
			if (allLoaded) {
				callback.onDownloadSuccess();
			} else {
				callback.onDownloadFailed();
			}
		}
	}
}
