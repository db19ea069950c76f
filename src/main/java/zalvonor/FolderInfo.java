package zalvonor;

import com.we.launcher.LauncherSettings;

import java.util.ArrayList;

/**
 * A folder on the home screen. An empty title means the folder is named after its category
 * (ClassifyInfo), or gets the generic folder name when category is 0.
 */
public class FolderInfo extends ItemInfo {
    public int category;
    /** The folder's apps; each is stored on its own, with the folder's id as its container. */
    public final transient ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

    public FolderInfo() {
        itemType = LauncherSettings.FavoritesContract.ITEM_TYPE_FOLDER;
        title = "";
    }

    public void add(ShortcutInfo item) {
        contents.add(item);
        item.container = id;
    }

    public void remove(ShortcutInfo item) {
        contents.remove(item);
    }
}
