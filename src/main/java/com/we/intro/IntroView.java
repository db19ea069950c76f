/*
 * Inflates a welcome layout with a ViewPager and a next button, and keeps currentPage in step with
 * the pager whether the page changes by swipe or by button. Because swipes update currentPage, the
 * next button continues from whatever page the user reached. Insets handed over by the host are
 * copied into this view.
 */
package com.we.intro;

import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.AnimatorHelper;
import zalvonor.InsetsListener;
import zalvonor.TutorialPagerAdapter;

/**
 * Welcome pager over the tutorial pages (TutorialPagerAdapter). Clicking next advances one page,
 * and on the last page (the adapter's count - 1) notifies the start listener.
 */
public class IntroView extends FrameLayout implements View.OnClickListener, InsetsListener {

    /**
     * Rect.set copies the four values, so later changes to the caller's Rect do not reach this
     * copy.
     */
    private final Rect mInsets = new Rect();

    private TextView next;
    /**
     * Mirrors the pager's selected page. onPageSelected writes it on swipes, and onClick changes
     * it before calling setCurrentItem.
     */
    private int currentPage = 0;
    private ViewPager mViewPager;

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
    }

    public interface OnStartListener {
        void onStart();
    }

    /**
     * Holds only one listener. addEventListener replaces any earlier one, and while it is null a
     * tap on the last page does nothing.
     */
    private OnStartListener mListener;

    public void addEventListener(OnStartListener l) {
        mListener = l;
    }

    public IntroView(Context context) {
        this(context, null);
    }

    public IntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentLayout = inflater.inflate(R.layout.wellcome_activity_layout, this, true);
        next = (TextView) parentLayout.findViewById(R.id.next_tv);
        mViewPager = (ViewPager) parentLayout.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new TutorialPagerAdapter());
        // The button steps through the pages (onClick).
        next.setOnClickListener(this);
        // Swipes change the page without the button, so this keeps currentPage from going stale.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // An empty click listener makes the whole view clickable, so taps on it are consumed
        // instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    private void startAnimation() {

        AnimatorSet animatorSet = AnimatorHelper.createAnimatorSet();

        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0.0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0.0f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
    }

    @Override
    public void onClick(View v) {
        // The adapter's count - 1 is the last page. A value below it moves forward one page, and
        // any value above it is re-selected unchanged.
        if (currentPage == mViewPager.getAdapter().getCount() - 1) {
            // onStart fires again on each further tap while the last page is showing.
            if (mListener != null) {
                mListener.onStart();
            }
        } else {
            // Example with 3 pages: from page 1 this moves to 2; the next tap then finds 2 ==
            // count - 1 and calls onStart.
            if (currentPage < mViewPager.getAdapter().getCount() - 1) {
                currentPage++;
            }
            mViewPager.setCurrentItem(currentPage);
        }
    }

}
