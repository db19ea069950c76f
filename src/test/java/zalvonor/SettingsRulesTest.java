package zalvonor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.talrolor.apps.launcher.R;
import com.we.launcher.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * Rules under the settings: the stored effect number, the cube turn of the pages, and the
 * wallpaper brightness that picks the workspace colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsRulesTest {

    @Test
    public void storedEffectNumbersAndUnknownOnes() {
        // The effect screen stores ordinal + 1; anything else reads as Standard.
        for (Effect effect : Effect.values()) {
            assertEquals(effect, Effect.valueOf(effect.ordinal() + 1));
        }
        assertEquals(Effect.Standard, Effect.valueOf(0));
        assertEquals(Effect.Standard, Effect.valueOf(7));
    }

    /** A bare application: the presenter needs only views. */
    @Test
    @Config(application = Application.class)
    public void onlyTheCubeTurnsPagesAndNotWhileLocked() {
        final View[] pages = {new View(RuntimeEnvironment.getApplication()), new View(RuntimeEnvironment.getApplication())};
        for (View page : pages) {
            page.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        }
        CubeEffectPresenter presenter = new CubeEffectPresenter(new PageSource() {
            @Override
            public int getCurrentPage() {
                return 0;
            }

            @Override
            public View getPageAt(int position) {
                return position < pages.length ? pages[position] : null;
            }
        });
        presenter.setEffect(Effect.Fade);
        presenter.onPageScrolled(0, 0.25f, 25);
        assertEquals(0f, pages[0].getRotationY(), 0.01f);
        assertEquals(0f, pages[1].getRotationY(), 0.01f);

        // A quarter of the way: the left page turns -22.5 on its right edge, the right one sits at 67.5 on its left edge.
        presenter.setEffect(Effect.Cube);
        presenter.onPageScrolled(0, 0.25f, 25);
        assertEquals(-22.5f, pages[0].getRotationY(), 0.01f);
        assertEquals(100f, pages[0].getPivotX(), 0.01f);
        assertEquals(67.5f, pages[1].getRotationY(), 0.01f);
        assertEquals(0f, pages[1].getPivotX(), 0.01f);

        presenter.lock();
        presenter.onPageScrolled(0, 0.5f, 50);
        assertEquals(-22.5f, pages[0].getRotationY(), 0.01f);
        presenter.unlock();
        presenter.onPageScrolled(0, 0.5f, 50);
        assertEquals(-45f, pages[0].getRotationY(), 0.01f);
    }

    private static Bitmap plain(int colour) {
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, colour);
        return Bitmap.createBitmap(pixels, 16, 16, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void wallpaperBrightnessRules() {
        // The wallpaper's measure: (2R+3G+B)/6, bright strictly above 170; pure green is dark.
        BrightnessUtils.BrightnessCalculator wallpaper = BrightnessUtils.setup(3);
        assertEquals(127, wallpaper.brightness(plain(0xFF00FF00)));
        assertFalse(wallpaper.isBright(plain(0xFFAAAAAA)));
        assertTrue(wallpaper.isBright(plain(0xFFABABAB)));
        // The shared calculator keeps its own weights.
        assertEquals(182, BrightnessUtils.getInstance().brightness(0, 255, 0));

        // Fully transparent pixels are left out of the average.
        Bitmap half = plain(0xFFC8C8C8).copy(Bitmap.Config.ARGB_8888, true);
        half.setPixels(new int[16 * 8], 0, 16, 0, 0, 16, 8);
        assertArrayEquals(new int[]{200, 200, 200}, BrightnessUtils.getAverageColorRGB(half));
    }
}
