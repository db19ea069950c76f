package zalvonor;

import android.view.View;

/**
 * A page of a paged view, holding the page's items.
 */
public interface PagedViewHost {
    int getPageChildCount();

    View getChildOnPageAt(int i);

    void removeAllViewsOnPage();

    void removeViewOnPageAt(int i);

    int indexOfChildOnPage(View v);
}
