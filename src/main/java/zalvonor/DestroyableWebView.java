package zalvonor;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that remembers whether it has been destroyed, so callers can
 * check that before calling the standard lifecycle methods.
 */
public class DestroyableWebView extends WebView {
	private boolean	destroyed;

	public DestroyableWebView(final Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * The flag is set before the WebView is torn down, so it reads true even if super.destroy()
	 * throws.
	 */
	@Override
	public void destroy() {
		this.destroyed = true;
		super.destroy();
	}

	/**
	 * Overrides the stored destroyed state.
	 */
	@Deprecated
	void setIsDestroyed(final boolean isDestroyed) {
		destroyed = isDestroyed;
	}
}
