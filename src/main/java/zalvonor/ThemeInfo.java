/*
 * Holds display data for a theme package: label, icon, package name and an optional preview
 * drawable. The ResolveInfo constructor loads the label and icon through the PackageManager. It
 * then searches the theme package's resources for a preview under several drawable names. The
 * other constructors take these values directly.
 */
package zalvonor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ThemeInfo {

    /**
     * If the package's resources cannot be loaded, the stack trace is printed and the entry keeps
     * its icon and label with preview left null. Otherwise the first drawable found among preview,
     * themepreview, theme_preview and thumb is used. getIdentifier returns 0 for an absent name,
     * so if none exist preview stays null.
     */
    ThemeInfo(Context context, ResolveInfo ri, PackageManager pm) {
        Resources themeResources = null;
        this.packageName = ri.activityInfo.packageName;
        try {
            themeResources = context.getPackageManager().
                    getResourcesForApplication(this.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.icon = ri.loadIcon(pm);
        this.label = ri.loadLabel(pm);

        if (themeResources == null) {
            return;
        }
        int id = themeResources.getIdentifier("preview",
                "drawable",
                packageName);
        if (id != 0) {
            this.preview = themeResources.getDrawable(id);
        } else {
            int id2 = themeResources.getIdentifier("themepreview",
                    "drawable",
                    packageName);
            if (id2 != 0) {
                this.preview = themeResources.getDrawable(id2);
            } else {
                int id3 = themeResources.getIdentifier("theme_preview",
                        "drawable",
                        packageName);
                if (id3 != 0) {
                    this.preview = themeResources.getDrawable(id3);
                } else {
                    int id4 = themeResources.getIdentifier("thumb",
                            "drawable",
                            packageName);
                    if (id4 != 0) {
                        this.preview = themeResources.getDrawable(id4);
                    }
                }
            }
        }
    }

    ThemeInfo() {
    }

    public ThemeInfo(String name, Drawable icon, String packageName) {
        this.label = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public ThemeInfo(String name, Drawable icon, Drawable preview, String packageName) {
        this.label = name;
        this.icon = icon;
        this.preview = preview;
        this.packageName = packageName;
    }

    Drawable icon;
    Drawable preview;
    CharSequence label;
    String packageName;
}
