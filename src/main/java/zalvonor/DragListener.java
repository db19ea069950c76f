package zalvonor;

import android.view.View;

/**
 * Where a drag starts (the workspace, the drawer, a folder): told how the drop ended.
 */
public interface DragListener {
    boolean supportsFlingToDelete();

    void onFlingToDeleteCompleted();

    /**
     * @param target  the view dropped on, or null
     * @param success whether the target took the item
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);
}
