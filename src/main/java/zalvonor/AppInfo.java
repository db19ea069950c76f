package zalvonor;

import android.content.ComponentName;

/**
 * An app of the all-apps list, named by its launcher activity.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
}
