/*
 * Image view that spins itself by one full turn per second as soon as it is inflated. The animator
 * is cancelled when the view leaves the window and restarted on return if it is not running.
 */
package com.we.booster;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class BoostProgressView extends AppCompatImageView {
	/**
	 * Null until onFinishInflate runs, so an instance built in code without inflation never spins.
	 */
	ValueAnimator animator;

	public BoostProgressView(Context context) {
		super(context);
	}

	public BoostProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoostProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(11)
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
		animator.setInterpolator(new LinearInterpolator());
		// One turn a second with infinite repeat, so it runs until cancel(); detaching from the
		// window stops it and attaching again restarts it.
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(1000);
		animator.start();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The isStarted check avoids restarting an animator that is already running from
		// inflation.
		if (animator != null && !animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancel();
		super.onDetachedFromWindow();
	}

	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

}
