package zalvonor;

import org.json.JSONObject;

/**
 * One MRAID property as the bridge's change event takes it: toString gives "name":value, and
 * MraidAdController wraps it in braces for window.mraidbridge.fireChangeEvent.
 */
public abstract class MraidProperty {

	protected static String quote(String value) {
		return JSONObject.quote(value);
	}

	protected static String number(float value) {
		return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
	}
}
