/*
 * Gives an ImageView press feedback: while pressed, its drawable gets a color filter and the view
 * an alpha, both read from XML attributes; touch up or cancel removes the filter.
 * clearDrawableFilter resets filter and alpha, and setImageResource runs it before swapping
 * images.
 */
package com.we.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talrolor.apps.launcher.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewIconImage extends ImageView {

	/**
	 * Accepted values of the colorFilterMode attribute; any other value leaves mColorFilter null,
	 * so pressing then applies no tint.
	 */
	public static final int SRC_IN = 5;
	public static final int MULTIPLY = 14;
	private ColorFilter mColorFilter;
	private float mAlpha = 1f;

	public ViewIconImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setAttr(context, attrs);
	}

	public ViewIconImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setAttr(context, attrs);
	}

	/**
	 * This constructor skips setAttr, so mColorFilter stays null and mAlpha stays 1.
	 */
	public ViewIconImage(Context context) {
		super(context);
	}
	
	private void setAttr(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewIconImage);
		int filterColor = typedArray.getInteger(R.styleable.ViewIconImage_colorFilterFocused, 0xFFFF7300);
		int colorFilterMode = typedArray.getInteger(R.styleable.ViewIconImage_colorFilterMode, SRC_IN);
		switch (colorFilterMode) {
		case SRC_IN:
			mColorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
			break;
		case MULTIPLY:
			mColorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
			break;
		default:
			mColorFilter = null;
			break;
		}
		
		// Alpha applied to the whole view while pressed; 1 means fully opaque, the default when
		// focusedAlpha is unset.
		mAlpha = typedArray.getFloat(R.styleable.ViewIconImage_focusedAlpha, 1f);
		typedArray.recycle();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		super.setColorFilter(cf);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
			Drawable drawable = getDrawable();
			if (drawable != null) {
				// Only the drawable's filter is cleared here; view alpha is reset by
				// clearDrawableFilter.
				drawable.clearColorFilter();
			}
		}
		return super.onTouchEvent(event);
	}
	
	public void resetDrawableState() {
		// Posting runs refreshDrawableState later on the view's message queue rather than within
		// the current call.
		post(new Runnable() {
			@Override
			public void run() {
				refreshDrawableState();
			}
		});
	}
	
	public void clearDrawableFilter() {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.clearColorFilter();
		}
		setAlpha(1f);
		invalidate();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only the pressed state applies the filter; other state changes just invalidate, leaving
		// any earlier filter in place.
		if (isPressed()) {
			final Drawable drawable = getDrawable();
			if (drawable != null) {
				drawable.setColorFilter(mColorFilter);
			}
			setAlpha(mAlpha);
		}
		
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		Drawable oldDrawable = getDrawable();
		// Resets the old drawable's filter and the view alpha before the new image is set, so the
		// pressed alpha does not carry over to the new image.
		clearDrawableFilter();
		super.setImageResource(resId);
		if (oldDrawable != null) {
			oldDrawable.setCallback(null);
		}
	}
}
