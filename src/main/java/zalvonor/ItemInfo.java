package zalvonor;

import android.content.ContentValues;
import android.content.Intent;

/**
 * An item of the home screen: an app shortcut, a folder or a widget, with its place (container,
 * screen, cell) and its size in cells.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    public long id = NO_ID;
    /** 0 app shortcut, 2 folder, 4 app widget, 1000+ built-in widgets (LauncherSettings). */
    public int itemType;
    /** CONTAINER_DESKTOP (-100), CONTAINER_HOTSEAT (-101), a folder id, or -1 when not placed. */
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    /** Where the item was dropped, in drag-layer pixels, or null. */
    public int[] dropPos = null;
    public CharSequence title;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        id = info.id;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        screenId = info.screenId;
        itemType = info.itemType;
        container = info.container;
        title = info.title;
    }

    public Intent getIntent() {
        return null;
    }

    public void onAddToDatabase(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen="
                + screenId + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + ")";
    }
}
