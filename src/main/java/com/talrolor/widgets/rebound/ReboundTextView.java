/*
 * Scales the view down on touch-down and back to full size with an overshoot on release or cancel,
 * then passes every event on to TextView so clicks and press state still work.
 */
package com.talrolor.widgets.rebound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * A text button that sinks a little while pressed and springs back, overshooting, when released.
 * Clicks are handled as by any TextView.
 */
public class ReboundTextView extends TextView {

    /**
     * 0.9 shrinks the view to 90% of its size on each axis while it is pressed.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private static final long PRESS_DURATION = 100;
    private static final long RELEASE_DURATION = 300;

    public ReboundTextView(Context context) {
        super(context);
    }

    public ReboundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancelling first lets a new press start from whatever scale a running
                    // release animation had reached.
                    animate().cancel();
                    // setInterpolator(null) replaces the overshoot interpolator that the release
                    // step leaves set on the view's shared animator.
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE)
                            .setDuration(PRESS_DURATION).setInterpolator(null).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().cancel();
                    animate().scaleX(1f).scaleY(1f)
                            .setDuration(RELEASE_DURATION).setInterpolator(new OvershootInterpolator(3f)).start();
                    break;
            }
        }
        // A disabled view skips the animation but still reaches TextView, which decides the return
        // value.
        return super.onTouchEvent(event);
    }
}
