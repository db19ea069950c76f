/*
 * Draws a gauge for the PM2.5 value in a WaqiResponse. The gauge is a 240-degree arc centred in
 * the view, split into a bright part proportional to the value divided by 500 (capped at 1) and a
 * dimmer remainder, plus a hub circle, a needle and the whole-number value below. Until setData
 * supplies a response, it draws a fixed text message instead. The one TextPaint serves every
 * stroke, fill and text, so each step resets style, width and colour first.
 */
package com.talrolor.apps.weather.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.models.waqi.WaqiResponse;

public class AqiView extends View {
	private final float density;
	private WaqiResponse iaqi;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private RectF rectF = new RectF();
	
	public AqiView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The shared typeface is skipped in the layout editor preview.
		if(!isInEditMode()) {
			textPaint.setTypeface(WeatherActivity.getTypeface(context));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final float w = getWidth();
		final float h = getHeight();
		if(w <= 0 || h <= 0) return;
		// Every size is a multiple of this unit: a 200px-tall view gives u=20, so the arc radius
		// is 80.
		final float u = h/10;
		if(iaqi == null) {
			textPaint.setStyle(Style.FILL);
			textPaint.setTextSize(u*1.25f);
			textPaint.setColor(0xaaffffff);
			canvas.drawText("Chưa có dữ liệu", w/2, h/2, textPaint);
		} else {

			// Stays -1 when the value can't be parsed, so only the full dim arc is drawn, with no
			// needle or number.
			float percent = -1;
			try {
				final float ratio = 500;
				// For example, 125 gives 0.25, and 600 is capped to 1.
				percent = Float.valueOf(iaqi.data.iaqi.pm25.v)/ratio;
				percent = Math.min(percent, 1);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			final float offA = 4.0f*u;
			textPaint.setStyle(Style.STROKE);
			textPaint.setStrokeWidth(1.0F*u);
			textPaint.setColor(0x55ffffff);
			rectF.set(-offA, -offA, offA, offA);

			int mSid = canvas.save();
			canvas.translate(w/2, h/2);
			// The dim arc starts where the bright arc ends: at 0.25 it starts at -150 degrees and
			// sweeps 180.
			canvas.drawArc(
					rectF,
					-210 + 240*Math.max(percent, 0),
					240*(1-Math.max(percent, 0)),
					false,
					textPaint
			);
			if(percent >= 0) {
				textPaint.setColor(0x99ffffff);
				canvas.drawArc(
						rectF,
						-210,
						240*percent,
						false,
						textPaint
				);
				
				textPaint.setColor(0xffffffff);
				textPaint.setStrokeWidth(u/8);
				canvas.drawCircle(0, 0, u/3, textPaint);
				
				textPaint.setStyle(Style.FILL);
				textPaint.setTextSize(1.5F*u);
				textPaint.setColor(0xffffffff);
				try {
					canvas.drawText(
					""+(int) iaqi.data.iaqi.pm25.v,
					0,
					u*(4+0.25f), 
					textPaint
					);
				} catch (Exception e) { }
				
				textPaint.setTextSize(1.0F*u);
				textPaint.setColor(0x88ffffff);
				// Turns the canvas so a line drawn along negative x points at the bright arc's
				// end; at 0.25 the rotation is -330, pointing to -150 degrees.
				canvas.rotate(-210 + 240*percent - 180);
				textPaint.setStyle(Style.STROKE);
				textPaint.setColor(0xffffffff);
				canvas.drawLine(
						-u/3, 
						0, 
						-offA*0.875f, 
						0, 
						textPaint
				);
			}
			// Undoes both the translate and the rotate.
			canvas.restoreToCount(mSid);
		}
	}
	
	public void setData(WaqiResponse iaqi) {
		// A null response is ignored, so once data is set the placeholder never returns.
		if(iaqi == null) return;
		this.iaqi = iaqi;
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int newW, int newH, int oldW, int oldH) { 
		super.onSizeChanged(newW, newH, oldW, oldH);
	}
	
}
