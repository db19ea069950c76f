package com.talrolor.games.luckyspin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import zalvonor.LuckyPrizeStyle;

/**
 * The prize wheel: one slice per prize, drawn clockwise from the pointer at the top, each slice
 * showing its value. A spin turns the wheel the set number of whole rounds and stops with the
 * target slice under the pointer, then reports that slice to the listener.
 *
 * Slices are counted from 1, as the prize popup reads them: index 1 is the first prize of the
 * data.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /**
     * Slice colours used in turn for prizes that carry no colour of their own.
     */
    private static final int[] SLICE_COLORS = {0xFFF44336, 0xFFFFC107};
    private static final long ROUND_DURATION = 250;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mWheelRect = new RectF();
    private final Path mPointer = new Path();

    private List<LuckyPrizeStyle> mData = new ArrayList<>();
    private int mRound = 5;
    private LuckyRoundItemSelectedListener mListener;
    private ValueAnimator mAnimator;
    /**
     * Clockwise turn of the wheel in degrees, kept within 0..360 between spins.
     */
    private float mRotation;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mPointerPaint.setColor(0xFFFFFFFF);
    }

    public void setData(List<LuckyPrizeStyle> data) {
        mData = new ArrayList<>(data);
        invalidate();
    }

    /**
     * Whole turns made before the wheel settles on the target.
     */
    public void setRound(int round) {
        mRound = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Spins to slice `index` (counted from 1) and reports it when the wheel stops.
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        if (mData.isEmpty()) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float sweep = 360f / mData.size();
        // Turning the wheel clockwise by r moves a slice centre at angle c to c + r, so the slice
        // reaches the pointer (angle 0) at r = -c.
        float target = 360f - ((index - 1) * sweep) % 360f;
        float delta = (target - mRotation + 360f) % 360f;
        final float start = mRotation;
        mAnimator = ValueAnimator.ofFloat(start, start + mRound * 360f + delta);
        mAnimator.setDuration(Math.max(1, mRound) * ROUND_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRotation %= 360f;
                mAnimator = null;
                if (!mCanceled && mListener != null) {
                    mListener.LuckyRoundItemSelected(index);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0 || mData.isEmpty()) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mWheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mTextPaint.setTextSize(radius / 7f);

        float sweep = 360f / mData.size();
        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < mData.size(); i++) {
            LuckyPrizeStyle prize = mData.get(i);
            mSlicePaint.setColor(prize.color != 0 ? prize.color : SLICE_COLORS[i % SLICE_COLORS.length]);
            // Canvas angles start at 3 o'clock; -90 puts slice 0's centre at the top.
            canvas.drawArc(mWheelRect, -90f + i * sweep - sweep / 2f, sweep, true, mSlicePaint);

            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            canvas.drawText(String.valueOf(prize.value), cx, cy - radius * 0.7f, mTextPaint);
            canvas.restore();
        }
        canvas.restore();

        // The pointer stays still at the top while the wheel turns under it.
        float size = radius / 8f;
        mPointer.reset();
        mPointer.moveTo(cx - size / 2f, cy - radius);
        mPointer.lineTo(cx + size / 2f, cy - radius);
        mPointer.lineTo(cx, cy - radius + size);
        mPointer.close();
        canvas.drawPath(mPointer, mPointerPaint);
    }
}
