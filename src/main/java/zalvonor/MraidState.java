/*
 * Wraps a VmaxAdView view state and renders it as the MRAID state fragment: the enum name
 * lowercased under Locale.US and quoted, so EXPANDED gives "state":"expanded".
 */
package zalvonor;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Locale;

/**
 * The MRAID "state" property: "default", "expanded", "resized"...
 */
public class MraidState extends MraidProperty {

	private final VmaxAdView.ViewState state;

	MraidState(VmaxAdView.ViewState state) {
		this.state = state;
	}

	public static MraidState create(VmaxAdView.ViewState state) {
		return new MraidState(state);
	}

	@Override
	public String toString() {
		return "\"state\":" + quote(state.name().toLowerCase(Locale.US));
	}
}
