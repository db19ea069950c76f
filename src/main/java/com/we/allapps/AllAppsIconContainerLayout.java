/*
 * Rebuilds a row from scratch: a fixed-width white header text view first, then one inflated
 * PagedViewIcon per grid column. Each icon has zero width and weight 1, so the icons split the
 * width left after the header equally. The column count comes from the launcher's device profile,
 * so LauncherAppState must be set up before setupView runs.
 */
package com.we.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.PagedViewIcon;

import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;

/**
 * One row of the drawer's app list: the section letter (child 0) and one icon slot per grid
 * column (children 1..n).
 */
public class AllAppsIconContainerLayout extends LinearLayout {

    public AllAppsIconContainerLayout(Context context) {
        super(context);
    }

    public AllAppsIconContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllAppsIconContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setupView() {
        // Clearing first lets setupView run again without piling up children.
        removeAllViews();
        setOrientation(HORIZONTAL);
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        // 24 dp converted to pixels; at a density of 2.0 the header is 48 px wide.
        int headerWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));

        TextView header = new TextView(getContext());
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        header.setTextColor(0xFFFFFFFF);
        addView(header, new LayoutParams(headerWidth, LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // numColumns is truncated to int; with 4 columns the row holds 5 children, the header at
        // index 0 and icons at 1 to 4.
        for (int i = 0; i < (int) grid.numColumns; i++) {
            // Inflating with this parent but attachToRoot false applies the layout's root
            // attributes without adding the view, so the addView below is the only add.
            PagedViewIcon icon = (PagedViewIcon) inflater.inflate(R.layout.apps_customize_application, this, false);
            addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
