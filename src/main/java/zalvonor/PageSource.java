/*
 * Supplies the presenter with the current page index and each page's view by position.
 */
package zalvonor;

import android.view.View;

public interface PageSource {
    int getCurrentPage();
    View getPageAt(int position);
}
