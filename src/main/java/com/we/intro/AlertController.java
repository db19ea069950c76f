/*
 * Holds the title, view and adapter that AlertParams copies into it, and builds the window content
 * in installContent: a vertical panel with an optional padded title followed by either the custom
 * view or a ListView over the adapter. The params must be applied before installContent runs, as
 * AlertActivity.setupAlert does, and each run replaces the window's content.
 */
package com.we.intro;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lays out the content of an AlertActivity's window: the title above either the given view or a
 * list over the given adapter.
 */
public class AlertController {

    private final Context mContext;
    private final Window mWindow;
    private CharSequence mTitle;
    private View mView;
    private ListAdapter mAdapter;

    public AlertController(Context context, Window window) {
        mContext = context;
        mWindow = window;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * A view given through the params is shown as it is; without one, the adapter's rows are.
     */
    public void installContent() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        // An empty or null title adds no title row at all.
        if (!TextUtils.isEmpty(mTitle)) {
            // 16 dp on every side of the title, e.g. 32 px at a density of 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(padding, padding, padding, padding);
            panel.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View content = mView;
        // The adapter is used only when no view is given; if both are null only the title is
        // shown, and with an empty title the panel stays empty.
        if (content == null && mAdapter != null) {
            ListView list = new ListView(mContext);
            list.setAdapter(mAdapter);
            content = list;
        }
        if (content != null) {
            // A view can have only one parent, so one still attached elsewhere is detached first;
            // adding it while attached would throw.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            panel.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Replaces anything set as the window's content before.
        mWindow.setContentView(panel);
    }

    /**
     * What the alert shows, filled in by the activity before setupAlert.
     */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public View mView;
        public ListAdapter mAdapter;

        public AlertParams(Context context) {
            mContext = context;
        }

        /**
         * Copies every field, nulls included, so a field left unset clears what the controller
         * held before.
         */
        public void apply(AlertController dialog) {
            dialog.setTitle(mTitle);
            dialog.setView(mView);
            dialog.setAdapter(mAdapter);
        }
    }
}
