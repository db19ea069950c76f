/*
 * Checks the home-app prompt built by ResolverActivity and the hint windows of
 * SuggestDefaultService. home registers home apps on the shadow package manager and prompt builds
 * the prompt. The rows are read from the adapter the activity hands to its alert parameters. The
 * hint test counts views held by the shadow window manager, so it sees only the windows the
 * service attaches and detaches.
 */
package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Rules of the home-app prompt: which home apps it lists and which row can be picked, and the
 * floating hints of SuggestDefaultService.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResolverRulesTest {

    /**
     * Registers a fake home activity under both the plain HOME intent and HOME plus DEFAULT, so a
     * query for either intent finds it. The ResolveInfo is returned for later comparisons.
     */
    private static ResolveInfo home(Application app, String pkg, String label, int priority, boolean isDefault) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The activity name is built from the package, e.g. com.example.low gives
        // com.example.low.Home, which keeps each fake component distinct.
        info.activityInfo.name = pkg + ".Home";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.priority = priority;
        info.isDefault = isDefault;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(home).addCategory(Intent.CATEGORY_DEFAULT), info);
        return info;
    }

    /**
     * Builds a fresh ResolverActivity through the full lifecycle on each call, so apps registered
     * since the last call show up. The cast holds only while the alert adapter is a
     * ResolveListAdapter.
     */
    private static ResolverActivity.ResolveListAdapter prompt(Application app) {
        ResolverActivity prompt = Robolectric.buildActivity(ResolverActivity.class,
                new Intent(app, ResolverActivity.class)).setup().get();
        return (ResolverActivity.ResolveListAdapter) prompt.mAlertParams.mAdapter;
    }

    @Test
    public void listsTheHomeAppsOfTheFirstRankAndOnlyThisLauncherCanBePicked() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the android package and its chooser activity, whose resources the prompt
        // builds on.
        ResolverTest.installSystemChooser(app);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolving HOME finds this launcher. Its priority and isDefault set the rank the fake
        // apps are measured against.
        ResolveInfo mine = app.getPackageManager().resolveActivity(homeIntent, 0);
        String myLabel = mine.loadLabel(app.getPackageManager()).toString();

        // A home app of the same rank is listed, one of a lower rank or another default flag is not.
        home(app, "com.example.home", "Other home", mine.priority, mine.isDefault);
        // The priority is one below this launcher's, so this app must be left out of the rows.
        home(app, "com.example.low", "Low home", mine.priority - 1, mine.isDefault);
        ResolverActivity.ResolveListAdapter rows = prompt(app);
        // Two rows: this launcher and Other home, with Low home dropped.
        assertEquals(2, rows.getCount());
        // getPosition is taken as the row of this launcher, which the package check confirms. With
        // two rows the other row is 1 - at, e.g. at 0 gives 1.
        int at = rows.getPosition();
        assertEquals(app.getPackageName(), rows.getDisplayResolveInfoByPosition(at).mResolveInfo.activityInfo.packageName);
        assertTrue(rows.isEnabled(at));
        assertFalse(rows.isEnabled(1 - at));
        for (int i = 0; i < rows.getCount(); i++) {
            // Distinct labels need no second line, so every mExtendTitle stays null.
            assertNull(rows.getDisplayResolveInfoByPosition(i).mExtendTitle);
        }

        // A second app under this launcher's name: the rows of that name get a second line.
        home(app, "com.example.twin", myLabel, mine.priority, mine.isDefault);
        // A new prompt is needed to pick up the twin, which makes three rows.
        rows = prompt(app);
        assertEquals(3, rows.getCount());
        int twins = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            ResolverActivity.DisplayResolveInfo row = rows.getDisplayResolveInfoByPosition(i);
            // Rows are matched by the title they show, so both this launcher and com.example.twin
            // count.
            if (myLabel.equals(row.mTitle.toString())) {
                twins++;
                assertTrue(row.mExtendTitle != null && row.mExtendTitle.length() > 0);
            }
        }
        assertEquals(2, twins);
    }

    /** A bare application: the hint service needs only its window. */
    @Test
    @Config(application = Application.class)
    public void hintsNeedAllExtrasAndGoWithTheService() {
        // The window manager shadow keeps the views added to it and drops the ones removed, so its
        // size is the number of hint windows showing.
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // A full hint carries position and size in four int extras. Each start below copies it, so
        // changes stay local to that start.
        Intent hint = new Intent(app, SuggestDefaultService.class).putExtra("locationX", 10)
                .putExtra("locationY", 20).putExtra("height", 30).putExtra("width", 40);

        ServiceController<SuggestDefaultService> service = Robolectric.buildService(SuggestDefaultService.class).create();
        // The first start has no type extra, and the second has a type but no width. Neither may
        // add a window.
        service.withIntent(new Intent(hint)).startCommand(0, 1);
        Intent noWidth = new Intent(hint).putExtra("type", 1);
        noWidth.removeExtra("width");
        service.withIntent(noWidth).startCommand(0, 2);
        assertEquals(0, windows.getViews().size());

        // Step one shows its picture; the "always" hint shows its text alone.
        service.withIntent(new Intent(hint).putExtra("type", 1)).startCommand(0, 3);
        service.withIntent(new Intent(hint).putExtra("type", 3)).startCommand(0, 4);
        // The views are listed in the order they were added, so index 0 is the type 1 hint and
        // index 1 the type 3 hint.
        List<View> shown = windows.getViews();
        assertEquals(2, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).findViewById(R.id.step).getVisibility());
        assertEquals(app.getString(R.string.giude_step1), ((TextView) shown.get(0).findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, shown.get(1).findViewById(R.id.step).getVisibility());
        assertEquals(app.getString(R.string.giude_step_always), ((TextView) shown.get(1).findViewById(R.id.description)).getText().toString());

        // Destroying the service must remove every window it added.
        service.destroy();
        assertEquals(0, windows.getViews().size());
    }
}
