package zalvonor;

import android.graphics.Rect;
import android.view.View;

/**
 * A view that can receive a dragged item.
 */
public interface DropTarget {

    /**
     * The state of one drag, handed to every drop target it passes.
     */
    class DragObject {
        /** Position of the pointer in drag-layer coordinates. */
        public int x = -1;
        public int y = -1;
        /** Where in the drag view the pointer is. */
        public int xOffset = -1;
        public int yOffset = -1;
        /** Set once the drop is done, so onDragExit can tell a drop from leaving. */
        public boolean dragComplete = false;
        /** The view that follows the pointer. */
        public View dragView = null;
        /** The item dragged (an ItemInfo). */
        public Object dragInfo = null;
        public DragListener dragSource = null;
        /** False when the drag view is removed at once instead of after a drop animation. */
        public boolean deferDragViewCleanupPostAnimation = true;
        public boolean cancelled = false;
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    /**
     * The bounds of this target in the drag layer's coordinates.
     */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
