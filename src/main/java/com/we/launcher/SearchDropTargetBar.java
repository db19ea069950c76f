package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search bar space above the workspace; the search bar in it fades out while the drawer
 * covers the home screen.
 */
public class SearchDropTargetBar extends FrameLayout {
    private static final int TRANSITION_DURATION = 200;

    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSearchBar(boolean animated) {
        animate().cancel();
        if (animated) {
            animate().alpha(1f).setDuration(TRANSITION_DURATION).start();
        } else {
            setAlpha(1f);
        }
    }

    public void hideSearchBar(boolean animated) {
        animate().cancel();
        if (animated) {
            animate().alpha(0f).setDuration(TRANSITION_DURATION).start();
        } else {
            setAlpha(0f);
        }
    }
}
