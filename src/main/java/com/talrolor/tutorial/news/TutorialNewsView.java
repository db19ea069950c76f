/*
 * Runs a looping tutorial hint in which a dot slides right while a slide image stretches out from
 * its left edge, both fading in, then fading out together. start() builds the forward set, and its
 * end listener builds a fresh fade-out set whose own end listener resets both views and replays
 * the forward set. The stopped flag and the two stored sets are shared with onDetachedFromWindow,
 * which halts the loop in whichever phase is running.
 */
package com.talrolor.tutorial.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolor.apps.launcher.R;

public class TutorialNewsView extends RelativeLayout {

    private OnFinishListener listener;

    public interface OnFinishListener {
        public void finish();
    }

    public TutorialNewsView(Context context) {
        super(context);
    }

    public TutorialNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    int count = 0;

    /**
     * Kept so detaching can cancel the forward phase; it is the same instance that restarts on
     * every cycle.
     */
    private AnimatorSet loopAnimatorSet;
    /**
     * Kept so detaching can cancel a fade-out in progress; it is replaced by a new set on each
     * cycle.
     */
    private AnimatorSet loopHideAnimatorSet;
    private boolean stopped;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before cancelling because cancel() still fires onAnimationEnd, and the end callbacks
        // check this flag to avoid starting another cycle.
        stopped = true;
        if (loopHideAnimatorSet != null) {
            loopHideAnimatorSet.cancel();
            loopHideAnimatorSet = null;
        }
        if (loopAnimatorSet != null) {
            loopAnimatorSet.cancel();
            loopAnimatorSet = null;
        }
        super.onDetachedFromWindow();
    }

    public void start() {
        final ImageView dot = (ImageView) findViewById(R.id.dot);
        final ImageView slide = (ImageView) findViewById(R.id.slide);
        // The 56dp travel is converted to pixels, so at density 3 the dot moves 168px.
        ObjectAnimator dotTrans = ObjectAnimator.ofFloat(dot, "translationX", 0, getResources().getDisplayMetrics().density * 56);
        dotTrans.setDuration(350);
        // A left pivot makes the scaleX animation grow rightward from the slide's left edge,
        // alongside the moving dot.
        slide.setPivotX(0);
        slide.setPivotY(slide.getMeasuredHeight() / 2);
        ObjectAnimator slideScaleX = ObjectAnimator.ofFloat(slide, "scaleX", .3f, 1f);
        slideScaleX.setDuration(350);
        final AnimatorSet showAnimatorSet = new AnimatorSet();
        // The fade-in lasts only 100ms of the 350ms move, and the slide stops at half opacity.
        showAnimatorSet.playTogether(ObjectAnimator.ofFloat(slide, "alpha", 0, .5f), ObjectAnimator.ofFloat(dot, "alpha", 0, 1f));
        showAnimatorSet.setDuration(100);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(dotTrans, slideScaleX, showAnimatorSet);
        // Cleared so that a view started again after detaching resumes looping.
        stopped = false;
        loopAnimatorSet = animatorSet;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dot.setVisibility(VISIBLE);
                slide.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }
                // fade out, reset and replay the whole animation in a loop
                final AnimatorSet hideAnimatorSet = new AnimatorSet();
                loopHideAnimatorSet = hideAnimatorSet;
                hideAnimatorSet.playTogether(ObjectAnimator.ofFloat(slide, "alpha", .5f, 0), ObjectAnimator.ofFloat(dot, "alpha", 1f, 0));
                hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each fade-out set runs only once, and the next cycle creates a new one.
                        hideAnimatorSet.removeListener(this);
                        if (stopped) {
                            return;
                        }
                        // Resets the views to the forward set's starting values before it replays.
                        dot.setTranslationX(0);
                        slide.setScaleX(.3f);
                        // Once set, this delay applies to every later run, so only the first run
                        // starts immediately.
                        animatorSet.setStartDelay(150);
                        animatorSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                hideAnimatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animation.setStartDelay(1000);
            }
        });
        animatorSet.start();
    }

}
