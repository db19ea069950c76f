/*
 * Reads a spot count from the Spot styleable attributes once at construction and exposes it via
 * getSpotsCount.
 */
package com.we.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talrolor.apps.launcher.R;

public class ProgressLayout extends FrameLayout {

	private static final int DEFAULT_COUNT = 5;

	private int spotsCount;

	public ProgressLayout(Context context) {
		this(context, null);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init(attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Values come from the XML set, then the defStyleAttr theme attribute, then defStyleRes; with
	 * none given, as in new ProgressLayout(context), spotsCount becomes DEFAULT_COUNT, 5.
	 */
	private void init(AttributeSet set, int defStyleAttr, int defStyleRes) {
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(set,
				R.styleable.Spot, defStyleAttr, defStyleRes);
		spotsCount = typedArray.getInt(R.styleable.Spot_SpotCount, DEFAULT_COUNT);
		// Recycling returns the pooled array, so typedArray must not be read after this.
		typedArray.recycle();
	}

	public int getSpotsCount() {
		return spotsCount;
	}
}
