/*
 * Drives the wallpaper store under Robolectric. It opens WallpaperStoreActivity, waits for 20 hot
 * wallpapers, then follows taps into WallpaperDetailActivity or LiveWallpaperActivity by building
 * those activities from the intents the shadows recorded. openDownloaded opens the Mine tab and
 * moves its StorePagerAdapter pager to page 1. On that page fixed cells come first: the
 * live-wallpaper entry is cell 1, and a downloaded wallpaper follows at index 3. The
 * DeviceWallpaperManager shadow exposes the bitmap that was set, and each test runs between
 * freshStart and endApp.
 */
package com.talrolor.stores;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.wallpaper.activities.LiveWallpaperActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperDetailActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperStoreActivity;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.talrolor.stores.wallpaper.models.WallpaperDown;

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
import java.util.List;

import stubs.server.ReplacementServer;
import zalvonor.DownloadedWallpaperAdapter;
import zalvonor.HotWallpaperAdapter;
import zalvonor.StorePagerAdapter;

import static com.talrolor.stores.StoreTestSupport.count;
import static com.talrolor.stores.StoreTestSupport.findShown;
import static com.talrolor.stores.StoreTestSupport.grid;
import static com.talrolor.stores.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper store, opened as the home screen's Wallpapers entry opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaperManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReplacementServer.shared();
        StoreTestSupport.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        StoreTestSupport.endApp();
    }

    private Activity openStore() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, WallpaperStoreActivity.class));
        Activity store = Robolectric.buildActivity(WallpaperStoreActivity.class, launch).setup().get();
        // The store is ready once the hot grid shows its first page of 20 wallpapers.
        waitFor("the hot wallpapers", () -> count(grid(store, HotWallpaperAdapter.class)) == 20);
        return store;
    }

    /** The Mine tab's Wallpapers page: the fixed cells, then the downloaded wallpapers. */
    private static RecyclerView openDownloaded(Activity store) throws Exception {
        store.findViewById(R.id.tab_mine).performClick();
        // The pager exists only after the Mine tab is shown, so the wait comes before
        // setCurrentItem. Matching on StorePagerAdapter picks it out from any other ViewPager in
        // the window.
        waitFor("the mine tab", () -> findShown(store.getWindow().getDecorView(), ViewPager.class,
                pager -> pager.getAdapter() instanceof StorePagerAdapter) != null);
        findShown(store.getWindow().getDecorView(), ViewPager.class,
                pager -> pager.getAdapter() instanceof StorePagerAdapter).setCurrentItem(1);
        // At least 3 cells, because the fixed cells come before any downloads; a first download
        // then sits at index 3 and brings the count to 4.
        waitFor("the downloaded wallpapers", () -> count(grid(store, DownloadedWallpaperAdapter.class)) >= 3);
        return grid(store, DownloadedWallpaperAdapter.class);
    }

    private static void click(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        // The view holder is null until the scrolled-to cell is laid out, so the click waits for
        // it.
        waitFor("the cell", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A store wallpaper's detail, set as the wallpaper, then listed as downloaded. */
    @Test
    public void setsAStoreWallpaperAndListsItAsDownloaded() throws Exception {
        Activity store = openStore();
        click(grid(store, HotWallpaperAdapter.class), 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole loaded page, 20 wallpapers, as the ARG_WALLPAPER list,
        // rather than the tapped one alone.
        List<Wallpaper> paged = detail.getParcelableArrayListExtra("ARG_WALLPAPER");
        assertEquals(20, paged.size());

        Activity screen = Robolectric.buildActivity(WallpaperDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.set_as).performClick();
        // The wallpaper is set asynchronously, so this waits until the shadow holds a bitmap.
        waitFor("the new wallpaper", () -> DeviceWallpaperManager.wallpaper() != null);
        // The 1440x1280 picture is wider than tall, so it spans two screen widths.
        Bitmap wallpaper = DeviceWallpaperManager.wallpaper();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 480 pixels wide gives a wallpaper bitmap 960 wide.
        assertEquals(2 * width, wallpaper.getWidth());
        // Setting it also caches the picture as wallpaper/<id>.jpeg in the cache directory and
        // stores a WallpaperDown row with the same id, 1001.
        assertTrue(new File(app.getCacheDir(), "wallpaper/1001.jpeg").isFile());
        assertEquals("1001", App.getLiteOrm().query(WallpaperDown.class).get(0).id);

        RecyclerView downloaded = openDownloaded(store);
        // The three fixed cells plus the one download make 4, with the download at index 3.
        waitFor("the downloaded wallpaper", () -> count(downloaded) == 4);
        assertEquals("1001", ((Wallpaper) ((DownloadedWallpaperAdapter) downloaded.getAdapter()).getItem(3)).id);
    }

    /** The live wallpapers the device offers are listed, and one opens in the system's preview. */
    @Test
    public void listsTheLiveWallpapersTheDeviceOffers() throws Exception {
        // A fake live wallpaper is registered as resolving WallpaperService.SERVICE_INTERFACE, so
        // the package manager reports exactly one; the list later shows it under its
        // nonLocalizedLabel, "Waves".
        ResolveInfo waves = new ResolveInfo();
        waves.serviceInfo = new ServiceInfo();
        waves.serviceInfo.packageName = "com.example.waves";
        waves.serviceInfo.name = "com.example.waves.WavesWallpaper";
        waves.serviceInfo.applicationInfo = new ApplicationInfo();
        waves.serviceInfo.applicationInfo.packageName = "com.example.waves";
        waves.nonLocalizedLabel = "Waves";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperService.SERVICE_INTERFACE), waves);

        Activity store = openStore();
        RecyclerView downloaded = openDownloaded(store);
        // The chosen tab's label takes the selected colour; the others keep the plain one.
        assertEquals(app.getResources().getColor(R.color.tab_text_selected_color),
                ((TextView) store.findViewById(R.id.tab_mine)).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.tab_text_color),
                ((TextView) store.findViewById(R.id.tab_theme)).getCurrentTextColor());
        // Cell 1 of the Mine tab's Wallpapers page is the entry that opens LiveWallpaperActivity.
        click(downloaded, 1);
        Intent live = shadowOf(store).getNextStartedActivity();
        assertEquals(LiveWallpaperActivity.class.getName(), live.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LiveWallpaperActivity.class, live).setup().get();
        assertEquals(screen.getString(R.string.store_wallpaper_live),
                ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The ListView under test has not laid out any rows, so populateItems creates them;
        // without it getChildAt(0) would return null.
        shadowOf(list).populateItems();
        assertEquals("Waves", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // Choosing the entry hands the system's preview a component built from the service's
        // package and class names.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName("com.example.waves", "com.example.waves.WavesWallpaper"),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
