package zalvonor;

import android.content.res.Resources;

public class ViewUtils {

    /**
     * Height in pixels of the system status bar, from the platform dimension. Returns 0 when the
     * platform has no such dimension.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
