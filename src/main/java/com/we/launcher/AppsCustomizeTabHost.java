/*
 * Tracks whether a launcher transition is under way: the flag is set when a transition is prepared
 * and cleared when it ends, and isTransitioning reports it. The start and step callbacks do
 * nothing here.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talrolor.apps.launcher.R;

import zalvonor.LauncherTransitionListener;

/**
 * The drawer pane (apps, folders) over the home screen; knows whether it is being shown or
 * hidden right now.
 */
public class AppsCustomizeTabHost extends FrameLayout implements LauncherTransitionListener {
    private boolean mInTransition;

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True from onLauncherTransitionPrepare until the matching onLauncherTransitionEnd.
     */
    public boolean isTransitioning() {
        return mInTransition;
    }

    @Override
    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
        mInTransition = true;
    }

    @Override
    public void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace) {
    }

    @Override
    public void onLauncherTransitionStep(Launcher l, float t) {
    }

    @Override
    public void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace) {
        mInTransition = false;
    }

    @Override
    public View getContent() {
        // Returns null if no descendant carries the pane content id.
        return findViewById(R.id.apps_customize_pane_content);
    }
}
