package com.we.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;

import com.litesuits.orm.LiteOrm;
import com.talrolor.App;

import zalvonor.AppIntentResolver;
import zalvonor.DeviceProfile;
import zalvonor.FolderInfo;
import zalvonor.IconCache;
import zalvonor.ItemInfo;
import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;
import zalvonor.WidgetItem;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's data: the installed apps (all-apps list), the items placed on the workspace and
 * the hotseat, and the recently launched apps. On first load every app gets a place: the default
 * phone, messaging, browser and camera apps go to the hotseat, the others fill the workspace
 * pages in name order under the clock-weather widget. Installs and removals of packages update both lists. The layout (apps,
 * folders with their apps, widgets) is stored with LiteOrm and loaded again on the next start.
 */
public class LauncherModel extends BroadcastReceiver {

    public interface Callbacks {
        void bindWorkspace(ArrayList<ItemInfo> items);

        void bindAllApplications(ArrayList<ShortcutInfo> apps);
    }

    /**
     * The list of all launchable activities.
     */
    public static class AllAppsList {
        public final ArrayList<ShortcutInfo> data = new ArrayList<ShortcutInfo>();
    }

    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    static {
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /** The kinds of built-in widgets, each stored in its own table. */
    private static final Class<?>[] WIDGET_KINDS = {WidgetItem.ClockWidget.class,
            WidgetItem.BoosterWidget.class, WidgetItem.SearchBarWidget.class};

    /** Most recently launched apps first. */
    public static final ArrayList<ShortcutInfo> sRecentItems = new ArrayList<ShortcutInfo>();

    private final LauncherAppState mApp;
    private final IconCache mIconCache;
    private final AllAppsList mBgAllAppsList = new AllAppsList();
    private final ArrayList<ItemInfo> mWorkspaceItems = new ArrayList<ItemInfo>();
    private final HashMap<Object, CharSequence> mLabelCache = new HashMap<Object, CharSequence>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Callbacks> mCallbacks;
    private boolean mWorkspaceLoaded;
    private long mNextId = 1;

    public LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<Callbacks>(callbacks);
    }

    public AllAppsList getAllAppsList() {
        return mBgAllAppsList;
    }

    /**
     * Loads the apps (and, the first time, the workspace) and binds them to the launcher.
     */
    public void startLoader() {
        loadAllApps();
        if (!mWorkspaceLoaded) {
            if (loadSavedWorkspace()) {
                reloadIcons();
            } else {
                loadDefaultWorkspace();
                for (ItemInfo item : mWorkspaceItems) {
                    save(item);
                }
            }
            mWorkspaceLoaded = true;
        }
        bind();
    }

