/*
 * Defines a ViewPager page listener that applies an Effect, can be locked and unlocked, and logs a
 * view's state, with direction states and limits.
 */
package com.we.launcher;

import android.support.v4.view.ViewPager;
import android.view.View;

public interface EffectPresenter extends ViewPager.OnPageChangeListener {
	public enum State {
		IDLE, GOING_LEFT, GOING_RIGHT
	};

	public static final float SCALE_MAX = 0.5f;
	public static final float ROT_MAX = 15.0f;
	public static final float ZOOM_MAX = 0.5f;

	public void setEffect(Effect effect);
	
	public void lock();
	
	public void unlock();
	
	public void logState(View view, String msg);
}
