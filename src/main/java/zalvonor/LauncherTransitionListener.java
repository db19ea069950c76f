/*
 * Callback set for a Launcher transition: prepare, start, per-step progress t and end, plus
 * getContent for the view being moved.
 */
package zalvonor;

import android.view.View;

import com.we.launcher.Launcher;

public interface LauncherTransitionListener {
    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);

    View getContent();

    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);

    void onLauncherTransitionStep(Launcher l, float t);

    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);
}