    /**
     * The layout stored by an earlier run; false when none is stored yet. The apps of a folder are
     * the stored apps whose container is the folder's id.
     */
    private boolean loadSavedWorkspace() {
        LiteOrm orm = App.getLiteOrm();
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.addAll(orm.query(ShortcutInfo.class));
        items.addAll(orm.query(FolderInfo.class));
        for (Class<?> kind : WIDGET_KINDS) {
            for (Object widget : orm.query(kind)) {
                items.add((ItemInfo) widget);
            }
        }
        if (items.isEmpty()) {
            return false;
        }
        mWorkspaceItems.clear();
        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        for (ItemInfo item : items) {
            mNextId = Math.max(mNextId, item.id + 1);
            if (item instanceof FolderInfo) {
                folders.put(item.id, (FolderInfo) item);
            }
        }
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo && !isInstalled((ShortcutInfo) item)) {
                // Uninstalled while the launcher was not running.
                delete(item);
                continue;
            }
            FolderInfo folder = folders.get(item.container);
            if (folder != null && item instanceof ShortcutInfo) {
                folder.contents.add((ShortcutInfo) item);
            } else if (item.container == LauncherSettings.FavoritesContract.CONTAINER_DESKTOP
                    || item.container == LauncherSettings.FavoritesContract.CONTAINER_HOTSEAT) {
                mWorkspaceItems.add(item);
            }
        }
        return true;
    }

    /** Stores the item (a new one or its new place). */
    private static void save(ItemInfo item) {
        App.getLiteOrm().save(item);
    }

    private static void delete(ItemInfo item) {
        App.getLiteOrm().delete(item);
        if (item instanceof FolderInfo) {
            for (ShortcutInfo app : ((FolderInfo) item).contents) {
                App.getLiteOrm().delete(app);
            }
        }
    }

    /**
     * Binds the workspace items and the apps to the launcher again.
     */
    public void bind() {
        Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (callbacks != null) {
            callbacks.bindWorkspace(new ArrayList<ItemInfo>(mWorkspaceItems));
            callbacks.bindAllApplications(new ArrayList<ShortcutInfo>(mBgAllAppsList.data));
        }
    }

    private void loadAllApps() {
        Context context = mApp.getContext();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        mBgAllAppsList.data.clear();
        for (ResolveInfo info : apps) {
            mBgAllAppsList.data.add(new ShortcutInfo(pm, info, mIconCache, mLabelCache));
        }
        Collections.sort(mBgAllAppsList.data, getAppNameComparator());
    }

    private void loadDefaultWorkspace() {
        Context context = mApp.getContext();
        PackageManager pm = context.getPackageManager();
        ArrayList<ShortcutInfo> apps = mBgAllAppsList.data;
        mWorkspaceItems.clear();

        // Hotseat: the default phone, messaging, browser and camera apps.
        ArrayList<ComponentName> hotseat = new ArrayList<ComponentName>();
        ComponentName phone = AppIntentResolver.getAppByIntent(pm, new Intent(Intent.ACTION_DIAL), apps, hotseat);
        addIfFound(hotseat, phone);
        AppIntentResolver.setPhoneComponentName(context, phone);
        ComponentName messenger = AppIntentResolver.getAppByIntent(pm,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), apps, hotseat);
        addIfFound(hotseat, messenger);
        AppIntentResolver.setMessegerComponentName(context, messenger);
        addIfFound(hotseat, AppIntentResolver.getAppByIntent(pm,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), apps, hotseat));
        addIfFound(hotseat, AppIntentResolver.getCameraByIntent(pm,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)));

        DeviceProfile grid = mApp.getDynamicGrid().getDeviceProfile();
        ArrayList<ShortcutInfo> rest = new ArrayList<ShortcutInfo>(apps);
        int rank = 0;
        for (ComponentName name : hotseat) {
            ShortcutInfo app = findApp(name);
            if (app == null || rank >= grid.numHotseatIcons) {
                continue;
            }
            rest.remove(app);
            ShortcutInfo item = newItem(app);
            item.container = LauncherSettings.FavoritesContract.CONTAINER_HOTSEAT;
            item.screenId = rank;
            item.cellX = rank++;
            item.cellY = 0;
            mWorkspaceItems.add(item);
        }

        // The clock-weather widget across the top of the first page, the apps after it.
        WidgetItem clock = new WidgetItem.ClockWidget();
        clock.make();
        clock.id = mNextId++;
        clock.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        clock.screenId = 0;
        clock.cellX = 0;
        clock.cellY = 0;
        mWorkspaceItems.add(clock);

        int columns = (int) grid.numColumns;
        int perPage = columns * (int) grid.numRows;
        for (int i = 0; i < rest.size(); i++) {
            int place = i + columns * clock.spanY;
            ShortcutInfo item = newItem(rest.get(i));
            item.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
            item.screenId = place / perPage;
            item.cellX = (place % perPage) % columns;
            item.cellY = (place % perPage) / columns;
            mWorkspaceItems.add(item);
        }
    }

    private static void addIfFound(ArrayList<ComponentName> list, ComponentName name) {
        if (name != null && !list.contains(name)) {
            list.add(name);
        }
    }

    private ShortcutInfo newItem(ShortcutInfo app) {
        ShortcutInfo item = new ShortcutInfo(app);
        item.id = mNextId++;
        item.iconBitmap = app.iconBitmap;
        item.iconResource = app.iconResource;
        item.itemType = 0;
        return item;
    }

    /**
     * A new item for the workspace made from a dragged app or built-in entry.
     */
    public ShortcutInfo addItem(ShortcutInfo app, long container, long screenId, int cellX, int cellY) {
        ShortcutInfo item = newItem(app);
        mWorkspaceItems.add(item);
        moveItem(item, container, screenId, cellX, cellY);
        return item;
    }

    public void addItem(ItemInfo item) {
        if (item.id == ItemInfo.NO_ID) {
            item.id = mNextId++;
        }
        if (!mWorkspaceItems.contains(item)) {
            mWorkspaceItems.add(item);
        }
        save(item);
    }

    public void moveItem(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        if (item.id != ItemInfo.NO_ID) {
            save(item);
        }
    }

    /**
     * Stores a change of the item other than its place (a folder's new name).
     */
    public void updateItem(ItemInfo item) {
        save(item);
    }

    /**
     * Takes the item off the home screen, or out of its folder.
     */
    public void removeItem(ItemInfo item) {
        mWorkspaceItems.remove(item);
        if (item instanceof FolderInfo) {
            Launcher.sFolders.remove(item.id);
        }
        FolderInfo folder = Launcher.sFolders.get(item.container);
        if (folder != null && item instanceof ShortcutInfo) {
            folder.remove((ShortcutInfo) item);
        }
        delete(item);
    }

    /**
     * Puts a copy of the app into the folder, unless the folder has the app already.
     */
    public boolean addToFolder(FolderInfo folder, ShortcutInfo app) {
        for (ShortcutInfo item : folder.contents) {
            if (app.getComponentName() != null && app.getComponentName().equals(item.getComponentName())) {
                return false;
            }
        }
        ShortcutInfo item = newItem(app);
        folder.add(item);
        save(item);
        return true;
    }

    /**
     * Puts a widget (or a built-in entry) on the first free cells of its size, from page
     * screenId on; false when no page has room.
     */
    public boolean addWidget(ItemInfo item, long screenId) {
        int[] place = findVacantCell((int) screenId, item.spanX, item.spanY);
        if (place == null) {
            return false;
        }
        item.id = mNextId++;
        mWorkspaceItems.add(item);
        moveItem(item, LauncherSettings.FavoritesContract.CONTAINER_DESKTOP, place[0], place[1], place[2]);
        return true;
    }

    /**
     * The smart folders of the app classification (FavoritesLoader): the apps of each category go
     * into the folder of that category, made on free cells when there is none yet, and leave the
     * workspace pages (the hotseat keeps its apps).
     */
    public void addSmartFolders(HashMap<Integer, ArrayList<ComponentName>> categories) {
        for (ArrayList<ComponentName> names : categories.values()) {
            for (int i = mWorkspaceItems.size() - 1; i >= 0; i--) {
                ItemInfo item = mWorkspaceItems.get(i);
                if (item instanceof ShortcutInfo
                        && item.container == LauncherSettings.FavoritesContract.CONTAINER_DESKTOP
                        && names.contains(((ShortcutInfo) item).getComponentName())) {
                    mWorkspaceItems.remove(i);
                    delete(item);
                }
            }
        }
        for (Map.Entry<Integer, ArrayList<ComponentName>> entry : categories.entrySet()) {
            FolderInfo folder = findFolder(entry.getKey());
            if (folder == null) {
                int[] place = findVacantCell(0, 1, 1);
                if (place == null) {
                    continue;
                }
                folder = new FolderInfo();
                folder.category = entry.getKey();
                folder.id = mNextId++;
                mWorkspaceItems.add(folder);
                moveItem(folder, LauncherSettings.FavoritesContract.CONTAINER_DESKTOP, place[0], place[1], place[2]);
            }
            for (ComponentName name : entry.getValue()) {
                ShortcutInfo app = findApp(name);
                if (app != null) {
                    addToFolder(folder, app);
                }
            }
        }
        bind();
    }

    private FolderInfo findFolder(int category) {
        for (ItemInfo item : mWorkspaceItems) {
            if (item instanceof FolderInfo && ((FolderInfo) item).category == category) {
                return (FolderInfo) item;
            }
        }
        return null;
    }

    /**
     * {screen, cellX, cellY} of the first free cells of the size on the workspace pages, from page
     * firstScreen on (a new page after the last when they are full), or null when the size does
     * not fit a page.
     */
    public int[] findVacantCell(int firstScreen, int spanX, int spanY) {
        DeviceProfile grid = mApp.getDynamicGrid().getDeviceProfile();
        int columns = (int) grid.numColumns;
        int rows = (int) grid.numRows;
        if (spanX > columns || spanY > rows) {
            return null;
        }
        int pages = firstScreen + 1;
        for (ItemInfo item : mWorkspaceItems) {
            if (item.container == LauncherSettings.FavoritesContract.CONTAINER_DESKTOP) {
                pages = Math.max(pages, (int) item.screenId + 2);
            }
        }
        for (int screen = Math.max(0, firstScreen); screen < pages; screen++) {
            boolean[][] occupied = new boolean[columns][rows];
            for (ItemInfo item : mWorkspaceItems) {
                if (item.container == LauncherSettings.FavoritesContract.CONTAINER_DESKTOP
                        && item.screenId == screen) {
                    for (int x = item.cellX; x < Math.min(columns, item.cellX + item.spanX); x++) {
                        for (int y = item.cellY; y < Math.min(rows, item.cellY + item.spanY); y++) {
                            occupied[x][y] = true;
                        }
                    }
                }
            }
            for (int y = 0; y + spanY <= rows; y++) {
                for (int x = 0; x + spanX <= columns; x++) {
                    if (isVacant(occupied, x, y, spanX, spanY)) {
                        return new int[]{screen, x, y};
                    }
                }
            }
        }
        return null;
    }

    private static boolean isVacant(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the workspace items and the apps in folders the icons of the current icon pack.
     */
    public void reloadIcons() {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(mWorkspaceItems);
        items.addAll(sRecentItems);
        for (ItemInfo item : mWorkspaceItems) {
            if (item instanceof FolderInfo) {
                items.addAll(((FolderInfo) item).contents);
            }
        }
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getComponentName() != null
                    && ((ShortcutInfo) item).intent != null) {
                ShortcutInfo info = (ShortcutInfo) item;
                // The launcher's own entries keep their drawable; apps take the pack's icon.
                if (info.iconResource != null) mIconCache.getTitleAndIcon(info, info.title.toString(), null);
                else info.iconBitmap = mIconCache.getIcon(info.intent);
            }
        }
    }

    /**
     * Counts a launch of the app: its run count and time, and its place at the head of the recent
     * apps (at most two rows of the grid).
     */
    public void addRecent(ShortcutInfo info) {
        if (info == null || info.intent == null || info.intent.getComponent() == null) {
            return;
        }
        ComponentName component = info.intent.getComponent();
        info.runningCount++;
        info.lastRuntime = System.currentTimeMillis();
        if (info.id != ItemInfo.NO_ID) {
            save(info);
        }
        ShortcutInfo app = findApp(component);
        if (app != null && app != info) {
            app.runningCount++;
            app.lastRuntime = info.lastRuntime;
        }
        ShortcutInfo recent = app != null ? app : info;
        for (int i = sRecentItems.size() - 1; i >= 0; i--) {
            if (component.equals(sRecentItems.get(i).intent.getComponent())) {
                sRecentItems.remove(i);
            }
        }
        sRecentItems.add(0, recent);
        int max = (int) (mApp.getDynamicGrid().getDeviceProfile().numColumns * 2);
        while (sRecentItems.size() > max) {
            sRecentItems.remove(sRecentItems.size() - 1);
        }
    }

    private ShortcutInfo findApp(ComponentName component) {
        for (ShortcutInfo app : mBgAllAppsList.data) {
            if (component.equals(app.getComponentName())) {
                return app;
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        final String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        final boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing;
        final boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onPackageChanged(packageName, removed, installed);
            }
        });
    }

    private void onPackageChanged(String packageName, boolean removed, boolean installed) {
        mIconCache.flush();
        mLabelCache.clear();
        loadAllApps();
        if (removed) {
            for (int i = mWorkspaceItems.size() - 1; i >= 0; i--) {
                ItemInfo item = mWorkspaceItems.get(i);
                if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getComponentName() != null
                        && packageName.equals(((ShortcutInfo) item).getComponentName().getPackageName())) {
                    mWorkspaceItems.remove(i);
                    delete(item);
                } else if (item instanceof FolderInfo) {
                    for (ShortcutInfo app : new ArrayList<ShortcutInfo>(((FolderInfo) item).contents)) {
                        if (app.getComponentName() != null
                                && packageName.equals(app.getComponentName().getPackageName())) {
                            ((FolderInfo) item).remove(app);
                            delete(app);
                        }
                    }
                }
            }
            for (int i = sRecentItems.size() - 1; i >= 0; i--) {
                ComponentName c = sRecentItems.get(i).intent.getComponent();
                if (c != null && packageName.equals(c.getPackageName())) {
                    sRecentItems.remove(i);
                }
            }
        } else if (mWorkspaceLoaded && installed) {
            // New apps take the first free cells after the last page's items.
            DeviceProfile grid = mApp.getDynamicGrid().getDeviceProfile();
            int columns = (int) grid.numColumns;
            int perPage = columns * (int) grid.numRows;
            for (ShortcutInfo app : mBgAllAppsList.data) {
                if (!packageName.equals(app.getComponentName().getPackageName()) || isPlaced(app)) {
                    continue;
                }
                int[] place = findFreeCell(columns, perPage);
                addItem(app, LauncherSettings.FavoritesContract.CONTAINER_DESKTOP, place[0],
                        place[1] % columns, place[1] / columns);
            }
        }
        // An updated app's icon on the home screen and in folders.
        reloadIcons();
        bind();
    }

    /** False once the app's package is gone; a disabled app stays. */
    private boolean isInstalled(ShortcutInfo item) {
        if (item.getComponentName() == null) {
            return true;
        }
        try {
            mApp.getContext().getPackageManager().getPackageInfo(item.getComponentName().getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isPlaced(ShortcutInfo app) {
        for (ItemInfo item : mWorkspaceItems) {
            if (item instanceof ShortcutInfo && app.getComponentName().equals(((ShortcutInfo) item).getComponentName())) {
                return true;
            }
        }
        return false;
    }

    /** Returns {screen, rank} of the first cell after the last occupied desktop cell. */
    private int[] findFreeCell(int columns, int perPage) {
        int last = -1;
        for (ItemInfo item : mWorkspaceItems) {
            if (item.container == LauncherSettings.FavoritesContract.CONTAINER_DESKTOP) {
                int rank = (int) item.screenId * perPage + (item.cellY + item.spanY - 1) * columns
                        + item.cellX + item.spanX - 1;
                last = Math.max(last, rank);
            }
        }
        int next = last + 1;
        return new int[]{next / perPage, next % perPage};
    }

    public static Comparator<ShortcutInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<ShortcutInfo>() {
            @Override
            public int compare(ShortcutInfo a, ShortcutInfo b) {
                int result = collator.compare(a.title.toString().trim(), b.title.toString().trim());
                if (result == 0 && a.getComponentName() != null && b.getComponentName() != null) {
                    result = a.getComponentName().compareTo(b.getComponentName());
                }
                return result;
            }
        };
    }

    public static Comparator<FolderInfo> getFolderIdComparator() {
        return new Comparator<FolderInfo>() {
            @Override
            public int compare(FolderInfo a, FolderInfo b) {
                return a.id < b.id ? -1 : (a.id == b.id ? 0 : 1);
            }
        };
    }

    public static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
    }

    public static void runOnWorkerThread(Runnable r) {
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }
}
