/*
 * Checks the page's widget list: three long presses on the first page each open the list dialog
 * and pick rows 0, 1 and 2. Afterwards the page must hold exactly one more clock-weather widget,
 * booster icon and search bar than before, and the new items must get the expected cell spans and
 * relative widths.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.we.search.SearchBarTopWorkspaceView;
import com.we.weather.widgets.WidgetClockLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A long press on a page opens the widget list; the clock-weather, booster and
 * search bar widgets chosen there go onto the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetListTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void widgetsGoOntoThePage() throws Exception {
        HomeDevice.install("com.example.notes", "Notes");
        Launcher launcher = HomeDevice.startHome().get();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        ViewGroup items = page.getShortcutsAndWidgets();
        // The first start has put a clock-weather widget there already.
        int clocks = count(items, WidgetClockLayout.class);
        // These counts are taken before the picks, so the assertions compare the change in each
        // count rather than totals.
        int boosters = count(items, BoosterIcon.class);
        int searchBars = count(items, SearchBarTopWorkspaceView.class);

        for (int which = 0; which < 3; which++) {
            page.performLongClick();
            // Each long press opens a new dialog; the latest one is the list just opened.
            AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView rows = list.getListView();
            // getView builds a fresh row for the adapter position, which performItemClick needs as
            // its view argument; which picks row 0, then 1, then 2.
            rows.performItemClick(rows.getAdapter().getView(which, null, rows), which, 0);
            HomeDevice.idle(launcher);
        }

        assertEquals(clocks + 1, count(items, WidgetClockLayout.class));
        assertEquals(boosters + 1, count(items, BoosterIcon.class));
        assertEquals(searchBars + 1, count(items, SearchBarTopWorkspaceView.class));
        View clock = null, booster = null, search = null;
        // Keeps the last child of each kind; the count checks above ensure there is at least one
        // of each.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            clock = item instanceof WidgetClockLayout ? item : clock;
            booster = item instanceof BoosterIcon ? item : booster;
            search = item instanceof SearchBarTopWorkspaceView ? item : search;
        }
        assertEquals(4, ((CellLayout.LayoutParams) clock.getLayoutParams()).cellHSpan);
        // Compares laid-out pixel widths rather than the spans held in the layout params.
        assertTrue(clock.getWidth() > booster.getWidth());
        assertEquals(4, ((CellLayout.LayoutParams) search.getLayoutParams()).cellHSpan);
    }

    /**
     * Counts the direct children of items that are instances of type, subclasses included; an
     * empty group gives 0.
     */
    private static int count(ViewGroup items, Class<?> type) {
        int count = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            count += type.isInstance(items.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }
}
