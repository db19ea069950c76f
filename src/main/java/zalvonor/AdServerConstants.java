package zalvonor;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

/**
 * The ad server's answer headers with typed readers for the values an ad is rendered by: its UX
 * type, size, orientation and close delay.
 */
public class AdServerConstants {

	public static final String HEADER_UX = "X-VSERV-UX";
	public static final String HEADER_WIDTH = "X-VSERV-WIDTH";
	public static final String HEADER_HEIGHT = "X-VSERV-HEIGHT";
	public static final String HEADER_ORIENTATION = "X-VSERV-ORIENTATION";
	public static final String HEADER_CLOSE_DELAY = "X-VSERV-CLOSE-DELAY";

	private Map<String, String> headers;

	public AdServerConstants(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	private String get(String name) {
		return headers != null ? headers.get(name) : null;
	}

	private int getInt(String name, int defaultValue) {
		try {
			return TextUtils.isEmpty(get(name)) ? defaultValue : Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "interstitial" or "native"; anything else, or no header, is a banner.
	 */
	public int getUxType() {
		String ux = get(HEADER_UX);
		if ("interstitial".equalsIgnoreCase(ux)) {
			return VmaxAdView.UX_TYPE_INTERSTITIAL;
		} else if ("native".equalsIgnoreCase(ux)) {
			return VmaxAdView.UX_TYPE_NATIVE;
		}
		return VmaxAdView.UX_TYPE_BANNER;
	}

	/**
	 * Width of the ad in dp, 320 by default.
	 */
	public int getWidth() {
		return getInt(HEADER_WIDTH, 320);
	}

	/**
	 * Height of the ad in dp, 50 by default.
	 */
	public int getHeight() {
		return getInt(HEADER_HEIGHT, 50);
	}

	/**
	 * Seconds before the close button shows; negative hides it.
	 */
	public int getCloseDelay() {
		return getInt(HEADER_CLOSE_DELAY, 0);
	}

	/**
	 * 0 for landscape, 1 for portrait, -1 when the ad asks for none. "current" keeps the host's
	 * requested orientation, given as an ActivityInfo constant.
	 */
	public int getOrientation(int requestedOrientation) {
		String orientation = get(HEADER_ORIENTATION);
		if ("landscape".equalsIgnoreCase(orientation)) {
			return 0;
		} else if ("portrait".equalsIgnoreCase(orientation)) {
			return 1;
		} else if ("current".equalsIgnoreCase(orientation)) {
			switch (requestedOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
				return 0;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
				return 1;
			default:
				return -1;
			}
		}
		return -1;
	}
}
