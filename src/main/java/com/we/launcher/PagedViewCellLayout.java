package com.we.launcher;

import android.content.Context;

/**
 * A cell grid measured off screen by the drawer to work out its cell sizes and gaps.
 */
public class PagedViewCellLayout extends CellLayout {
    public PagedViewCellLayout(Context context) {
        super(context);
    }
}
