/*
 * Builds a fixed list of built-in widgets and launcher shortcuts and shows it in an AdapterView.
 * The constructor fills the list once: clock, booster and search-bar widgets, then themes,
 * wallpaper, lucky, app drawer and SIM settings shortcuts. getView then renders each entry as an
 * icon and a title. List order is display order. getView branches on the entry's class:
 * ShortcutInfo rows show their cached bitmap, and WidgetItem rows show a drawable resource.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.LauncherSettings;

import java.util.ArrayList;

public class WidgetAdapter extends BaseAdapter {

    /**
     * Caches the two child views of an inflated row, stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;

        private ViewHolder() {
        }
    }

    /**
     * Holds both WidgetItem and ShortcutInfo objects; getView casts anything that is not a
     * ShortcutInfo to WidgetItem, so no other type may be added.
     */
    final ArrayList<ItemInfo> widgets = new ArrayList<>();
    LayoutInflater inflater;

    public WidgetAdapter(Context context) {
        widgets.clear();

        // Widgets are added before apps, which fixes positions: indexes 0 to 2 are widgets and 3
        // to 7 are shortcuts.
        initializationWidget(context);
        initializationApps(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Each widget first gets make() for its type and grid span, then a localized title and the
     * drawable res that getView displays for it.
     */
    private void initializationWidget(Context context) {
        WidgetItem widgetItem;

        widgetItem = new WidgetItem.ClockWidget();
        widgetItem.make();
        widgetItem.title = context.getString(R.string.clock);
        widgetItem.itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_WIDGET_CLOCK;
        widgetItem.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        widgetItem.res = R.drawable.ic_clock_weather;
        widgets.add(widgetItem);

        widgetItem = new WidgetItem.BoosterWidget();
        widgetItem.make();
        widgetItem.title = context.getString(R.string.booster);
        widgetItem.itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_BOOSTER;
        widgetItem.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        widgetItem.res = R.drawable.booster;
        widgets.add(widgetItem);

        widgetItem = new WidgetItem.SearchBarWidget();
        widgetItem.make();
        widgetItem.title = context.getString(R.string.search_bar);
        widgetItem.itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_SEARCH;
        widgetItem.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        widgetItem.res = R.drawable.search;
        widgets.add(widgetItem);
    }

    /**
     * The string constructor loads each title and icon through the icon cache with a null label
     * cache; category 1 and res are set afterwards. For these rows getView shows iconBitmap, not
     * res.
     */
    private void initializationApps(Context context) {
        ShortcutInfo applicationInfo;
        IconCache cache = LauncherAppState.getInstance().getIconCache();

        applicationInfo = new ShortcutInfo("com.talrolor.apps.launcher",
                LauncherSettings.THEME_NAME, "themes",
                "com.talrolor.apps.launcher", context.getString(R.string.cyber_theme), cache, null);

        applicationInfo.category = 1;
        applicationInfo.res = R.drawable.themes;
        widgets.add(applicationInfo);

        applicationInfo = new ShortcutInfo("com.talrolor.apps.launcher",
                LauncherSettings.WALLPAPER_NAME, "wallpaper",
                "com.talrolor.apps.launcher", context.getString(R.string.wallpaper), cache, null);

        applicationInfo.category = 1;
        applicationInfo.res = R.drawable.wallpaper;
        widgets.add(applicationInfo);

        applicationInfo = new ShortcutInfo("com.talrolor.apps.launcher",
                "com.we.games.LuckyActivity_", "lucky",
                "com.talrolor.apps.launcher", context.getString(R.string.cyber_lucky), cache, null);

        applicationInfo.category = 1;
        applicationInfo.res = R.drawable.lucky;
        widgets.add(applicationInfo);

        // The drawer entry is built by hand instead of with the string constructor. It uses the
        // custom "com.talrolor.action.DRAWER" action and a new-task flag, and container -100L instead
        // of the -1L that constructor sets.
        applicationInfo = new ShortcutInfo();
        applicationInfo.setComponentName(
                new ComponentName("com.talrolor.apps.launcher", LauncherSettings.CLASS_NAME));
        applicationInfo.intent = new Intent("com.talrolor.action.DRAWER");
        applicationInfo.category = 1;
        applicationInfo.res = R.drawable.app_drawer;
        // The finished intent carries the custom action, the launcher's own component and only the
        // new-task flag, since setFlags replaces rather than adds.
        applicationInfo.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationInfo.itemType = 0;
        applicationInfo.intent.setComponent(applicationInfo.getComponentName());
        applicationInfo.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        applicationInfo.title = context.getString(R.string.all_apps_button_label);
        applicationInfo.flags |= ShortcutInfo.ME_FLAG;

        // iconType 1 with an iconResource matches what the string constructor sets for the other
        // shortcuts.
        applicationInfo.iconType = 1;
        applicationInfo.iconResource = new Intent.ShortcutIconResource();
        applicationInfo.iconResource.packageName = "com.talrolor.apps.launcher";
        applicationInfo.iconResource.resourceName = "app_drawer";
        cache.getTitleAndIcon(applicationInfo,
                context.getString(R.string.all_apps_button_label), null);
        widgets.add(applicationInfo);

        applicationInfo = new ShortcutInfo("com.talrolor.apps.launcher",
                "com.we.settings.activities.PayManagementActivity_", "sim_settings",
                "com.talrolor.apps.launcher", context.getString(R.string.sim_settings), cache, null);

        applicationInfo.category = 1;
        applicationInfo.res = R.drawable.sim_settings;
        widgets.add(applicationInfo);
    }

    @Override
    public int getCount() {
        // The constructor adds eight entries: three widgets and five shortcuts.
        return widgets != null ? widgets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return widgets != null ? widgets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and looked up; a recycled row reuses the ViewHolder in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemInfo item = (ItemInfo) getItem(position);
        if (item instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) item;
            holder.icon.setImageBitmap(info.iconBitmap);
            holder.title.setText(info.title);
        } else {
            WidgetItem widgetItem = (WidgetItem) item;
            holder.icon.setImageResource(widgetItem.res);
            holder.title.setText(widgetItem.title);
        }
        return convertView;
    }
}
