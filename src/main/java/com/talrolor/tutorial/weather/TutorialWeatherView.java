/*
 * Draws a pulsing double ring under a given anchor view and positions an arrow below that anchor.
 * start() places the ring's centre from the anchor's on-screen position and the screen width. It
 * then animates the outer radius from dip2px(8) to dip2px(16) while fading the paint. When the
 * animation ends, it is restarted after 250ms. dispatchDraw paints the ring beneath the child
 * views, and finish() detaches the listeners that drive the redraws and restarts.
 */
package com.talrolor.tutorial.weather;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolor.apps.launcher.R;
import com.talrolor.tutorial.news.TutorialNewsView;
import com.we.base.info.DeviceInfo;

import zalvonor.DensityUtils;

public class TutorialWeatherView extends RelativeLayout {

    private Paint _paint = new Paint();
    private int radius;
    private ValueAnimator pulseAnimator;
    private int x;
    private int y;
    private int radius2;
    private TutorialNewsView.OnFinishListener listener;

    public TutorialWeatherView(Context context) {
        super(context);
    }

    public TutorialWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false and starts nothing when there is no anchor.
     */
    public boolean start(View anchor) {
        if (anchor == null) {
            return false;
        }
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        // Places the arrow's top just below the anchor's bottom edge, with a right margin of half
        // the anchor's width.
        params.setMargins(0, location[1] + anchor.getHeight(), anchor.getWidth() / 2, 0);
        // With a 1080px screen, a 200px anchor and dip2px(25) returning 75, this gives x = 1080 -
        // 100 - 75 = 905.
        x = DeviceInfo.getInstance().getWidthScreen() - anchor.getWidth() / 2 - DensityUtils.dip2px(25);
        y = location[1] + anchor.getHeight() + DensityUtils.dip2px(4);
        final int delta = DensityUtils.dip2px(16) - DensityUtils.dip2px(8);
        // This colour has a zero alpha byte, so the ring is invisible until the first update sets
        // the alpha.
        _paint.setColor(0xffffff);
        _paint.setStrokeWidth(2);
        _paint.setStyle(Paint.Style.STROKE);
        pulseAnimator = ValueAnimator.ofInt(DensityUtils.dip2px(8), DensityUtils.dip2px(16));
        pulseAnimator.setDuration(500);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                // Alpha falls linearly from 1 to 0 as the radius grows; with 24 to 48px (delta
                // 24), a radius of 36 gives 0.5, or alpha 127.
                float alpha = 1f - ((radius - DensityUtils.dip2px(8)) * 1.0f / delta);
                _paint.setAlpha((int) (255 * alpha));
                invalidate();
            }
        });
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves a 250ms pause before the next pulse starts.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulseAnimator.start();
                    }
                }, 250);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pulseAnimator.start();
        return true;
    }

    /**
     * The animator itself is not cancelled, but once its listeners are removed it no longer
     * redraws or schedules a restart.
     */
    public void finish() {
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.removeAllUpdateListeners();
        }
    }

    public void setListener(TutorialNewsView.OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super so that children paint over it; the inner circle has half the outer
        // radius.
        canvas.drawCircle(x, y, radius, _paint);
        canvas.drawCircle(x, y, radius / 2, _paint);
        super.dispatchDraw(canvas);
    }
}
