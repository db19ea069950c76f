/*
 * A text view that applies the app's shared typeface from WeatherActivity when it is built,
 * skipping it in the layout editor preview.
 */
package com.talrolor.apps.weather.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talrolor.apps.weather.activities.WeatherActivity;

public class FontTextView extends AppCompatTextView {
	
	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			this.setTypeface(WeatherActivity.getTypeface(context));
		} 
	}
	
}
