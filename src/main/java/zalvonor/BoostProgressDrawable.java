/*
 * Draws a circular progress gauge from stacked arcs: a border ring, a progress arc on top of it,
 * and a small filled dot. The nested Builder turns stroke widths and colors into ArcRing objects,
 * each with its own Paint and oval, and hands them to the private constructor. onBoundsChange must
 * run before draw so that the ring ovals and the dot's square are laid out from the current
 * bounds. setProcess animates the progress arc's sweep, and updateProcessListener recolors it by
 * angle and calls invalidateSelf on every frame so that draw repaints.
 */
package zalvonor;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talrolor.apps.launcher.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BoostProgressDrawable extends Drawable implements Animatable {

    private static final ArgbEvaluator COLOR_EVALUATOR = new ArgbEvaluator();
    public static final Interpolator END_INTERPOLATOR = new DecelerateInterpolator(5f);
    /**
     * Progress colors chosen by sweep angle in updateProcessListener: index 0 below 180 degrees,
     * then 1, 2 and 3 for larger sweeps.
     */
    private final int[] COLORS;
    private Paint mPaint = new Paint();
    /**
     * Inset in pixels from each edge of the bounds, added as is with no density conversion. It
     * places both the ring ovals and the dot.
     */
    private static final float DEFAULT_PADDING = 6.5f;
    private boolean mRunning;
    private Drawable mDrawable;
    private AnimatorSet mAnimatorSet;
    private final Interpolator DEFAULT_SWEEP_INTERPOLATOR = new DecelerateInterpolator();
    private RectF fBounds = new RectF();
    private float rotationAngle = 0;
    private float mCurrentEndRatio = -90f;
    private boolean mIndeterminate = true;
    private Interpolator mAngleInterpolator = new LinearInterpolator();
    private float mProcess = 0.4f;
    private int mColors;
    private Drawable boosting;
    private float borderWidth;

    private ArcRing boost;
    private ArcRing borderInner;
    /**
     * White fill paint for the dot drawn at fBounds.
     */
    Paint paint = new Paint();

    /**
     * COLORS is fixed here and does not depend on the Builder's colors, which only set each ring's
     * starting color.
     */
    private BoostProgressDrawable(Drawable boosting, ArcRing boost, ArcRing borderInner, ArcRing borderOuter) {
        this.COLORS = new int[]{Color.GREEN, 0xff009eff, 0xffffa800, 0xffff5400};
        this.boosting = boosting;
        this.boost = boost;
        this.borderInner = borderInner;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * Draws the ring's arc outline with its own paint. Because useCenter is false, no lines run to
     * the center.
     */
    public void drawCircle(Canvas canvas, ArcRing ring) {
        canvas.drawArc(ring.rectF, ring.startAngle, ring.sweepAngle, false, ring.paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Paint order sets the stacking: the border ring first, the progress arc over it, then the
        // white dot over the arc's start at the top.
        drawCircle(canvas, borderInner);
        drawCircle(canvas, boost);
        canvas.drawArc(fBounds, 0, 360, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    Rect origanalBound;
    float width, origanalWidth;

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        origanalBound = bounds;
        origanalWidth = bounds.width();
        width = borderWidth / 2;
        if (boost != null) {
            boost.onBoundsChange(bounds);
            // The dot's square has side stroke/2. It is centered horizontally in the bounds and
            // vertically on the ring's top edge, which lies strokeCenter + DEFAULT_PADDING below
            // bounds.top. With bounds 0 to 200 wide, stroke 20 and strokeCenter 10, it spans left
            // 95, right 105, top 11.5 and bottom 21.5.
            fBounds.left = bounds.left + origanalWidth / 2 - boost.stroke / 4;
            fBounds.right = bounds.left + origanalWidth / 2 + boost.stroke / 4;
            fBounds.top = bounds.top + boost.strokeCenter + DEFAULT_PADDING - boost.stroke / 4;
            fBounds.bottom = bounds.top + boost.strokeCenter + DEFAULT_PADDING + boost.stroke / 4;
        }
        if (borderInner != null) {
            borderInner.onBoundsChange(bounds);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    public void setCurrentRotationAngle(float currentRotationAngle) {
        rotationAngle = currentRotationAngle;
        invalidateSelf();
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        invalidateSelf();
    }

    public float getProcess() {
        return mProcess;
    }

    /**
     * Each frame sets the sweep and picks a color: below 180 gives COLORS[0], 180 up to 234 gives
     * COLORS[1], 234 up to 306 gives COLORS[2], and 306 or more gives COLORS[3]. For example, 250
     * gives COLORS[2]. The paint color is updated along with the field so that the next draw uses
     * it.
     */
    private ValueAnimator.AnimatorUpdateListener updateProcessListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float angle = (float) animation.getAnimatedValue();
            boost.sweepAngle = angle;
            int color = COLORS[0];
            if (angle >= 180) {
                if (angle < 234) {
                    color = COLORS[1];
                } else if (angle < 306) {
                    color = COLORS[2];
                } else {
                    color = COLORS[3];
                }
            }
            boost.color = color;
            boost.paint.setColor(color);
            BoostProgressDrawable.this.invalidateSelf();

        }
    };

    /**
     * Animates the progress arc from a full 360-degree sweep down to process × 360 over 750 ms
     * with decelerating easing, starting at -90 degrees, which is twelve o'clock. A process of 0.4
     * ends at 144 degrees, passing through every color band down to COLORS[0]. Any running set is
     * cancelled first so that two animators never write the sweep at once.
     */
    public void setProcess(float process) {
        mProcess = process;
        boost.startAngle = -90;
        if (mAnimatorSet == null)
            mAnimatorSet = new AnimatorSet();
        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        ValueAnimator processAnimator = ValueAnimator.ofFloat(360, mProcess * 360);
        processAnimator.addUpdateListener(updateProcessListener);
        mAnimatorSet.playTogether(processAnimator);

        processAnimator.setDuration(750);
        mAnimatorSet.setInterpolator(DEFAULT_SWEEP_INTERPOLATOR);
        mAnimatorSet.start();
    }


    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /**
     * build() reads colors[0], colors[1] and colors[2], so any array passed to color() needs at
     * least three entries. Stroke values pass through DensityUtils.dip2px in build().
     */
    public static class Builder {
        Drawable boosting;
        ArcRing boost;
        ArcRing borderInner;
        ArcRing borderOutner;
        private float stroke;
        /**
         * Widths not set through the setters stay 0. With a strokeCenter of 0, the rings are inset
         * only by DEFAULT_PADDING.
         */
        private float strokeCenter;
        private float strokeBorderOutner;
        private float strokeBorderInner;
        private int[] colors;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean opencvExist) {
            initValues(context, opencvExist);
        }

        private void initValues(Context context, boolean opencvExist) {
            Resources res = context.getResources();
            // getDimension returns pixels, so dividing by the display density stores the default
            // stroke in dp, ready for build() to pass through dip2px.
            stroke = res.getDimension(R.dimen.cpb_default_stroke_width) / res.getDisplayMetrics().density;
            // Default colors: index 0 is the progress arc, index 1 the inner border and index 2
            // the outer border.
            colors = new int[]{
                    0xff2baf2b,
                    0x50000000,
                    0x20000000
            };
        }

        public Builder setBoosting(Drawable drawable) {
            boosting = drawable;
            return this;
        }

        public Builder color(int[] color) {
            colors = color;
            return this;
        }

        public Builder stroke(float strokeWidth) {
            Preconditions.checkPositiveOrZero(strokeWidth, "StrokeWidth");
            stroke = strokeWidth;
            return this;
        }

        public Builder strokeCenter(float strokeWidth) {
            Preconditions.checkPositiveOrZero(strokeWidth, "StrokeWidth");
            strokeCenter = strokeWidth;
            return this;
        }

        public Builder strokeBorderOutner(float strokeWidth) {
            Preconditions.checkPositiveOrZero(strokeWidth, "StrokeWidth");
            strokeBorderOutner = strokeWidth;
            return this;
        }

        public Builder strokeBorderInner(float strokeWidth) {
            Preconditions.checkPositiveOrZero(strokeWidth, "StrokeWidth");
            strokeBorderInner = strokeWidth;
            return this;
        }

        /**
         * All rings share the same strokeCenter, so their ovals coincide and only stroke width and
         * color differ. Each ring's initialization() runs after its stroke and color are set,
         * because it copies them into the new Paint.
         */
        public BoostProgressDrawable build() {
            boost = new ArcRing();
            boost.stroke = DensityUtils.dip2px(stroke);
            boost.strokeCenter = DensityUtils.dip2px(strokeCenter);
            boost.color = colors[0];
            boost.initialization();


            borderInner = new ArcRing();
            borderInner.stroke = DensityUtils.dip2px(strokeBorderInner);
            borderInner.strokeCenter = DensityUtils.dip2px(strokeCenter);
            borderInner.color = colors[1];
            borderInner.initialization();

            borderOutner = new ArcRing();
            borderOutner.stroke = DensityUtils.dip2px(strokeBorderOutner);
            borderOutner.strokeCenter = DensityUtils.dip2px(strokeCenter);
            borderOutner.color = colors[2];
            borderOutner.initialization();
            return new BoostProgressDrawable(boosting, boost, borderInner, borderOutner);
        }

    }

    /**
     * A stroked arc with rounded caps. paint is null until initialization() runs, rectF is set by
     * onBoundsChange, and startAngle and sweepAngle default to a full circle from 0 degrees.
     */
    static class ArcRing {
        Paint paint;
        int color;
        float stroke;
        float strokeCenter;
        private RectF rectF = new RectF();

        float startAngle = 0;
        float sweepAngle = 360;

        private ArcRing() {
        }

        void initialization() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
        }

        /**
         * Insets the oval by strokeCenter + DEFAULT_PADDING on every side. With bounds 0,0,200,200
         * and strokeCenter 10, the oval spans 16.5 to 183.5 in both directions.
         */
        void onBoundsChange(Rect rect) {
            this.rectF.left = rect.left + strokeCenter + DEFAULT_PADDING;
            this.rectF.right = rect.right - strokeCenter - DEFAULT_PADDING;
            this.rectF.top = rect.top + strokeCenter + DEFAULT_PADDING;
            this.rectF.bottom = rect.bottom - strokeCenter - DEFAULT_PADDING;

        }

        /**
         * The copy shares the source's Paint and RectF instances, so a change through either ring
         * affects both. startAngle, sweepAngle and strokeCenter are not copied and keep their
         * defaults of 0, 360 and 0.
         */
        @Override
        public ArcRing clone() {
            ArcRing ring = new ArcRing();
            ring.stroke = stroke;
            ring.paint = paint;
            ring.rectF = rectF;
            ring.color = color;
            return ring;
        }
    }

}
