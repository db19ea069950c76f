/*
 * Scales the drawable uniformly so its width matches the view's width, anchored at the top-left
 * corner. The constructors set MATRIX scale type so that the matrix computed in setFrame is the
 * one used for drawing.
 */
package com.we.launcher.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {

	public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.MATRIX);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public BlurImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		if (getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		}
		Matrix matrix = getImageMatrix();
		// Example: a 1080 px wide frame and a 540 px wide drawable give a factor of 2 on both
		// axes, so the height scales by the same ratio.
		float scaleFactor = (float) (r - l)
				/ (float) getDrawable().getIntrinsicWidth();
		matrix.setScale(scaleFactor, scaleFactor, 0, 0);
		setImageMatrix(matrix);
		return super.setFrame(l, t, r, b);
	}
}
