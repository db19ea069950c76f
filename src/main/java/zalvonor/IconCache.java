/*
 * Resolves an app's title and icon bitmap and keeps them per ComponentName in a map guarded by its
 * own lock. Icons are looked up in this order: the ThemeManager's drawable for the component, then
 * the app's drawable or a named resource drawable, then the package manager's default activity
 * icon. Each is drawn into a square bitmap of the launcher's current icon size. Titles come from a
 * caller-supplied label cache when it has the key; otherwise they are loaded and added to it.
 * flush empties the map so later calls rebuild entries, and promoted apps bypass the map entirely.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.talrolor.ad.models.PromotionApp;

import java.util.HashMap;

/**
 * Titles and icon bitmaps of the apps, by component. An icon comes from the applied icon pack or
 * theme (getHelper) when it has one for the component, else from the app itself.
 */
public class IconCache {
    private static class CacheEntry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Every access synchronizes on this map; entries live until flush.
     */
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();
    /**
     * Created lazily under the instance lock, which is separate from the mCache lock.
     */
    private ThemeManager mHelper;
    private Bitmap mDefaultIcon;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /**
     * The applied icon pack or theme; built from the saved choice on first use.
     */
    public synchronized ThemeManager getHelper() {
        if (mHelper == null) {
            mHelper = new ThemeManager();
        }
        return mHelper;
    }

    /**
     * Drops every cached title and icon, so they are loaded again (after a new icon pack).
     */
    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    public Bitmap getIcon(Intent intent) {
        synchronized (mCache) {
            ComponentName component = intent.getComponent();
            ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
            // Intents without a component, or that resolve to no activity, get the default icon
            // and are not cached.
            if (component == null || resolveInfo == null) {
                return getDefaultIcon();
            }
            return cacheLocked(component, resolveInfo, null).icon;
        }
    }

    public void getTitleAndIcon(ShortcutInfo info, ResolveInfo resolveInfo,
                                HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            CacheEntry entry = cacheLocked(info.getComponentName(), resolveInfo, labelCache);
            info.title = entry.title;
            info.iconBitmap = entry.icon;
        }
    }

    /**
     * For items with a given title whose icon is a drawable named by info.iconResource (the
     * launcher's own entries and meta apps).
     */
    public void getTitleAndIcon(ShortcutInfo info, String title, HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            ComponentName component = info.getComponentName();
            // Without a component nothing is cached, so the icon is rebuilt on every call.
            CacheEntry entry = component != null ? mCache.get(component) : null;
            if (entry == null) {
                entry = new CacheEntry();
                Drawable icon = component != null ? getThemedIcon(component) : null;
                // The drawable named by iconResource is used only when the theme has no icon for
                // the component.
                if (icon == null && info.iconResource != null) {
                    icon = getResourceIcon(info.iconResource.packageName, info.iconResource.resourceName);
                }
                entry.icon = icon != null ? IconUtils.createIconBitmap(icon, getIconSize()) : getDefaultIcon();
                if (component != null) {
                    mCache.put(component, entry);
                }
            }
            // The given title always replaces the cached one, even for an existing entry.
            entry.title = title;
            info.title = title;
            info.iconBitmap = entry.icon;
        }
    }

    /**
     * For promoted apps that are not installed: the icon is the one delivered with the promotion.
     */
    public void getTitleAndIcon(ShortcutInfo info, PromotionApp app, String title,
                                HashMap<Object, CharSequence> labelCache) {
        Bitmap icon = IconUtils.getBitmap(app.iconBitmap);
        info.title = title;
        // The promotion icon is scaled to a square of the icon size without keeping its aspect
        // ratio. Missing or undecodable data falls back to the default icon.
        info.iconBitmap = icon != null
                ? Bitmap.createScaledBitmap(icon, getIconSize(), getIconSize(), true) : getDefaultIcon();
    }

    /**
     * The caller must hold the mCache lock. On a miss the entry is built and stored; on a hit the
     * cached values are returned whatever the ResolveInfo passed in.
     */
    private CacheEntry cacheLocked(ComponentName component, ResolveInfo info,
                                   HashMap<Object, CharSequence> labelCache) {
        CacheEntry entry = mCache.get(component);
        if (entry == null) {
            entry = new CacheEntry();
            // The label cache is keyed by the resolved activity's package and class, while mCache
            // is keyed by the requested component.
            ComponentName key = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (labelCache != null && labelCache.containsKey(key)) {
                entry.title = labelCache.get(key);
            } else {
                entry.title = info.loadLabel(mPackageManager);
                if (labelCache != null) {
                    labelCache.put(key, entry.title);
                }
            }
            // Falls back to the activity class name when no label loads.
            if (entry.title == null) {
                entry.title = info.activityInfo.name;
            }
            Drawable icon = getThemedIcon(component);
            if (icon == null) {
                icon = info.loadIcon(mPackageManager);
            }
            entry.icon = icon != null ? IconUtils.createIconBitmap(icon, getIconSize()) : getDefaultIcon();
            mCache.put(component, entry);
        }
        return entry;
    }

    /**
     * The helper names a drawable for the component and cacheIcon turns that name into a drawable;
     * a null name means the theme has no icon for it.
     */
    private Drawable getThemedIcon(ComponentName component) {
        ThemeManager helper = getHelper();
        String name = helper.getIcon(component);
        return name != null ? helper.cacheIcon(name) : null;
    }

    private Drawable getResourceIcon(String packageName, String resourceName) {
        try {
            Resources resources = mPackageManager.getResourcesForApplication(packageName);
            // getIdentifier returns 0 when nothing has the name, so a drawable is tried first and
            // a mipmap second.
            int id = resources.getIdentifier(resourceName, "drawable", packageName);
            if (id == 0) {
                id = resources.getIdentifier(resourceName, "mipmap", packageName);
            }
            return id != 0 ? resources.getDrawable(id) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Bitmap getDefaultIcon() {
        // Built once, on first need, and reused for every fallback.
        if (mDefaultIcon == null) {
            mDefaultIcon = IconUtils.createIconBitmap(mPackageManager.getDefaultActivityIcon(), getIconSize());
        }
        return mDefaultIcon;
    }

    private int getIconSize() {
        // Read from the current device profile on each call rather than stored.
        return LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
    }
}
