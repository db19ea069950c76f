package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talrolor.App;
import com.we.base.info.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Setting a wallpaper measures its brightness (BrightnessUtils) and keeps the
 * workspace colour that reads on it: dark grey on a bright wallpaper, white on a dark one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperBrightnessTest {

    private static Bitmap plain(int colour) {
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, colour);
        return Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void workspaceColourFollowsWallpaperBrightness() {
        WallpaperUtils2.setWallpaper(plain(0xFFF0F0E0));
        assertEquals(Color.DKGRAY, (int) App.getPreferences().getInteger("cyber://workspace_color").get());

        WallpaperUtils2.setWallpaper(plain(0xFF1A237E));
        assertEquals(Color.WHITE, (int) App.getPreferences().getInteger("cyber://workspace_color").get());

        // A fully transparent wallpaper averages to black, so the workspace turns white again.
        WallpaperUtils2.setWallpaper(plain(0xFFF0F0E0));
        WallpaperUtils2.setWallpaper(plain(Color.TRANSPARENT));
        assertEquals(Color.WHITE, (int) App.getPreferences().getInteger("cyber://workspace_color").get());

        // A bitmap that already has the screen size is set as it is and stays usable by its caller.
        Bitmap screen = Bitmap.createBitmap(DeviceInfo.getInstance().getWidthScreen(),
                DeviceInfo.getInstance().getHeightScreen(), Bitmap.Config.ARGB_8888);
        WallpaperUtils2.setWallpaper(screen);
        assertFalse(screen.isRecycled());
    }
}
