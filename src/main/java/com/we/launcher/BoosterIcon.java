/*
 * A vertical, centered LinearLayout that pairs a title text view with a BoostLayout child; both
 * are found by id after inflation, and the container is sized to the grid's folder icon size. Any
 * click listener passed in is discarded and replaced by one that calls boost on the container
 * unless the container reports tutorial mode. Text visibility and text color are tracked together,
 * so a color set while the title is hidden is applied when it is shown again.
 */
package com.we.launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import com.talrolor.apps.launcher.R;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.we.booster.BoostLayout;

import zalvonor.DeviceProfile;
import zalvonor.LauncherAppState;
import zalvonor.Logger2;
import zalvonor.MemoryBooster;

public class BoosterIcon extends LinearLayout implements MemoryBooster.BoosterListener {

	private static final int COLOR = 0xAA009EFF;

	private BubbleTextView _titleView;
	private BoostLayout _boostContainer;

	private boolean mIsTextVisible;
	private int mTextColor;

	public BoosterIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoosterIcon(Context context) {
		super(context);
	}

	public void setLauncher(Launcher launcher) {
		// setLauncher and stop do nothing if inflation found no container, but boost and the click
		// handler dereference it without a check.
		if (_boostContainer != null) _boostContainer.setLauncher(launcher);
	}

	public void stop() {
		if (_boostContainer != null) _boostContainer.stop();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		_titleView = (BubbleTextView)findViewById(R.id.title);
		_boostContainer = (BoostLayout)findViewById(com.talrolor.apps.launcher.R.id.boost_container);
		LinearLayout.LayoutParams lp = (LayoutParams)_boostContainer.getLayoutParams();
		DeviceProfile grid = LauncherAppState.getInstance()
		        .getDynamicGrid().getDeviceProfile();
		lp.width = grid.folderIconSizePx;
		lp.height = grid.folderIconSizePx;
		// The override ignores its argument, so passing null here still installs the boost click
		// handler.
		setOnClickListener(null);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	public void clearNotification() {
		NotificationManager nm =
		        (NotificationManager)getContext().getApplicationContext()
		                .getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 1 through the application context's
		// NotificationManager.
		nm.cancel(1);
	}

	public void boost() {
		_boostContainer.boost();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener l is never used; every click goes to the handler below.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger2.d("BoosterIcon", "onClick: " + _boostContainer.isTutorial());
				if (!_boostContainer.isTutorial()) {
					_boostContainer.boost();
				}
			}
		});
	}

	@Override
	public void onBooster(String s) {}

	/**
	 * Hiding only makes the text color transparent, so the title keeps its layout space. Showing
	 * it restores mTextColor, which is 0, fully transparent, until setTextColor is called.
	 */
	public void setTextVisibility(boolean visible) {
		final Resources res = getResources();
		if (visible) {
			_titleView.setTextColor(mTextColor);
			_titleView.setShadowLayer(3.0f, 0.0f, 2.0f, 0x66000000);
		} else {
			_titleView.setTextColor(res.getColor(android.R.color.transparent));
		}
		mIsTextVisible = visible;
	}

	public View getIcon() {
		return this._boostContainer;
	}

	/**
	 * While the text is hidden the color is only stored, and setTextVisibility(true) applies it
	 * later.
	 */
	public void setTextColor(int color) {
		mTextColor = color;
		if (mIsTextVisible) {
			_titleView.setTextColor(color);
		}
	}
}
