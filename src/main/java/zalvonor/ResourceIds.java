package zalvonor;

import com.talrolor.apps.launcher.R;

/**
 * Resource ids the ad library uses directly rather than by name.
 */
public class ResourceIds {

	public static class DrawableIds {
		public static final int vmax_adchoices = R.drawable.vmax_adchoices;
	}
}
