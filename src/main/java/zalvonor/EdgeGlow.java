/*
 * Drives an overscroll offset as a small state machine over idle (0), pull (1), absorb (2), recede
 * (3) and pull-decay (4). `onPull`, `onRelease` and `onAbsorb` set a start value, a target value,
 * a start time and a duration. `draw` calls `update`, which interpolates `mGlowScaleY` with a
 * decelerate curve and moves to the next state once progress reaches 0.999. `getTranslateDiatance`
 * returns the current interpolated value. No drawing happens on the canvas.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class EdgeGlow {
    private static final float EPSILON = 0.001f;
    private static final int MAX_VELOCITY = 10000;
    private static final int MIN_VELOCITY = 100;
    private static final int PULL_DECAY_TIME = 200;
    private static final float PULL_DISTANCE_GLOW_FACTOR = 0.4f;
    private static final float PULL_GLOW_BEGIN = 0.0f;
    private static final int PULL_TIME = Integer.MAX_VALUE;
    private static final int RECEDE_TIME = 200;
    private static final int STATE_ABSORB = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_PULL_DECAY = 4;
    private static final int STATE_RECEDE = 3;
    private float mDuration;
    private float mGlowScaleY;
    private float mGlowScaleYFinish;
    private float mGlowScaleYStart;
    private float mPullDistance;
    private long mStartTime;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Holds one of the STATE_* codes; 0 means finished.
     */
    private int mState = 0;

    public EdgeGlow(Context context) {
    }

    public boolean isFinished() {
        return this.mState == 0;
    }

    public void finish() {
        this.mState = 0;
    }

    /**
     * Pulls that arrive during an unfinished decay are ignored but still report true.
     */
    public boolean onPull(float deltaDistance) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (this.mState == 4 && now - this.mStartTime < this.mDuration) {
            return true;
        }
        if (this.mState != 1) {
            this.mGlowScaleY = Math.max(PULL_GLOW_BEGIN, this.mGlowScaleY);
        }
        this.mState = 1;
        this.mStartTime = now;
        // A duration near Integer.MAX_VALUE means that, while pulling, the value effectively never
        // reaches its end by time.
        this.mDuration = 2.14748365E9f;
        this.mPullDistance += deltaDistance;
        float absdd = Math.abs(deltaDistance);
        // When the finger moves forward but the total pull is negative, the delta is flipped so
        // the value shrinks. With the value at 0 and a delta of 10, the result is 0.4 * 10 = 4.0,
        // clamped at no less than 0.
        float dd = deltaDistance > PULL_GLOW_BEGIN && this.mPullDistance < PULL_GLOW_BEGIN ? -absdd : absdd;
        // If the total pull returns exactly to zero, the value resets before the delta is applied.
        if (this.mPullDistance == PULL_GLOW_BEGIN) {
            this.mGlowScaleY = PULL_GLOW_BEGIN;
        }
        this.mGlowScaleYStart = Math.max(PULL_GLOW_BEGIN, this.mGlowScaleY + (PULL_DISTANCE_GLOW_FACTOR * dd));
        this.mGlowScaleY = this.mGlowScaleYStart;
        this.mGlowScaleYFinish = this.mGlowScaleY;
        return true;
    }

    /**
     * Pull or decay turns into a 200 ms recede toward 0. The return value is false in that case,
     * because the state is no longer idle.
     */
    public boolean onRelease() {
        this.mPullDistance = PULL_GLOW_BEGIN;
        if (this.mState == 1 || this.mState == 4) {
            this.mState = 3;
            this.mGlowScaleYStart = this.mGlowScaleY;
            this.mGlowScaleYFinish = PULL_GLOW_BEGIN;
            this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
            this.mDuration = 200.0f;
            return isFinished();
        }
        return isFinished();
    }

    public void onAbsorb(int velocity) {
        this.mState = 2;
        // Velocity is clamped to the range 100 to 10000. The integer division velocity2/100
        // truncates, so v=1000 gives a target of 0.025 + 1000*10*1.5e-4 = 1.525 and a duration of
        // 20.15 ms.
        int velocity2 = Math.min(Math.max(100, Math.abs(velocity)), 10000);
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mDuration = 0.15f + (velocity2 * 0.02f);
        this.mGlowScaleYStart = PULL_GLOW_BEGIN;
        this.mGlowScaleYFinish = Math.min(0.025f + ((velocity2 * (velocity2 / 100)) * 1.5E-4f), 1.75f);
    }

    /**
     * Returns true while any animation is active; a recede that has already reached 0 is forced
     * back to idle.
     */
    public boolean draw(Canvas canvas) {
        update();
        if (this.mState == 3 && this.mGlowScaleY == PULL_GLOW_BEGIN) {
            this.mState = 0;
        }
        return this.mState != 0;
    }

    public float getTranslateDiatance() {
        return this.mGlowScaleY;
    }

    private void update() {
        // Elapsed time divided by duration, capped at 1, so an overdue animation lands exactly on
        // its target.
        float progress = Math.min((AnimationUtils.currentAnimationTimeMillis() - this.mStartTime) / this.mDuration, 1.0f);
        float interp = this.mInterpolator.getInterpolation(progress);
        this.mGlowScaleY = this.mGlowScaleYStart + (interp * (this.mGlowScaleYFinish - this.mGlowScaleYStart));
        // Advance to the next state once the current animation has (almost) completed
        if (progress >= 0.999f) {
            switch (this.mState) {
                case 1:
                    this.mState = 4;
                    this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
                    this.mDuration = 200.0f;
                    this.mGlowScaleYStart = this.mGlowScaleY;
                    this.mGlowScaleYFinish = PULL_GLOW_BEGIN;
                    return;
                case 2:
                    this.mState = 3;
                    this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
                    this.mDuration = 200.0f;
                    this.mGlowScaleYStart = this.mGlowScaleY;
                    this.mGlowScaleYFinish = PULL_GLOW_BEGIN;
                    return;
                case 3:
                    this.mState = 0;
                    return;
                // Decay hands over to recede without a new start time, so the next update is
                // already past full progress and goes straight to idle.
                case 4:
                    this.mState = 3;
                    return;
                default:
                    return;
            }
        }
    }
}
