/*
 * Describes the built-in home-screen widgets. Each subclass's make() sets its item type and grid
 * span, and WidgetAdapter adds the title and the res drawable used for display.
 */
package zalvonor;

import com.we.launcher.LauncherSettings;

public abstract class WidgetItem extends ItemInfo {
    public int res;
    public String title;

    public abstract void make();

    /**
     * The clock alone also sets a minimum span, pinning it at 4 by 1; the booster is 1 by 1 and
     * the search bar 4 by 1.
     */
    public static class ClockWidget extends WidgetItem {
        @Override
        public void make() {
            itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_WIDGET_CLOCK;
            spanX = 4;
            minSpanX = 4;
            spanY = 1;
            minSpanY = 1;
        }
    }

    public static class BoosterWidget extends WidgetItem {
        public boolean opened;
        public float value;

        @Override
        public void make() {
            itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_BOOSTER;
            spanX = 1;
            spanY = 1;
        }
    }

    public static class SearchBarWidget extends WidgetItem {
        public boolean opened;
        public float value;

        @Override
        public void make() {
            itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_SEARCH;
            spanX = 4;
            spanY = 1;
        }
    }
}
