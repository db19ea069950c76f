/*
 * Drives one drag at a time through the touch events passed in: onInterceptTouchEvent records
 * where the finger went down, startDrag builds the shared DragObject and the floating picture,
 * onTouchEvent moves it and finally drops or cancels, and endDrag tears the state down. Each move
 * tells the registered drop targets enter, over and exit, with at most one target entered at a
 * time. mDragging gates it all: touch events are only taken while it is true.
 */
package zalvonor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.we.launcher.DragLayer;
import com.we.launcher.Launcher;

import java.util.ArrayList;

/**
 * Runs a drag: a picture of the dragged view follows the finger in the drag layer, the drop
 * targets under it are told when it enters, moves and leaves, and on release the target under
 * the finger (or, after an upward fling, the fling-to-delete target) gets the drop.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /**
     * Told when any drag starts and ends.
     */
    public interface DragControllerCallbacks {
        void onDragStart(DragListener source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragControllerCallbacks> mListeners = new ArrayList<DragControllerCallbacks>();
    private final Rect mRectTemp = new Rect();
    private final int mFlingToDeleteThreshold;
    private DropTarget mFlingToDeleteDropTarget;
    private DropTarget mLastDropTarget;
    private DropTarget.DragObject mDragObject;
    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    /**
     * -1 means no finger-down position is known; startDrag then uses the centre of the dragged
     * view.
     */
    private int mMotionDownX = -1;
    private int mMotionDownY = -1;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
        // Minimum fling speed times four, in pixels per second; e.g. a minimum of 50 gives 200, so
        // releasing while moving up faster than 200 px/s counts as a fling.
        mFlingToDeleteThreshold = ViewConfiguration.get(launcher).getScaledMinimumFlingVelocity() * 4;
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * Starts dragging v, shown as bitmap, from where the finger went down.
     */
    public void startDrag(View v, Bitmap bitmap, DragListener source, Object dragInfo, int dragAction) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        int[] loc = new int[2];
        dragLayer.getLocationInDragLayer(v, loc);
        if (mMotionDownX < 0) {
            mMotionDownX = loc[0] + v.getWidth() / 2;
            mMotionDownY = loc[1] + v.getHeight() / 2;
        }

        mDragging = true;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragComplete = false;
        // The offset keeps the finger at the same spot in the picture: a view at (100, 200) and a
        // finger down at (130, 250) give offsets 30 and 50, so a move to (300, 400) places the
        // picture at (270, 350).
        mDragObject.xOffset = mMotionDownX - loc[0];
        mDragObject.yOffset = mMotionDownY - loc[1];
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;

        ImageView dragView = new ImageView(mLauncher);
        dragView.setImageBitmap(bitmap);
        dragView.setAlpha(0.8f);
        dragLayer.addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        mDragObject.dragView = dragView;

        // Iterating a copy lets a callback register another listener without breaking the loop.
        for (DragControllerCallbacks listener : new ArrayList<DragControllerCallbacks>(mListeners)) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
        // Places the picture under the finger and enters the target there before any move arrives.
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    public void cancelDrag() {
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            // A cancelled drag has no drop animation, so the source is told to clean up its view
            // now, with no target and no success.
            mDragObject.deferDragViewCleanupPostAnimation = false;
            mDragObject.cancelled = true;
            mDragObject.dragComplete = true;
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        }
        // Runs even when no drag is on, so a leftover velocity tracker is still released.
        endDrag();
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            if (mDragObject.dragView != null) {
                mLauncher.getDragLayer().removeView(mDragObject.dragView);
            }
            mLastDropTarget = null;
            for (DragControllerCallbacks listener : new ArrayList<DragControllerCallbacks>(mListeners)) {
                listener.onDragEnd();
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mMotionDownX = (int) ev.getX();
            mMotionDownY = (int) ev.getY();
            mLastDropTarget = null;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mDragging) {
            mMotionDownX = -1;
        }
        // Once a drag is on, the touch stream is taken so onTouchEvent receives the moves.
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The last point is handled as a move first, so the targets see the final position
                // before the drop.
                handleMoveEvent(x, y);
                mVelocityTracker.computeCurrentVelocity(1000);
                // Velocity is in pixels per second and negative upward, so only a fast upward
                // fling, onto an enabled fling target and from a source that allows it, deletes.
                if (mFlingToDeleteDropTarget != null && mFlingToDeleteDropTarget.isDropEnabled()
                        && mDragObject.dragSource.supportsFlingToDelete()
                        && mVelocityTracker.getYVelocity() < -mFlingToDeleteThreshold) {
                    dropOnFlingToDeleteTarget();
                } else {
                    drop(x, y);
                }
                endDrag();
                mMotionDownX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                mMotionDownX = -1;
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        View dragView = mDragObject.dragView;
        dragView.setTranslationX(x - mDragObject.xOffset);
        dragView.setTranslationY(y - mDragObject.yOffset);
        mDragObject.x = x;
        mDragObject.y = y;
        DropTarget target = findDropTarget(x, y);
        // Exit goes to the old target before enter goes to the new one, and only on a change; over
        // goes to the current target on every move.
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            if (target != null) {
                target.onDragEnter(mDragObject);
            }
        }
        if (target != null) {
            target.onDragOver(mDragObject);
        }
        mLastDropTarget = target;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        mDragObject.x = x;
        mDragObject.y = y;
        boolean accepted = false;
        mDragObject.dragComplete = true;
        if (target != null) {
            // dragComplete is already true, so the target sees this exit as part of the drop.
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        // The target is passed as a view, null when the finger was over none.
        mDragObject.dragSource.onDropCompleted((View) target, mDragObject, false, accepted);
    }

    private void dropOnFlingToDeleteTarget() {
        DropTarget target = mFlingToDeleteDropTarget;
        mDragObject.dragComplete = true;
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        boolean accepted = target.acceptDrop(mDragObject);
        if (accepted) {
            target.onDrop(mDragObject);
        }
        mDragObject.dragSource.onDropCompleted((View) target, mDragObject, true, accepted);
        mDragObject.dragSource.onFlingToDeleteCompleted();
    }

    private DropTarget findDropTarget(int x, int y) {
        // Searches from the last registered target to the first, so of overlapping targets the
        // later one wins; disabled targets are skipped, and Rect.contains excludes the right and
        // bottom edges.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(mRectTemp);
            if (mRectTemp.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    public void addDragListener(DragControllerCallbacks l) {
        mListeners.add(l);
    }

    public void addDropTarget(DropTarget target) {
        if (!mDropTargets.contains(target)) {
            mDropTargets.add(target);
        }
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public void setFlingToDeleteDropTarget(DropTarget target) {
        mFlingToDeleteDropTarget = target;
    }
}
