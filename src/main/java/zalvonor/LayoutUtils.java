/*
 * Null-tolerant helpers for a view's width, edges, padding and margins, with start and end
 * resolved from the view's layout direction. A null view, or one whose layout params carry no
 * margins, reads as 0, so callers can add results together without checks.
 */
package zalvonor;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures of a view for laying out tab strips, start and end following the layout direction.
 */
public class LayoutUtils {

    public static boolean isLayoutRtl(View v) {
        return ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int getWidth(View v) {
        return v == null ? 0 : v.getWidth();
    }

    public static int getWidthWithMargin(View v) {
        // Width plus both horizontal margins. Each part is 0 for a null view, so a null view gives
        // 0.
        return getWidth(v) + getMarginHorizontally(v);
    }

    public static int getStart(View v) {
        if (v == null) {
            return 0;
        }
        // In RTL the start edge is the right one, so a view with left 10 and right 90 gives start
        // 90 and end 10.
        return isLayoutRtl(v) ? v.getRight() : v.getLeft();
    }

    public static int getEnd(View v) {
        if (v == null) {
            return 0;
        }
        return isLayoutRtl(v) ? v.getLeft() : v.getRight();
    }

    public static int getPaddingStart(View v) {
        return v == null ? 0 : ViewCompat.getPaddingStart(v);
    }

    public static int getPaddingHorizontally(View v) {
        // Left plus right, so unlike the start and end getters this sum is the same in either
        // direction.
        return v == null ? 0 : v.getPaddingLeft() + v.getPaddingRight();
    }

    public static int getMarginStart(View v) {
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        return MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) v.getLayoutParams());
    }

    public static int getMarginEnd(View v) {
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        return MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) v.getLayoutParams());
    }

    public static int getMarginHorizontally(View v) {
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Start plus end margin, resolved through the compat helper so the relative margins are
        // taken into account.
        return MarginLayoutParamsCompat.getMarginStart(lp) + MarginLayoutParamsCompat.getMarginEnd(lp);
    }
}
