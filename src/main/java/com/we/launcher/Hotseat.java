/*
 * Shows one CellLayout as a single row, as wide as the device profile's hotseat icon count. The
 * row is flagged as the hotseat so drags and reordering treat it that way.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talrolor.apps.launcher.R;

import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;

/**
 * The row of favourite apps at the bottom of the home screen, shown on every page.
 */
public class Hotseat extends FrameLayout {
    private CellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        mContent = (CellLayout) findViewById(R.id.layout);
        // The row is sized as soon as the view is inflated, since setGridSize empties the occupied
        // table.
        mContent.setGridSize(grid.numHotseatIcons, 1);
        mContent.setIsHotseat(true);
    }

    public CellLayout getLayout() {
        return mContent;
    }

    public void resetLayout() {
        mContent.removeAllViews();
    }
}
