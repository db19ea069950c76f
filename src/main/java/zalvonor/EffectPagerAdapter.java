/*
 * Builds a two-page pager of app icon grids. The constructor queries launcher activities once and
 * splits them into two InfoAdapter lists. instantiateItem then inflates a GridView for each page
 * and attaches the matching adapter. Both pages keep using the same two adapter instances, so each
 * grid shows whatever list initialization stored in its adapter.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.launcher.LauncherSettings;

import java.util.ArrayList;
import java.util.List;

public class EffectPagerAdapter extends PagerAdapter {

    Context context = App.getContext();

    InfoAdapter page1Adapter;
    InfoAdapter page2Adapter;

    /**
     * Both adapters must exist before initialization runs, because it calls setInfos on each of
     * them.
     */
    public EffectPagerAdapter() {
        page1Adapter = new InfoAdapter();
        page2Adapter = new InfoAdapter();
        initialization();
    }

    void initialization() {
        ArrayList<ShortcutInfo> info1 = new ArrayList<>();
        ArrayList<ShortcutInfo> info2 = new ArrayList<>();
        IconCache iconCache = LauncherAppState.getInstance().getIconCache();
        final PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Asks the package manager for every activity that handles MAIN with the LAUNCHER
        // category, which gives the apps a launcher lists.
        List<ResolveInfo> installedAppsInfo = packageManager.queryIntentActivities(mainIntent, 0);

        if (installedAppsInfo != null && !installedAppsInfo.isEmpty()) {
            for (int i = 0; i < installedAppsInfo.size(); i++) {
                // Pages are split by query index, not by how many icons were added. Indices 0-15
                // go to page one, 16-31 go to page two, and the loop stops at 32. A skipped entry
                // leaves a gap: if index 3 is the launcher's own settings activity, page one holds
                // 15 icons.
                if (i == 32) break;
                ResolveInfo ri = installedAppsInfo.get(i);
                String pkn = ri.activityInfo.applicationInfo.packageName;
                String cl = ri.activityInfo.name;
                // Leaves out the entry whose package and class match the launcher's own settings
                // activity (LauncherSettings.CLASS_NAME).
                if (pkn.equals("com.talrolor.apps.launcher") &&
                        cl.equals(LauncherSettings.CLASS_NAME)) {
                    continue;
                }
                if (i < 16) {
                    info1.add(new ShortcutInfo(packageManager, ri, iconCache, null));
                } else {
                    info2.add(new ShortcutInfo(packageManager, ri, iconCache, null));
                }
            }
            // When the query returns null or an empty list, setInfos is never called and both
            // adapters report zero items.
            page1Adapter.setInfos(info1);
            page2Adapter.setInfos(info2);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = (GridView) LayoutInflater.from(context).inflate(R.layout.effect_grid_thumb, null);
        // Position 1 gets the second list. Position 0 and any other position fall back to the
        // first list.
        switch (position) {
            case 1:
                view.setAdapter(page2Adapter);
                break;
            case 0:
            default:
                view.setAdapter(page1Adapter);
                break;
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
