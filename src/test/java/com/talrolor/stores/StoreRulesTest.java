/*
 * Checks the store's theme rules without opening a screen: the state WallpaperUtils2.getStateTheme
 * gives a theme from its file or installed package and from the applied theme, and how
 * ThemeManager handles an applied archive that cannot be read. Wallpaper calls go to the
 * device-like shadow, and after each test the launcher singletons are cleared so the next test's
 * app start initialises them again.
 */
package com.talrolor.stores;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.talrolor.App;
import com.talrolor.stores.theme.models.Theme;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import zalvonor.ThemeManager;
import zalvonor.WallpaperUtils2;

import static com.talrolor.stores.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's theme rules: the state a theme's detail offers (download, apply, applied, install),
 * and a theme file that cannot be read: restoring falls back to the built-in icons, applying
 * drops the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaperManager.class)
public class StoreRulesTest {

    @After
    public void tearDown() throws Exception {
        StoreTestSupport.endApp();
    }

    /**
     * getStateTheme writes its result into theme.state instead of returning it, so the helper
     * reads the field back.
     */
    private static int state(Theme theme, String appliedDir, String appliedId) {
        WallpaperUtils2.getStateTheme(theme, appliedDir, appliedId);
        return theme.state;
    }

    @Test
    public void themeStateFollowsItsFileAndTheAppliedTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "Midnight.cybertheme");
        // For a zip theme the state follows its file at dir: present and not applied gives
        // downloaded, equal to the applied dir gives applied, and deleted gives download again
        // even while it is still the applied dir.
        Files.write(file.toPath(), new byte[]{1});
        Theme zip = new Theme("Midnight", "http://static.themes.example/midnight");
        zip.type = Theme.T_ZIP_THEME;
        zip.dir = file.getAbsolutePath();
        assertEquals(Theme.S_DOWNLOADED, state(zip, "", ""));
        assertEquals(Theme.S_APPLIED, state(zip, file.getAbsolutePath(), ""));
        assertTrue(file.delete());
        assertEquals(Theme.S_DOWNLOAD, state(zip, file.getAbsolutePath(), ""));

        // A play theme is known by its package: not installed gives install; installed gives
        // downloaded, or applied once the applied id equals its package name.
        Theme pack = new Theme("Icons", "com.example.icons");
        pack.type = Theme.T_PLAY_THEME;
        pack.id = 7;
        assertEquals(Theme.S_INSTALL, state(pack, "", ""));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.icons";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(Theme.S_DOWNLOADED, state(pack, "", "com.other.icons"));
        assertEquals(Theme.S_APPLIED, state(pack, "", "com.example.icons"));
    }

    @Test
    public void unreadableThemeFileFallsBackToTheBuiltInIconsAndIsDroppedOnApply() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Broken.cybertheme");
        Files.write(broken.toPath(), "not a theme archive".getBytes());
        // The preferences name the broken file as the applied zip theme, so a new ThemeManager
        // restores from it.
        App.getPreferences().getString("THEM_APPLY_DIR").set(broken.getAbsolutePath());
        App.getPreferences().getInteger("THEM_APPLY_TYPE").set(Theme.T_ZIP_THEME);
        // Restoring: the built-in pack's icons (its drawables by name), not none.
        ThemeManager restored = new ThemeManager();
        // Restoring from the unreadable file still yields the built-in pack's icon, named after
        // its drawable, rather than none.
        assertEquals("cyber_wallpaper", restored.getIcon("cyber.wallpaper"));

        AtomicBoolean applied = new AtomicBoolean();
        // waitFor runs the main looper until the file is gone, so the drop may come after apply
        // returns; the completion callback must never run.
        restored.apply(broken.getAbsolutePath(), broken.getAbsolutePath(), Theme.T_ZIP_THEME, () -> applied.set(true));
        waitFor("the broken file dropped", () -> !broken.exists());
        assertFalse(applied.get());
    }
}
