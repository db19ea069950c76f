/*
 * A view that draws five white text labels, each a random digit from 1 to 5 followed by "M",
 * rising from near the bottom of the view to the top while fading in and then out. init builds the
 * labels and one ValueAnimator per label through createAnimator, then groups the animators in an
 * AnimatorSet with staggered start delays. Each animator's update callback moves its label and
 * changes its alpha, then calls invalidate, and dispatchDraw paints all five labels. Nothing moves
 * until start() is called, and a listener passed to setAnimatorListener receives the set's
 * lifecycle events.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import zalvonor.AnimatorHelper;
import zalvonor.DensityUtils;
import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;

import java.util.Random;

public class BoosterEffect extends View {
    /**
     * One piece of rising text: x and y are the drawText baseline origin in view pixels, alpha (0
     * to 255) is applied to the shared paint before drawing, and data is the string drawn; its
     * animator's callbacks keep rewriting these fields.
     */
    public class FloatingLabel {
        public int x;
        public int y;
        public String data;
        public int alpha;
    }

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Index i pairs with the animator built by createAnimator(mPoint[i], i), which also fixes the
     * label's column.
     */
    private FloatingLabel[] mPoint;
    private boolean[] mAllowDraw;
    private AnimatorSet mAnimatorSet;
    /**
     * The forwarding listener built in init reads this field on every event, so it can be set or
     * replaced at any time, before or after start.
     */
    private Animator.AnimatorListener animatorListener;

    /**
     * Each label's animator resets its label's text, position and alpha in onAnimationStart, so
     * calling this again replays the effect from the bottom.
     */
    public void start() {
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public BoosterEffect(Context context) {
        super(context);
        init();
    }

    public BoosterEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoosterEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BoosterEffect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this; it reads the device profile from LauncherAppState, so that
     * instance must be ready before the view is created.
     */
    public void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(DensityUtils.dip2px(20.0f));

        final DeviceProfile grid = LauncherAppState.getInstance()
                .getDynamicGrid().getDeviceProfile();

        mWidth = grid.folderIconSizePx + 4 * grid.edgeMarginPx;
        // Labels start one edge margin above this height and rise to y = 0.
        mHeight = 2 * grid.folderIconSizePx;

        mAnimatorSet = AnimatorHelper.createAnimatorSet();
        mPoint = new FloatingLabel[5];
        mAllowDraw = new boolean[4];

        mPoint[0] = new FloatingLabel();
        ValueAnimator animator = createAnimator(mPoint[0], 0);

        mPoint[1] = new FloatingLabel();
        ValueAnimator animator1 = createAnimator(mPoint[1], 1);

        mPoint[2] = new FloatingLabel();
        ValueAnimator animator2 = createAnimator(mPoint[2], 2);

        mPoint[3] = new FloatingLabel();
        ValueAnimator animator3 = createAnimator(mPoint[3], 3);

        mPoint[4] = new FloatingLabel();
        ValueAnimator animator4 = createAnimator(mPoint[4], 4);

        // Each play call starts a separate builder, so every delay counts from the start of the
        // set: label 0 starts at 0 ms, label 2 at 200 ms, label 1 at 400 ms, label 3 at 600 ms and
        // label 4 at 800 ms, so the columns do not start left to right.
        mAnimatorSet.play(animator);
        mAnimatorSet.play(animator1).after(400);
        mAnimatorSet.play(animator2).after(200);
        mAnimatorSet.play(animator3).after(600);
        mAnimatorSet.play(animator4).after(800);
        // Relays the set's events to animatorListener, checking for null on each event.
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) animatorListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) animatorListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListener != null) animatorListener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animatorListener != null) animatorListener.onAnimationRepeat(animation);
            }
        });
    }

    protected ValueAnimator createAnimator(final FloatingLabel point, int i) {
        final DeviceProfile grid = LauncherAppState.getInstance()
                .getDynamicGrid().getDeviceProfile();
        // Columns are spaced two edge margins apart; with an 8 px margin, labels 0 to 4 sit at x =
        // 0, 16, 32, 48 and 64.
        point.x = (int) (i * 2 * grid.edgeMarginPx);
        final int height = mHeight - grid.edgeMarginPx;
        Random random = new Random();
        point.y = height;
        point.alpha = 0;
        // Text is set here as well as on start, so dispatchDraw has a non-null string even before
        // start(); alpha 0 keeps the label hidden until then.
        point.data = (random.nextInt(5) + 1) + "M";
        ValueAnimator animator = AnimatorHelper.ofFloat(this, 0f, 1f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(700);
        // Four repeats give five 700 ms passes, so each label runs for 3500 ms and the last one
        // finishes about 4300 ms after the set starts.
        animator.setRepeatCount(4);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // y falls linearly with the eased fraction; for example, with height 200 and
                // percent 0.5, y = 100.
                point.y = (int) (height - height * percent);
                // Fade in during the first half of the rise, fade out during the second
                if (percent <= 0.5f) {
                    // Scaling by 600 before clamping gives full opacity for most of each pass: at
                    // percent 0.25 alpha is 150, it reaches 255 near 0.425, and it stays at 255
                    // until about 0.575.
                    point.alpha = (int) Math.max(0, Math.min(255, percent * 600.0f));
                } else {
                    point.alpha = (int) Math.max(0, Math.min(255, (1 - percent) * 600.0f));
                }
                // Requests a redraw so dispatchDraw paints the label's new position and alpha.
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each pass, the first included, starts from the bottom, fully transparent, with a
                // fresh random number.
                Random rand = new Random();
                point.y = height;
                point.alpha = 0;
                point.data = (rand.nextInt(5) + 1) + "M";
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Same reset as on start, so every repeat shows a new number rising from the
                // bottom.
                Random rand = new Random();
                point.y = height;
                point.alpha = 0;
                point.data = (rand.nextInt(5) + 1) + "M";
            }
        });
        return animator;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Labels 0 to 4 are drawn. The shared paint's alpha is overwritten per label, and they
        // paint after super.dispatchDraw so they sit on top.
        for (int i = 0 ; i < 5 ; i++) {
            canvas.save();
            FloatingLabel label = mPoint[i];
            mPaint.setAlpha(label.alpha);
            canvas.drawText(label.data, label.x, label.y, mPaint);
            canvas.restore();
        }

    }
}
