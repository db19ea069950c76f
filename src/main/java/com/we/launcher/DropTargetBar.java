/*
 * Runs a bar of four ButtonDropTargets that appears while a non-folder item is dragged and hides
 * when the drag ends. onFinishInflate must run first: it finds the targets and builds one
 * animator, either a slide down from -mBarHeight to 0 or a fade from alpha 0 to 1, then leaves the
 * bar GONE. setup must follow before any drag, since onDragStart and onDragEnd use the launcher
 * and mDragController it stores. A drag start adds the targets as drop targets and runs the
 * animator forward. A drag end removes them and runs it in reverse, and mEnableAminOnDragEnd tells
 * the end listener whether to hide the bar.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;

import zalvonor.AnimatorHelper;
import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.InsetsListener;
import zalvonor.ItemInfo;
import zalvonor.LauncherAppState;

/**
 * A layout that has four ButtonDropTargets inside of it.
 */
public class DropTargetBar extends LinearLayout implements
		DragController.DragControllerCallbacks, InsetsListener {

	/**
	 * Length in milliseconds of both the show and the reverse animation; onDragEnd waits this long
	 * before it clears the window flags.
	 */
	private static final int sTransitionInDuration = 140;
	private static final AccelerateDecelerateInterpolator sAccelerateInterpolator = new AccelerateDecelerateInterpolator();

	ButtonDropTarget mInfoDropTarget;
	ButtonDropTarget mDeleteDropTarget;
	ButtonDropTarget mHomeScreenTarget;
	ButtonDropTarget mRemoveDropTarget;

	/**
	 * The slide-down variant starts the bar this many pixels above its laid-out position.
	 */
	private int mBarHeight;
	private DragController mDragController;
	/**
	 * One animator serves both directions: start() shows the bar and reverse() hides it.
	 */
	private ObjectAnimator mDropTargetBarAnim;

	// state variable
	private boolean mDeferOnDragEnd = false;
	/**
	 * The animation end listener hides the bar only while this is false, so the forward run leaves
	 * it visible and the reverse run in onDragEnd, after this is set false, leaves it GONE.
	 */
	private boolean mEnableAminOnDragEnd = true;

	// Whether the bar slides down instead of fading in
	private boolean mEnableDropDownDropTargets;

	public DropTargetBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropTargetBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mBarHeight = LauncherAppState.getInstance().getDynamicGrid()
				.getDeviceProfile().searchBarSpaceHeightPx;

		mEnableDropDownDropTargets = getResources().getBoolean(
				R.bool.config_useDropTargetDownTransition);

		mInfoDropTarget = (ButtonDropTarget) findViewById(R.id.hide_target_text);
		mHomeScreenTarget = (ButtonDropTarget) findViewById(R.id.workspace_target_text);
		mDeleteDropTarget = (ButtonDropTarget) findViewById(R.id.delete_target_text);
		mRemoveDropTarget = (ButtonDropTarget) findViewById(R.id.remove_target_text);

		mInfoDropTarget.setDragTargetBar(this);
		mDeleteDropTarget.setDragTargetBar(this);
		mHomeScreenTarget.setDragTargetBar(this);
		mRemoveDropTarget.setDragTargetBar(this);

		// The starting translation or alpha matches the animator's first value, so the first
		// start() does not jump.
		if (mEnableDropDownDropTargets) {
			setTranslationY(-mBarHeight);
			mDropTargetBarAnim = AnimatorHelper.ofFloat(this, "translationY",
					new float[] { -mBarHeight, 0f });

		} else {
			setAlpha(0f);
			mDropTargetBarAnim = AnimatorHelper.ofFloat(this, "alpha",
					new float[] { 0f, 1f });
		}

		setupAnimation(mDropTargetBarAnim, this);
		setVisibility(View.GONE);
	}

	/**
	 * Makes only the next onDragEnd skip the reverse animation and the drop-target removal; that
	 * call just hides the bar and clears the flag.
	 */
	public void deferOnDragEnd() {
		mDeferOnDragEnd = true;
	}

	/**
	 * Whether the bar ends up GONE depends on mEnableAminOnDragEnd when the reversed animation
	 * finishes.
	 */
	public void finishAnimations() {
		prepareStartAnimation(this);
		mDropTargetBarAnim.reverse();
	}

	private void setupAnimation(ObjectAnimator anim, final View v) {

		anim.setInterpolator(sAccelerateInterpolator);
		anim.setDuration(sTransitionInDuration);

		// Drops the hardware layer that prepareStartAnimation set up, at the end of either
		// direction.
		anim.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				v.setLayerType(View.LAYER_TYPE_NONE, null);
				if (mEnableAminOnDragEnd == false)
					v.setVisibility(View.GONE);
			}
		});
	}

	private void prepareStartAnimation(View v) {
		// Enable the hw layers before the animation starts, will be disabled in
		// the onAnimationEnd callback
		v.setVisibility(View.VISIBLE);
		v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		v.buildLayer();
	}

	public void setup(Launcher launcher, DragController dragController) {
		this.launcher = launcher;
		this.mDragController = dragController;
		// The bar must listen itself for onDragStart and onDragEnd to reach it.
		dragController.addDragListener(this);
		dragController.addDragListener(mInfoDropTarget);
		dragController.addDragListener(mHomeScreenTarget);
		dragController.addDragListener(mDeleteDropTarget);
		dragController.addDragListener(mRemoveDropTarget);
		dragController.setFlingToDeleteDropTarget(mRemoveDropTarget);
		mInfoDropTarget.setLauncher(launcher);
		mDeleteDropTarget.setLauncher(launcher);
		mHomeScreenTarget.setLauncher(launcher);
		mRemoveDropTarget.setLauncher(launcher);
	}

	@Override
	public void onDragStart(DragListener dragOperator, Object dragInfo,
			int dragAction) {
		// Show the bar on drag start unless the dragged item is of type 2.
		ItemInfo item = (ItemInfo) dragInfo;
		// Reset first, so a folder drag leaves it false and the later onDragEnd skips the hide
		// work.
		mEnableAminOnDragEnd = false;
		if (item.itemType != LauncherSettings.FavoritesContract.ITEM_TYPE_FOLDER) {
			mEnableAminOnDragEnd = true;
			launcher.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			launcher.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			mDragController.addDropTarget(mInfoDropTarget);
			mDragController.addDropTarget(mHomeScreenTarget);
			mDragController.addDropTarget(mDeleteDropTarget);
			mDragController.addDropTarget(mRemoveDropTarget);
			bringToFront();
			// The bar shows 200 ms after the drag starts.
			postDelayed(new Runnable() {
				public void run() {
					prepareStartAnimation(DropTargetBar.this);
					mDropTargetBarAnim.start();
				}
			}, 200);
		}
	}

	@Override
	public void setInsets(Rect insets) {
	}

	Launcher launcher;
	private final Rect mInsets = new Rect();

	@Override
	public void onDragEnd() {
		if (!mDeferOnDragEnd) {
			if (mEnableAminOnDragEnd) {
				mEnableAminOnDragEnd = false;
				prepareStartAnimation(this);
				mDragController.removeDropTarget(mInfoDropTarget);
				mDragController.removeDropTarget(mHomeScreenTarget);
				mDragController.removeDropTarget(mDeleteDropTarget);
				mDragController.removeDropTarget(mRemoveDropTarget);
				mDropTargetBarAnim.reverse();

				// Runs after sTransitionInDuration, so the window flags are cleared at about the
				// time the bar has finished hiding.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						/*
						 * Clear the window flags set on drag start
						 */
						launcher.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						launcher.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

					}
				}, sTransitionInDuration);

			}
		} else {
			// Hides the bar at once without animating, and leaves the drop targets registered.
			mDeferOnDragEnd = false;
			setVisibility(View.GONE);
		}

	}
}
