package zalvonor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Builds the animators the launcher views run.
 */
public class AnimatorHelper {

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    /**
     * A value animator with no property: the caller's update listener applies the values to the
     * target view.
     */
    public static ValueAnimator ofFloat(View target, float... values) {
        return ValueAnimator.ofFloat(values);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }

    public static ObjectAnimator ofPropertyValuesHolder(Object target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }
}
