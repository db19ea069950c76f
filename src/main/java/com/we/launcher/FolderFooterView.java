/*
 * Footer bar that inflates folder_footer_layout into itself and starts fully transparent. showView
 * fades it in, and hideView hides it at once. After inflation it finds the header, the line view
 * and the content grid, and sizes that grid to one row of the device's columns. Overscroll updates
 * move it vertically.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;

import zalvonor.AnimatorHelper;
import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;

public class FolderFooterView extends LinearLayout {

	public long lastUpdate = 0L;
	AppsCustomizeCellLayout mContent;
	LayoutInflater inflate;
	View headerView;
	View mLineFooterView;
	
	private boolean isShowAdvert = false;

	public FolderFooterView(Context context) {
		this(context, null);
	}

	public FolderFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FolderFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Alpha starts at 0 so the first showView fades in from transparent.
		setAlpha(0f);
		initView();
	}

	private void initView() {
		inflate = LayoutInflater.from(getContext());
		inflate(getContext(), R.layout.folder_footer_layout, this);
	}
	
	public void showView() {
		isShowAdvert = true;
		// 300 ms fade to full alpha. The content grid uses a hardware layer only while the fade
		// runs.
		ObjectAnimator advertAnim = AnimatorHelper
				.ofPropertyValuesHolder(this,
						PropertyValuesHolder.ofFloat("alpha", 1f));
		advertAnim.setDuration(300);
		advertAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mContent.setLayerType(LAYER_TYPE_HARDWARE, null);
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mContent.setLayerType(LAYER_TYPE_NONE, null);
			}
		});
		advertAnim.start();
	}
	
	public void hideView() {
		isShowAdvert = false;
		// Hiding is instant, with no animation, and alpha is reset so the next showView fades in.
		setVisibility(View.GONE);
		setAlpha(0f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerView = (View) findViewById(R.id.header_footer);

		mLineFooterView = (View) findViewById(R.id.line_footer_scollview);
		mContent = (AppsCustomizeCellLayout) findViewById(R.id.recommend_content);
		setup();
	}

	public void setLineFooter(int visible) {
		// Does nothing if the layout has no line view.
		if (mLineFooterView != null)
			mLineFooterView.setVisibility(visible);
	}

	void setup() {
		DeviceProfile grid = LauncherAppState
				.getInstance().getDynamicGrid().getDeviceProfile();
		// One row across the device profile's column count, with the float column count cast down
		// to int.
		mContent.setGridSize((int) grid.numColumns, 1);
	}

	public void onOverScrollUpdate(int overScrollX, float overscroll_rate) {
		// Scrolls up by the rate, truncated toward zero: a rate of 40.5 gives scrollTo(0, -40).
		scrollTo(0, (int) -overscroll_rate);
	}
	
	public boolean isShowAdvert() {
		// Answers from current visibility, not from the isShowAdvert field.
		return getVisibility() == View.VISIBLE;
	}
}
