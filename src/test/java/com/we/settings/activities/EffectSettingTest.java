/*
 * Opens the page-effect settings from the launcher menu and follows one choice through it. The
 * home activity is paused while the settings activity is built from the recorded intent, then
 * resumed. Once the grid holds six effects, the test taps Cube. It then checks the stored effect,
 * the using flags, and that the preview's first page rotates during a fake drag. The home pages
 * rotate too after a snap to the second page. Tapping Standard again leaves both preview pages
 * unrotated.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.Effect;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;
import com.we.launcher.Workspace;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;
import zalvonor.ConfigTest;
import zalvonor.EffectItem;

/**
 * The page effects, opened from the home menu, are listed with a preview of two
 * home pages; the effect tapped is stored, marked, and turns the preview's pages and, back home,
 * the home screen's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectSettingTest {

    /**
     * The shared server is started once for the class, before any test.
     */
    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.shared();
    }

    @Test
    public void chosenEffectIsStoredAndPreviewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the test can pause and resume the home activity around the
        // settings screen.
        ActivityController<Launcher> home = HomeDevice.startHome();
        Workspace workspace = home.get().getWorkspace();
        // The added page gives two pages, so the preview has two and snapToPage(1) has a page to
        // reach.
        workspace.addPage();
        shadowOf(home.get()).clickMenuItem(R.id.menu_effect);
        // The home activity is paused as if the settings activity stood in front of it.
        home.pause();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EffectSettingActivity.class.getName(), opened.getComponent().getClassName());
        EffectSettingActivity activity = Robolectric.buildActivity(EffectSettingActivity.class, opened).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.effect_gv);
        final ViewPager preview = (ViewPager) activity.findViewById(R.id.preview_vp);
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid and preview fill later, so the test waits until the six effects and the
                // preview adapter are present.
                return grid.getAdapter() != null && grid.getCount() == 6 && preview.getAdapter() != null;
            }
        });
        // Standard is the starting effect, and it sits at grid position 0.
        assertEquals(Effect.Standard, EffectSettingActivity.getEffect());
        assertTrue(((EffectItem) grid.getItemAtPosition(0)).using);
        assertEquals(Effect.Windmill, ((EffectItem) grid.getItemAtPosition(5)).value);
        assertEquals(2, preview.getAdapter().getCount());

        // Position 1 holds Cube; the click stores it, moves the using flag and updates the
        // preview.
        grid.performItemClick(grid, 1, 1);

        assertEquals(Effect.Cube, EffectSettingActivity.getEffect());
        assertTrue(((EffectItem) grid.getItemAtPosition(1)).using);
        assertFalse(((EffectItem) grid.getItemAtPosition(0)).using);
        // Dragging the preview towards its second page turns the first like a face of a cube.
        preview.beginFakeDrag();
        // A negative drag of a quarter of the width moves towards the second page, so page 0 must
        // show a negative Y rotation.
        preview.fakeDragBy(-preview.getWidth() / 4f);
        assertTrue(preview.getChildAt(0).getRotationY() < 0);
        preview.endFakeDrag();

        home.resume();
        HomeDevice.layout(home.get());
        workspace.snapToPage(1);
        // 160 frames run the snap so that page 0 turns one way and page 1 the other.
        HomeDevice.frames(home.get(), 160);
        assertTrue(workspace.getChildAt(0).getRotationY() < 0);
        assertTrue(workspace.getChildAt(1).getRotationY() > 0);

        // Back to Standard, the preview's pages no longer stand turned.
        grid.performItemClick(grid, 0, 0);
        // A tolerance of 0 requires an exact 0f rotation.
        assertEquals(0f, preview.getChildAt(0).getRotationY(), 0f);
        assertEquals(0f, preview.getChildAt(1).getRotationY(), 0f);
    }
}
