/*
 * A LinearLayout that measures exactly like a plain one: the checks for children, for a ScrollView
 * parent and for that parent's measured height change nothing before super.onMeasure runs.
 */
package com.talrolor.apps.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class FirstMatchInScrollViewLinearLayout extends LinearLayout {

	/**
	 * These three constructors cover creation from code, from XML and from XML with a default
	 * style.
	 */
	public FirstMatchInScrollViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstMatchInScrollViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstMatchInScrollViewLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if( getChildCount() > 0 ) {
			final ViewParent parent = getParent();
			if(parent != null && parent instanceof ScrollView) {
				final ScrollView scrollView = (ScrollView) parent;
				if(scrollView.getMeasuredHeight() > 0) {
				}
			}
		}
		// Must run on every path, since it sets the measured dimensions that onMeasure is required
		// to set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
