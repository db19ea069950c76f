/*
 * Describes one launchable home-screen entry stored in the favorites table: its launch intent,
 * component, icon source, flag bits, install time and usage counters. Each constructor fills these
 * from a different source and then asks IconCache for the title and icon. The sources are a copy,
 * a launcher component with a named icon resource, a PackageManager ResolveInfo, a PromotionApp
 * and a MetaInfo. onAddToDatabase writes the fields into ContentValues. equals and hashCode look
 * only at the intent, so two entries with equal intents count as equal.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.talrolor.ad.models.PromotionApp;
import com.talrolor.configs.models.MetaInfo;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@Table(value = "favorites")
public class ShortcutInfo extends ItemInfo {
    /**
     * Bit values combined in flags; each is a distinct power of two, so several can be set
     * together, e.g. DOWNLOADED_FLAG | UPDATED_SYSTEM_APP_FLAG is 3.
     */
    public static final int DOWNLOADED_FLAG = 1;
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;
    public static final int ME_FLAG = 4;
    public static final int META_FLAG = 8;
    public static final int NEW_FLAG = 16;
    public static final int NO_HISTORY_FLAG = 32;

    /**
     * The intent used to start the application.
     */
    @Column(value = "intent")
    public Intent intent;

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.mComponentName = componentName;
    }

    /**
     * Set by most constructors; the PromotionApp constructor leaves it null and targets the
     * package through the intent instead.
     */
    private ComponentName mComponentName;

    /**
     * Records where the icon comes from: the constructors here set 1 when iconResource names a
     * drawable, 3 for promotion entries, and otherwise leave 0.
     */
    @Column(value = "iconType")
    public int iconType = 0;


    /**
     * A bitmap of the icon for this application.
     */
    @Column(value = "icon")
    public Bitmap iconBitmap;


    /**
     * Package and drawable name of a resource icon; the constructors that set iconType to 1 fill
     * it in, and onAddToDatabase writes its columns only when it is non-null.
     */
    public Intent.ShortcutIconResource iconResource;

    @Column(value = "iconResource")
    public int res;


    @Column(value = "lastRuntime")
    public long lastRuntime;


    @Column(value = "flag")
    public int flags;

    @Column(value = "firstInstallTime")
    public long firstInstallTime;

    @Column(value = "runningCount")
    public int runningCount;

    @Column(value = "categorizeType")
    public int category = 0;

    public ShortcutInfo() {
        flags = 0;
        itemType = 0;
    }

    /**
     * Copies the identifying fields but leaves iconBitmap, iconType, iconResource, lastRuntime and
     * runningCount at their defaults. The intent is duplicated with new Intent(...), so later
     * changes to the copy's intent do not reach the original. title must be non-null.
     */
    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        mComponentName = info.mComponentName;
        title = info.title.toString();
        intent = new Intent(info.intent);
        flags = info.flags;
        firstInstallTime = info.firstInstallTime;
        category = info.category;
        res = info.res;
    }

    /**
     * Creates the application intent based on a component name and various launch flags.
     *
     * @param className   the class name of the component representing the intent
     * @param launchFlags the launch flags
     */
    public void setActivity(ComponentName className, int launchFlags) {
        // Replaces any earlier intent, so flags or a component set on the old one are lost.
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
        itemType = 0;
    }

    /**
     * Builds an entry for a component inside the launcher's own package, opened with ACTION_VIEW
     * rather than MAIN/LAUNCHER and marked ME_FLAG; its icon is the drawable named res in
     * iconPackage. WidgetAdapter passes a null labelCache here.
     */
    public ShortcutInfo(String packageName, String className, String res, String iconPackage,
                 String title, IconCache iconCache, HashMap<Object, CharSequence> labelCache) {

        mComponentName = new ComponentName(packageName, className);
        this.container = -1L;
        this.intent = new Intent(Intent.ACTION_VIEW);
        this.intent.setComponent(mComponentName);
        this.itemType = 0;
        this.flags |= ME_FLAG;

        iconType = 1;
        iconResource = new Intent.ShortcutIconResource();
        iconResource.packageName = iconPackage;
        iconResource.resourceName = res;
        iconCache.getTitleAndIcon(this, title, labelCache);
    }

    /**
     * Two paths: the launcher's own package gets a VIEW intent and ME_FLAG, like the string
     * constructor. Any other package gets a MAIN/LAUNCHER intent starting a new or reset task, and
     * its flags and first-install time come from PackageInfo. There, flags is overwritten rather
     * than OR-ed, and if the package is not found both stay 0.
     */
    public ShortcutInfo(PackageManager manager, ResolveInfo info, IconCache iconCache,
                 HashMap<Object, CharSequence> labelCache) {

        String packageName = info.activityInfo.applicationInfo.packageName;
        mComponentName = new ComponentName(packageName, info.activityInfo.name);
        this.container = -1L;
        this.itemType = 0;
        if (packageName.equals("com.talrolor.apps.launcher")) {
            intent = new Intent(Intent.ACTION_VIEW);
            flags |= ME_FLAG;
            this.intent.setComponent(mComponentName);
        } else {
            this.setActivity(mComponentName, Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                PackageInfo pkgInfo = manager.getPackageInfo(packageName, 0);
                this.flags = initFlags(pkgInfo);
                this.firstInstallTime = initFirstInstallTime(pkgInfo);
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
        }

        iconCache.getTitleAndIcon(this, info, labelCache);
    }

    /**
     * Promotion entries name a package rather than a component, so getComponentName returns null
     * for them; META_FLAG and iconType 3 set them apart.
     */
    public ShortcutInfo(PromotionApp app, IconCache iconCache,
                 HashMap<Object, CharSequence> labelCache) {

        String packageName = app.packagename;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        this.itemType = 0;
        this.container = -1L;
        flags |= META_FLAG;
        iconType = 3;
        iconCache.getTitleAndIcon(this, app, app.title, labelCache);
    }

    /**
     * The icon is looked up by name in the launcher's own package, whatever package the MetaInfo
     * points to.
     */
    public ShortcutInfo(MetaInfo info, IconCache iconCache,
                        HashMap<Object, CharSequence> labelCache) {

        String packageName = info.getPackageName();
        mComponentName = new ComponentName(packageName, info.getClassName());
        this.container = -1L;
        this.setActivity(mComponentName, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.itemType = 0;
        this.flags |= META_FLAG;

        iconType = 1;
        iconResource = new Intent.ShortcutIconResource();
        iconResource.packageName = "com.talrolor.apps.launcher";
        iconResource.resourceName = info.getIconResource();
        iconCache.getTitleAndIcon(this, info.getTitle(), labelCache);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void getTitleAndIcon(IconCache iconCache, ResolveInfo info) {
        iconCache.getTitleAndIcon(this, info, null);
    }

    /**
     * Maps ApplicationInfo flags to this class's bits: an app without FLAG_SYSTEM gets
     * DOWNLOADED_FLAG (1), or 1|2 = 3 if FLAG_UPDATED_SYSTEM_APP is also set. A system app gets 0.
     */
    public static int initFlags(PackageInfo pkgInfo) {
        int flag;
        int appFlags = pkgInfo.applicationInfo.flags;
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            flag = DOWNLOADED_FLAG;
            if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                    != 0 || (appFlags & ApplicationInfo.FLAG_SYSTEM)
                    != 0) {
                flag = DOWNLOADED_FLAG | UPDATED_SYSTEM_APP_FLAG;
            }
        } else {
            flag = 0;
        }
        return flag;
    }

    public static long initFirstInstallTime(PackageInfo pkgInfo) {
        return pkgInfo.firstInstallTime;
    }

    @Override
    public String toString() {
        // title must be non-null, since toString is called on it.
        return "ApplicationInfo(title=" + title.toString() + " id=" + id
                + " type=" + itemType + " container=" + container
                + " iconType=" + iconType + " screen=" + screenId
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + " dropPos=" + dropPos
                + " iconResource=" + iconResource + ")";
    }

    /**
     * Logs the list size, then one debug line per entry; the loop exits only through the return
     * once the iterator is exhausted.
     */
    public static void dumpApplicationInfoList(String tag, String label, ArrayList<ShortcutInfo> list) {
        Log.d(tag, label + " size=" + list.size());
        Iterator<ShortcutInfo> iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            ShortcutInfo info = iterator.next();
            Log.d(tag, "   title=\"" + info.title + "\" iconBitmap=" + info.iconBitmap + " firstInstallTime=" + info.firstInstallTime);
        }
    }

    /**
     * Returns null instead of throwing when the package is not installed, so callers must check
     * for null.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return pkgInfo;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", title.toString());

        values.put("intent", intent.toUri(0));
        values.put("iconType", iconType);
        values.put("lastRuntime", lastRuntime);
        values.put("flag", flags);

        values.put("firstInstallTime", firstInstallTime);
        values.put("runningCount", runningCount);
        values.put("folderCategory", category);

        if (iconResource != null) {
            values.put("iconResource", iconResource.resourceName);
            values.put("iconPackage", iconResource.packageName);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = true;
        if (this != obj) {
            if (!(obj instanceof ShortcutInfo)) {
                isEquals = false;
            } else {
                ShortcutInfo app = (ShortcutInfo) obj;
                if (this.getIntent() != null) {
                    isEquals = this.getIntent().equals(app.getIntent());
                } else {
                    if (app.getIntent() != null) {
                        isEquals = false;
                    }
                }
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        int result = 0;
        if (this.getIntent() != null)
            result = this.getIntent().hashCode();
        return result;
    }
}
