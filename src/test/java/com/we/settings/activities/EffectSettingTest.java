package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import zalvonor.EffectItem;

/**
 * Issue 14, job 2: the page effects are listed with a preview of two home pages; the effect
 * tapped is stored, marked, and turns the preview's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectSettingTest {

    @Test
    public void chosenEffectIsStoredAndPreviewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EffectSettingActivity activity = Robolectric.buildActivity(EffectSettingActivity.class,
                new Intent(app, EffectSettingActivity.class)).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.effect_gv);
        final ViewPager preview = (ViewPager) activity.findViewById(R.id.preview_vp);
        SettingsScreenTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getCount() == 6 && preview.getAdapter() != null;
            }
        });
        assertEquals(Effect.Standard, EffectSettingActivity.getEffect());
        assertTrue(((EffectItem) grid.getItemAtPosition(0)).using);
        assertEquals(Effect.Windmill, ((EffectItem) grid.getItemAtPosition(5)).value);
        assertEquals(2, preview.getAdapter().getCount());

        grid.performItemClick(grid, 1, 1);

        assertEquals(Effect.Cube, EffectSettingActivity.getEffect());
        assertTrue(((EffectItem) grid.getItemAtPosition(1)).using);
        assertFalse(((EffectItem) grid.getItemAtPosition(0)).using);
        // Dragging the preview towards its second page turns the first like a face of a cube.
        preview.beginFakeDrag();
        preview.fakeDragBy(-preview.getWidth() / 4f);
        assertTrue(preview.getChildAt(0).getRotationY() < 0);
        preview.endFakeDrag();
    }
}
