/*
 * Base for item controllers that hold a view set through setView; the click, save and delete hooks
 * do nothing, and both flags return false unless a subclass overrides them.
 */
package zalvonor;

import android.view.View;

import com.talrolor.activities.AActivity;

abstract public class AbstractItemController {

    protected View mView;

    public void setView(View layout) {
        mView = layout;
    }

    public void onClick(AActivity activity) {

    }

    public void onSave(AActivity activity) {

    }

    public void onDelete(AActivity activity) {

    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isNamelessWallpaper() {
        return false;
    }

    /**
     * Reads mView only when isNamelessWallpaper returns true, so such a subclass needs setView
     * called first; with the default false, this does nothing.
     */
    public void onIndexUpdated(CharSequence index) {
        if (isNamelessWallpaper()) {
            mView.setContentDescription(index);
        }
    }
}
