package zalvonor;

/**
 * Result of an ImageLoadTask, on the main thread: every image was set, or at least one failed.
 */
public interface ImageDownloadCallback {

	public void onDownloadSuccess();

	public void onDownloadFailed();
}
