/*
 * A TextView that paints its label itself with an outlined stroke paint, centred horizontally, in
 * place of standard TextView drawing. setupPaint copies the inflated text size, flags and typeface
 * into that paint. setText sizes the view's width to the text measured at 1.5 times that size.
 * setTextScale resizes only the paint and sets the view's alpha before redrawing.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FolderTab extends TextView {

    private final Rect mRect = new Rect();
    private final Paint mStrokePaint = new Paint();

    private int mOutlineColor = Color.WHITE;
    /**
     * Base text size captured after inflation; it is zero until onFinishInflate runs.
     */
    private float textSize;

    public FolderTab(Context context) {
        super(context);
    }

    public FolderTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FolderTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupPaint();
    }

    private final void setupPaint() {
        textSize = super.getTextSize();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setTextAlign(Paint.Align.CENTER);
        mStrokePaint.setColor(mOutlineColor); // set stroke color
        mStrokePaint.setFlags(super.getPaintFlags());
        mStrokePaint.setTypeface(super.getTypeface());
        mStrokePaint.setTextSize(textSize);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // null while the TextView constructor sets the initial text
        if (mStrokePaint != null) {
            // Width is measured at 1.5, the largest scale the tab strip applies, so the enlarged
            // label still fits; the paint then returns to the base size.
            mStrokePaint.setTextSize(textSize * 1.5f);
            mStrokePaint.getTextBounds(this.getText().toString(), 0, this.getText().length(), mRect);
            // Requires LinearLayout params to be set on the view already.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            lp.width = mRect.width();
            requestLayout();
            mStrokePaint.setTextSize(textSize);
            invalidate();
        }
    }

    public void setTextScale(float textSize, float alpha) {
        // The factor multiplies the base size, so 1.5 draws text half again as large, while the
        // view's own bounds stay unchanged.
        mStrokePaint.setTextSize(this.textSize * textSize);
        if (getText() != null) {
            String s = this.getText().toString();
            mStrokePaint.getTextBounds(s, 0, this.getText().length(), mRect);
            setAlpha(alpha);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence tText = super.getText();
        // There is no super.onDraw call, so only the stroke text is drawn. With centre alignment,
        // x is the middle of the view; y, at half the height, is the text baseline.
        float x = canvas.getWidth() / 2;
        float y = super.getHeight() * 0.5f;
        canvas.drawText(tText.toString(), x, y, mStrokePaint);
    }
}
