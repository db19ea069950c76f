/*
 * Draws a row of daily forecast columns (date, condition icon and temperature range) built from
 * Weather data, fading them in over a short animation. setData turns the forecast list into up to
 * seven ForecastDay entries and restarts the animation. onDraw reads those entries together with
 * the width and height recorded in onSizeChanged. Each frame adds 0.025 to the progress and posts
 * another frame until it reaches 1, which takes 40 frames; resetAnimation starts it again. The
 * draw loop reads only slots 1 to 5, so slot 0, the first kept day, never appears.
 */
package com.talrolor.apps.weather.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.App;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.daily.Daily;

import zalvonor.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DailyForecastView extends View {
	private final SimpleDateFormat _formater = new SimpleDateFormat(
			"dd-MM-yyyy", Locale.getDefault());
	private final float density;
	private ArrayList<Daily> forecastList;

	private int width;
	private int height;

	/**
	 * Animation progress, from 0 to 1.
	 */
	private float percent = 0;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filled from slot 0 upward; slots past the last kept day stay null.
	 */
	private ForecastDay[] datas;

	public class ForecastDay {
		public String date;
		public String temp;
		public String icon;
		public Bitmap bm;
		public int tmp_max;
		public int tmp_min;
		public float maxOffsetPercent;
		public float minOffsetPercent;
	}

	public DailyForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		if (!isInEditMode())
			init(context);
	}

	public void resetAnimation() {
		this.percent = 0;
		invalidate();
	}

	private void init(Context c) {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f * density);
		paint.setTextSize(12f * density);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(WeatherActivity.getTypeface(c));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode())
			return;
		paint.setStyle(Paint.Style.FILL);
		// Text height drives the layout: a height of 170 gives th=20 and a baseline at 160.
		final float th = height / 8.5f;
		paint.setTextSize(th);
		
		float centerY = getTextPaintOffset(paint);
		final float h = th*10;
		final float centerH = th*8;

		// With fewer than two days, only the baseline is drawn.
		if (datas == null || datas.length <= 1 || datas[1] == null) {
			canvas.drawLine(0, centerH, width, centerH, paint);
			return;
		}

		final float pw = width * 1f / datas.length;

		// get offset
		final float[] posX = new float[datas.length];
		final float[] higY = new float[datas.length];
		final float[] lowY = new float[datas.length];

		// Alpha is zero until progress reaches 0.6, then rises linearly: 0.8 gives 0.5, which is
		// 127 of 255.
		final float alpha = percent >= .6 ? (percent - .6f) / .4f : 0;
		final float lenth = percent >= .6 ? 1 : percent / .6f;
		paint.setAlpha((int) (alpha * 255));

		// Null slots are skipped, and i stays below the array's seven slots.
		for (int i = 1; i < 6; i++) {
			ForecastDay data = datas[i];
			if (data != null) {
				posX[i] = pw / 2 + pw * i * 1.33f;
				higY[i] = centerH - data.maxOffsetPercent * h;
				lowY[i] = centerH - data.minOffsetPercent * h;

				// draw date
				posX[i] = -pw / 1.5f + pw * i * 1.35f;
				String prettyDate = WeatherUtils.prettyDate(data.date);
				canvas.drawText(prettyDate, posX[i], centerY + 0.8f * th,
						paint);

				// draw icon
				posX[i] = -pw / 1.5f + pw * i * 1.35f
						- data.bm.getWidth() / 2;
				canvas.drawBitmap(data.bm, posX[i], centerY + 2 * th, paint);

				// draw temp
				posX[i] = -pw + pw * i * 1.6f - data.bm.getWidth() / 2;
				canvas.drawText(data.temp, posX[i], centerY + 6 * th, paint);
			}
		}

		// Full alpha is restored for the stroke drawing that follows.
		paint.setAlpha(255);

		paint.setStyle(Paint.Style.STROKE);
		boolean useClip = lenth < 1;
		if (useClip) {
			canvas.save();
			canvas.clipRect(0, 0, width * lenth, height);
		}

		if (useClip) {
			canvas.restore();
		}

		// animate
		if (percent < 1) {
			// Adds 0.025 per frame and stops at 1.
			percent += .025f;
			percent = Math.min(percent, 1);
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void setData(Weather data) {
		if (data == null)
			return;
		// The same list reference only restarts the animation, without rebuilding the entries.
		if (forecastList == data.daily.forecast.simpleforecast.forecastday) {
			percent = 0;
			invalidate();
			return;
		}
		forecastList = data.daily.forecast.simpleforecast.forecastday;
		if (forecastList == null || forecastList.size() == 0) {
			datas = null;
			invalidate();
			return;
		}
		// Seven slots, matching the cap in the loop below.
		datas = new ForecastDay[7];

		int count = 0;
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		// Days are compared as formatted day strings, not as instants.
		String today = _formater.format(new Date());
		try {
			for (int i = 0; i < forecastList.size(); i++) {
				Daily jsonObject = forecastList.get(i);
				long dateUtc = jsonObject.date.epoch * 1000L;
				String date = _formater.format(new Date(dateUtc));
				// Today stays after its forecast time (19:00): the row starts from the day after it.
				if (dateUtc < System.currentTimeMillis() && !date.equals(today))
					continue;
				if (count >= 7)
					break;
				int tmp_max;
				int tmp_min;
				// Entries whose Celsius values don't parse are skipped, even in Fahrenheit mode.
				try {
					tmp_max = Integer.valueOf(jsonObject.high.celsius);
					tmp_min = Integer.valueOf(jsonObject.low.celsius);
				} catch (Exception ex) {
					continue;
				}
				// The preference defaults to Celsius.
				boolean temp_F = !(boolean) App.getPreferences().getPreference("config_temp_celsius",true).get();
				if(temp_F){
					try {
					tmp_max = Integer.valueOf(jsonObject.high.fahrenheit);
					tmp_min = Integer.valueOf(jsonObject.low.fahrenheit);						
					} catch (Exception ex) {
						continue;
					}
				}

				max = max < tmp_max ? tmp_max : max;
				min = min > tmp_min ? tmp_min : min;
				ForecastDay forecastDay = new ForecastDay();
				forecastDay.tmp_max = tmp_max;
				forecastDay.tmp_min = tmp_min;
				forecastDay.date = date;

				// Formatted low first: for 24 and 34 it gives "24 - 34º ".
				forecastDay.temp =  tmp_min + " - "
						+ tmp_max + "º " ;

				forecastDay.icon = jsonObject.icon;
				forecastDay.bm = BitmapFactory.decodeResource(
						this.getResources(),
						WeatherUtils.getConditionIconDrawableId(forecastDay.icon));
				datas[count++] = forecastDay;
			}

			// Offsets are relative to the middle of the range: with max 34 and min 24, the range
			// is 10 and mid is 29, so a high of 34 maps to 0.5 and a low of 24 to -0.5.
			float range = Math.abs(max - min);
			float mid = (max + min) / 2f;
			
			for (ForecastDay day : datas) {
				day.maxOffsetPercent = (day.tmp_max - mid) / range;
				day.minOffsetPercent = (day.tmp_min - mid) / range;
			}
		} catch (Exception e) {
			// Any exception is logged, and the animation below still restarts.
			e.printStackTrace();
		}

		percent = 0;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
		super.onSizeChanged(newW, newH, oldW, oldH);
		width = newW;
		height = newH;
	}
	
	/**
	 * Returns the baseline offset that centres text vertically on y=0: top -20 and bottom 5 give
	 * -12.5+20 = 7.5.
	 */
	public static float getTextPaintOffset(Paint textPaint) {
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return -(fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.top;
	}

}
