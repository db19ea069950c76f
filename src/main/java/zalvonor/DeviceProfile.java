/*
 * Derives every size once, in the constructor, from the display metrics: the smallest side in dp
 * picks phone or large-screen values, and dp sizes are turned into pixels rounded to the nearest
 * one.
 */
package zalvonor;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes of the home screen for this display: the workspace grid, the hotseat, icons and bars.
 * Phones get a 4 x 5 grid, screens at least 600dp wide a 5 x 5 grid.
 */
public class DeviceProfile {
    public final boolean isLargeScreen;

    public final float numRows;
    public final float numColumns;
    public final int numHotseatIcons;
    public final int allAppsNumCols;
    public final int allAppsNumRows;

    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int iconDrawablePaddingPx;
    public final int folderIconSizePx;
    public final int edgeMarginPx;
    public final int searchBarSpaceHeightPx;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // E.g. 1080 x 1920 pixels at density 3 gives 360dp, which is under 600, so a phone: 4
        // columns and 52dp icons, which is 156px.
        float smallestDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        isLargeScreen = smallestDp >= 600;

        numColumns = isLargeScreen ? 5 : 4;
        numRows = 5;
        numHotseatIcons = (int) numColumns;
        allAppsNumCols = (int) numColumns;
        allAppsNumRows = (int) numRows;

        iconSizePx = dp(dm, isLargeScreen ? 64 : 52);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        iconDrawablePaddingPx = dp(dm, 4);
        folderIconSizePx = iconSizePx;
        edgeMarginPx = dp(dm, 8);
        searchBarSpaceHeightPx = dp(dm, 56);
    }

    private static int dp(DisplayMetrics dm, float value) {
        return Math.round(value * dm.density);
    }

    /**
     * Splits the space evenly and drops the remainder, e.g. 1080 over 4 gives 270; a count of zero
     * or less returns the whole width instead of dividing by zero.
     */
    public int calculateCellWidth(int width, int countX) {
        return countX > 0 ? width / countX : width;
    }

    public int calculateCellHeight(int height, int countY) {
        return countY > 0 ? height / countY : height;
    }
}
