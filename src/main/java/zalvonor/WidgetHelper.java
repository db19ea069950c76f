package zalvonor;

import android.appwidget.AppWidgetHostView;

import com.we.launcher.LauncherSettings;

/**
 * Widgets added from the drawer.
 */
public class WidgetHelper {

    /**
     * A widget being added: its view once inflated and bound.
     */
    public static class CreateWidgetInfo extends ItemInfo {
        public AppWidgetHostView boundWidget;

        public CreateWidgetInfo() {
            itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_APPWIDGET;
        }
    }
}
