/*
 * Drags icons with HomeDevice.drag and checks where they land, both on screen and in the stored
 * ShortcutInfo rows. Drop points come from the page's item container: its width and height are
 * split into a 4 by 5 grid, and each point is the middle of a cell offset by the container's
 * position in the drag layer. All three drags run on one launcher, so each one relies on the
 * layout the previous one left. find locates icons by their text.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvonor.ShortcutInfo;

/**
 * An icon long-pressed and dragged goes to another cell (and is stored there); one
 * dropped on the info target opens the app's details.
 */
@RunWith(RobolectricTestRunner.class)
public class DragItemTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void dragToCellAndToInfo() throws Exception {
        HomeDevice.install("com.example.mail", "Mail");
        HomeDevice.install("com.example.dialer", "Phone", new IntentFilter(Intent.ACTION_DIAL));
        HomeDevice.install("com.example.camera", "Camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        Launcher launcher = HomeDevice.startHome().get();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);

        View mail = find(page, "Mail");
        View target = page.getShortcutsAndWidgets();
        // Cell size assumes 4 columns and 5 rows, e.g. a container 1080 wide gives 270 per column.
        int cellWidth = target.getWidth() / 4;
        int cellHeight = target.getHeight() / 5;
        int[] origin = new int[2];
        // origin receives the container's top-left corner in drag-layer coordinates, the space the
        // drag points are given in.
        launcher.getDragLayer().getLocationInDragLayer(target, origin);
        // Aims at the centre of cell (3, 2): x is origin plus 3.5 cell widths and y is origin plus
        // 2.5 cell heights.
        HomeDevice.drag(launcher, mail, origin[0] + cellWidth * 3 + cellWidth / 2, origin[1] + cellHeight * 2 + cellHeight / 2);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) find(page, "Mail").getLayoutParams();
        assertEquals(3, lp.cellX);
        assertEquals(2, lp.cellY);
        // The stored row must match the view, which shows the move was saved.
        ShortcutInfo stored = App.getLiteOrm().query(ShortcutInfo.class).stream()
                .filter(s -> "Mail".contentEquals(s.title)).findFirst().get();
        assertEquals(3, stored.cellX);
        assertEquals(2, stored.cellY);

        // Phone leaves the hotseat; Camera, back from the info target, fills the gap and is stored there.
        CellLayout hotseat = launcher.getHotseat().getLayout();
        // Centre of cell (0, 3) of the page.
        HomeDevice.drag(launcher, find(hotseat, "Phone"), origin[0] + cellWidth / 2, origin[1] + cellHeight * 3 + cellHeight / 2);
        // This drag overload drops onto a view instead of coordinates, here the info target's
        // text.
        HomeDevice.drag(launcher, find(hotseat, "Camera"), launcher.findViewById(R.id.hide_target_text));
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data is a package: URI, so its scheme-specific part is the package name.
        assertEquals("com.example.camera", details.getData().getSchemeSpecificPart());
        assertEquals(0, App.getLiteOrm().query(ShortcutInfo.class).stream()
                .filter(s -> "Camera".contentEquals(s.title)).findFirst().get().cellX);

        // An app installed during a drag rebinds the page: the drop leaves one icon for Mail.
        HomeDevice.install("com.example.zeta", "Zeta");
        // The broadcast is sent by hand so that the launcher learns of the install before the next
        // drag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zeta")));
        HomeDevice.drag(launcher, find(page, "Mail"), origin[0] + cellWidth * 3 + cellWidth / 2, origin[1] + cellHeight * 4 + cellHeight / 2);
        // The page is read again from the workspace instead of reusing page, so the count reflects
        // the layout after the rebind.
        ViewGroup items = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        int mails = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            mails += items.getChildAt(i) instanceof TextView && "Mail".contentEquals(((TextView) items.getChildAt(i)).getText()) ? 1 : 0;
        }
        // Exactly one Mail icon shows the rebind neither lost nor doubled the dragged icon.
        assertEquals(1, mails);
    }

    /**
     * Returns the first child that is a TextView with exactly this text, or null. Callers pass the
     * result straight to drag or getLayoutParams.
     */
    private static View find(CellLayout layout, String title) {
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && title.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }
}
