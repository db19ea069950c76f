/*
 * Drives the theme store under Robolectric the way a user would. It opens ThemeStoreActivity,
 * waits for the hot-theme grid's first page, taps cells to open ThemeDetailActivity, and steps the
 * detail's install button through download, downloading, apply and applying. The helpers build on
 * each other: openDetail needs a store from openStore, and download needs a detail from
 * openDetail. Each test starts from StoreTestSupport.freshStart in setUp and ends with endApp in
 * restoreServer. The shadowed download request and wallpaper manager let the tests see queued
 * downloads and the wallpaper that was set.
 */
package com.talrolor.stores;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.theme.activities.ThemeDetailActivity;
import com.talrolor.stores.theme.activities.ThemeStoreActivity;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.theme.models.ThemeDown;
import com.talrolor.widgets.MultiViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.ReplacementServer;
import zalvonor.DownThemeAdapter;
import zalvonor.HotThemeAdapter;
import zalvonor.LauncherAppState;
import zalvonor.RxDownloader;
import zalvonor.ThemeManager;

import static com.talrolor.stores.StoreTestSupport.completeDownloads;
import static com.talrolor.stores.StoreTestSupport.count;
import static com.talrolor.stores.StoreTestSupport.findShown;
import static com.talrolor.stores.StoreTestSupport.grid;
import static com.talrolor.stores.StoreTestSupport.removeFoldersRobolectricMade;
import static com.talrolor.stores.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme store, opened as the home screen's Themes entry opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyStorageDownloadRequest.class, DeviceWallpaperManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
    // Set in setUp from Robolectric's application; the tests use it for permissions, system
    // services and component names.
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shared ReplacementServer is obtained before the app's state is reset; restoreServer
        // puts its URL back after each test.
        ReplacementServer.shared();
        StoreTestSupport.freshStart();
        // Storage permissions are granted up front so that theme files can be written to, and
        // found under, the public Downloads directory that themeFile reads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void restoreServer() throws Exception {
        // showsTheNetworkErrorWithoutNetwork points SERVER_PROPERTY at a stopped server; resetting
        // it here keeps the next test's requests from going to that dead URL.
        System.setProperty(ReplacementServer.SERVER_PROPERTY, ReplacementServer.shared().url());
        StoreTestSupport.endApp();
    }

    private Activity openStore() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, ThemeStoreActivity.class));
        Activity store = Robolectric.buildActivity(ThemeStoreActivity.class, launch).setup().get();
        // The store counts as ready only when the grid holds 20 cells and the hot-themes
        // fragment's requests have ended; checking the count alone could return while a request is
        // still running.
        waitFor("the first page", () -> count(grid(store, HotThemeAdapter.class)) == 20
                && StoreTestSupport.requestsEnded(store.getFragmentManager(), zalvonor.HotThemesFragment.class));
        // This runs after the first page is in, so folders Robolectric made while loading are gone
        // before the tests look at what the store has stored.
        removeFoldersRobolectricMade();
        return store;
    }

    // Opens the detail for the hot-grid cell at the given position; position 0 is Neon Blue, 1
    // Autumn Leaves and 2 Midnight in these tests.
    private Activity openDetail(Activity store, int position) throws Exception {
        RecyclerView grid = grid(store, HotThemeAdapter.class);
        grid.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null until the scrolled-to cell is laid out, so
        // clicking straight after scrollToPosition could throw a NullPointerException.
        waitFor("the cell", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The detail is built from the very intent the store started, so extras such as ARG_THEME
        // reach it as they would on a device.
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on Download, then the system download service's part. */
    private void download(Activity detail) throws Exception {
        detail.findViewById(R.id.install).performClick();
        assertEquals(detail.getString(R.string.theme_downloading), text(detail, R.id.install_title));
        // A second tap while it downloads starts no second download.
        detail.findViewById(R.id.install).performClick();
        // Expecting exactly 1 is what shows that the second tap queued nothing.
        assertEquals(1, completeDownloads());
        // The label turns to theme_apply only once the finished download is handled, so this waits
        // instead of asserting at once; callers then tap install again to apply.
        waitFor("the download", () -> text(detail, R.id.install_title).equals(detail.getString(R.string.theme_apply)));
    }

    private static File themeFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS), name);
    }

    /** The store lists hot themes page by page; a theme's detail shows its previews. */
    @Test
    public void listsHotThemesPageByPageAndShowsTheDetail() throws Exception {
        Activity store = openStore();
        RecyclerView grid = grid(store, HotThemeAdapter.class);
        // Scrolling to the end of the grid asks for the next page.
        grid.scrollBy(0, 100000);
        // The first page holds 20 themes and the next one adds 3, so 23 means exactly one more
        // page was loaded and appended.
        waitFor("the second page", () -> count(grid) == 23);

        Activity detail = openDetail(store, 0);
        // The title is checked twice: in the ARG_THEME extra the store passed, and in the title
        // TextView the detail shows.
        Theme theme = detail.getIntent().getParcelableExtra("ARG_THEME");
        assertEquals("Neon Blue", theme.title);
        assertEquals("Neon Blue", text(detail, R.id.title));
        assertEquals(detail.getString(R.string.theme_download), text(detail, R.id.install_title));
        MultiViewPager previews = (MultiViewPager) detail.findViewById(R.id.viewpager);
        assertEquals(2, previews.getAdapter().getCount());
        // The first preview's picture loads (the spinner gives way to it).
        waitFor("the preview", () -> findShown(previews, ImageView.class, v -> v.getDrawable() != null) != null);
    }

    /** A downloaded theme is stored, listed under downloaded themes, and dropped once deleted. */
    @Test
    public void downloadsAThemeAndListsItUnderDownloaded() throws Exception {
        Activity store = openStore();
        Activity detail = openDetail(store, 1);
        // A download that ends before it is done fails, and the button offers it again.
        detail.findViewById(R.id.install).performClick();
        // The single queued download's id is read so that its completion can be announced before
        // any content has arrived.
        Cursor queued = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        // The premature completion broadcast sends the button back to theme_download instead of
        // theme_apply.
        waitFor("the failure", () -> text(detail, R.id.install_title).equals(detail.getString(R.string.theme_download)));
        download(detail);
        // The file is expected under the theme's title with its space turned into an underscore,
        // plus the .cybertheme extension.
        File file = themeFile("Autumn_Leaves.cybertheme");
        assertTrue(file.isFile());

        store.findViewById(R.id.tab_mine).performClick();
        // With one theme downloaded the grid shows 2 cells. After the file is deleted it shows 1
        // and the database holds no ThemeDown row, so the other cell is not a stored theme.
        waitFor("the downloaded themes", () -> count(grid(store, DownThemeAdapter.class)) == 2);
        DownThemeAdapter downloaded = (DownThemeAdapter) grid(store, DownThemeAdapter.class).getAdapter();
        assertEquals("Autumn Leaves", ((ThemeDown) downloaded.getItem(0)).title);

        // Once its file is deleted, the theme leaves the list and the database.
        assertTrue(file.delete());
        // The Mine tab is left for the hot themes and then reopened, so its list is built again
        // after the file is gone.
        store.findViewById(R.id.tab_theme).performClick();
        waitFor("the hot themes", () -> count(grid(store, HotThemeAdapter.class)) == 20);
        removeFoldersRobolectricMade();
        store.findViewById(R.id.tab_mine).performClick();
        waitFor("the list without it", () -> count(grid(store, DownThemeAdapter.class)) == 1);
        // The stale row is removed from the database, not merely hidden from the grid.
        assertEquals(0, App.getLiteOrm().query(ThemeDown.class).size());
    }

    /** Applying a downloaded theme sets its wallpaper and icons. */
    @Test
    public void appliesADownloadedTheme() throws Exception {
        Activity detail = openDetail(openStore(), 2);
        download(detail);
        // After the download, the same install button applies the theme, and its label reads
        // theme_applying at once.
        detail.findViewById(R.id.install).performClick();
        assertEquals(detail.getString(R.string.theme_applying), text(detail, R.id.install_title));

        String dir = themeFile("Midnight.cybertheme").getAbsolutePath();
        waitFor("the theme's wallpaper", () -> DeviceWallpaperManager.wallpaper() != null);
        // The applied theme is recorded under the "THEM_APPLY_DIR" preference as the absolute path
        // of the downloaded .cybertheme file.
        assertEquals(dir, App.getPreferences().getPreference("THEM_APPLY_DIR", "").get());
        // Midnight's own picture: its colour (#212121) at the top.
        int top = DeviceWallpaperManager.wallpaper().getPixel(0, 0);
        // Only red and blue are compared, each with a tolerance of 1.
        assertEquals(0x21, Color.red(top), 1);
        assertEquals(0x21, Color.blue(top), 1);
        // The icons the launcher's icon cache takes from the applied theme.
        ThemeManager icons = LauncherAppState.getInstance().getIconCache().getHelper();
        ComponentName themesEntry = new ComponentName(app, ThemeStoreActivity.class);
        // They are read after the wallpaper is set.
        waitFor("the theme's icons", () -> icons.getIcon(themesEntry) != null);
        // getIcon maps a component to a path inside the theme, here the Themes entry to
        // res/drawable-hdpi/ev_themes.png, and cacheIcon turns that path into a non-null result.
        assertEquals("res/drawable-hdpi/ev_themes.png", icons.getIcon(themesEntry));
        assertNotNull(icons.cacheIcon(icons.getIcon(themesEntry)));

    }

    /** With no network, the store shows its network error state. */
    @Test
    public void showsTheNetworkErrorWithoutNetwork() throws Exception {
        // A server started and stopped at once leaves a URL with nothing behind it, so requests
        // fail instead of reaching the shared server.
        ReplacementServer gone = ReplacementServer.start(0);
        String unreachable = gone.url();
        gone.stop();
        System.setProperty(ReplacementServer.SERVER_PROPERTY, unreachable);
        // With no active network info the app's connectivity check also reports that it is
        // offline, so both the server and the connection are cut.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, ThemeStoreActivity.class));
        Activity store = Robolectric.buildActivity(ThemeStoreActivity.class, launch).setup().get();
        String error = store.getString(R.string.network_error);
        // The store counts as showing the error once any shown TextView under state_view holds the
        // network_error text; contentEquals compares it with the view's CharSequence.
        waitFor("the error state", () -> findShown(store.findViewById(R.id.state_view), TextView.class,
                message -> error.contentEquals(message.getText())) != null);
        assertEquals(View.INVISIBLE, store.findViewById(R.id.refresh_view).getVisibility());
    }
}
