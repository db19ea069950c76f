package zalvonor;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;

/**
 * Widgets added from the drawer.
 */
public class WidgetHelper {

    /**
     * A widget being added: its provider, the id bound for it and its view once inflated.
     */
    public static class CreateWidgetInfo extends ItemInfo {
        public AppWidgetProviderInfo info;
        public int appWidgetId = -1;
        public AppWidgetHostView boundWidget;

        public CreateWidgetInfo(AppWidgetProviderInfo info) {
            this.info = info;
            itemType = 4;
        }
    }
}
