package com.talrolor.stores;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.App;
import com.talrolor.stores.theme.models.ThemeDown;
import com.talrolor.stores.theme.models.ThemeHot;
import com.talrolor.stores.wallpaper.models.WallpaperDown;
import com.talrolor.stores.wallpaper.models.WallpaperHot;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import zalvonor.PermissionManager;
import zalvonor.RxDownloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the store tests share: waiting for the store's background work (the replacement server's
 * answers, Rx chains coming back to the main thread) by running the main looper until a condition
 * holds, and doing the system download service's part of a download.
 */
final class StoreTestSupport {
    private StoreTestSupport() {
    }

    /**
     * Robolectric makes a new Application for each test but keeps static fields, so the app's
     * singletons still hold an earlier test's: the ORM (its rows), the downloader (its receiver is
     * registered with the earlier Application) and the permission asker. Starts them afresh.
     */
    static void freshStart() throws Exception {
        App.getLiteOrm().delete(ThemeHot.class);
        App.getLiteOrm().delete(ThemeDown.class);
        App.getLiteOrm().delete(WallpaperHot.class);
        App.getLiteOrm().delete(WallpaperDown.class);
        DeviceWallpaperManager.reset();
        for (Class<?> singleton : new Class<?>[]{RxDownloader.class, PermissionManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The app starts once per process on a device; Robolectric starts it again for each test in a
     * class, so the one-time initialisation of LauncherPrefs and LauncherAppState is undone after
     * each test.
     */
    static void endApp() throws Exception {
        Field instance = zalvonor.LauncherPrefs.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field state = zalvonor.LauncherAppState.class.getDeclaredField("INSTANCE");
        state.setAccessible(true);
        state.set(null, null);
    }

    /** The first view on screen under root of the given class that passes test, or null. */
    static <T extends View> T findShown(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && root.isShown() && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findShown(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid on the activity's screen whose adapter is of the given class, or null. */
    static RecyclerView grid(Activity activity, Class<?> adapter) {
        return findShown(activity.getWindow().getDecorView(), RecyclerView.class,
                grid -> adapter.isInstance(grid.getAdapter()));
    }

    static int count(RecyclerView grid) {
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    /**
     * Whether no fragment of the given class under the manager (pages of pages included) has its
     * request running: the rows reach the list before the request ends and takes the next one.
     */
    static boolean requestsEnded(android.app.FragmentManager manager, Class<?> type) {
        for (android.app.Fragment fragment : manager.getFragments()) {
            try {
                if (type.isInstance(fragment)) {
                    Field requesting = type.getDeclaredField("_requesting");
                    requesting.setAccessible(true);
                    if (requesting.getBoolean(fragment)) {
                        return false;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            if (!requestsEnded(fragment.getChildFragmentManager(), type)) {
                return false;
            }
        }
        return true;
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Robolectric's Environment.getExternalStoragePublicDirectory makes the folder it names, so
     * the store's "is this theme file there" lookups leave empty folders where the theme files go;
     * a device makes none. Removes them.
     */
    static void removeFoldersRobolectricMade() {
        File[] themes = Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS).listFiles();
        for (File file : themes == null ? new File[0] : themes) {
            if (file.isDirectory()) {
                file.delete();
            }
        }
    }

    /**
     * The system download service's part: fetches each download the app queued and that is not
     * done yet, writes it where the request says, marks it done and sends the completion broadcast.
     */
    static int completeDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        int done = 0;
        Cursor queued = manager.query(new DownloadManager.Query());
        while (queued.moveToNext()) {
            long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
            DownloadManager.Request request = downloads.getRequest(id);
            if (shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File target = new File(shadowOf(request).getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            done++;
        }
        return done;
    }
}
