/*
 * A launcher widget that draws memory use as a ring and plays a "boost" animation chain when
 * tapped. boost() starts the chain and, at most once per REFRESH_TIME, records used memory before
 * asking MemoryBooster to clean RAM. When the chain's last step ends, updateMemoryUse redraws the
 * ring and shows a WindowToast holding a message and a native ad. _isBoooster marks a boost in
 * progress, saveCurrentMemory holds the used memory read before a clean, and _timeStart holds the
 * time of the last real clean. onFinishInflate must run before boost or stop, since it binds the
 * views and builds the ring drawable.
 */
package com.we.booster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.we.launcher.Launcher;

import zalvonor.AdUnitConfig;
import android.animation.AnimatorListenerAdapter;
import zalvonor.BoostProgressDrawable;
import zalvonor.DeviceProfile;
import com.bumptech.glide.Glide;
import zalvonor.LauncherAppState;
import zalvonor.MemoryBooster;
import zalvonor.WindowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostLayout extends RelativeLayout {
	/**
	 * Minimum gap in milliseconds between two real cleans, measured against _timeStart in isClick.
	 */
	public static final long REFRESH_TIME = 15000;
	private Launcher	_launcher;
	private WindowToast _customToast;
	private ProgressBar _progressBar;
	private BoostProgressDrawable _progress;
	private FrameLayout _progressBarContainer;
	private FrameLayout _spinContainer;
	private ImageView _flashView;
	private ImageView _spinView1;
	private ImageView _circleView;
	/**
	 * Set by boost and cleared by updateMemoryUse or stop; while true, boost is ignored and
	 * updateMemoryUse shows a toast.
	 */
	private boolean _isBoooster;

	/**
	 * Result of the last isClick; true means this boost actually cleaned RAM.
	 */
	private boolean mClick;
	/**
	 * Toast text; boost resets it to the plain cleaned message, and updateMemoryUse replaces it
	 * with the freed amount when a reading was saved.
	 */
	private String msgToast = App.getContext().getString(R.string.cleanner_cleaned);

	public BoostLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BoostLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoostLayout(Context context) {
		super(context);
	}

	private AnimatorSet spinner;
	private AnimatorSet _mainAnim;
	/**
	 * Used memory read just before a clean, or -1 once consumed; it starts at 0, so the > 0 check
	 * in updateMemoryUse skips the computed message before any clean.
	 */
	private double saveCurrentMemory;
	private Handler _loadAdHandler = new Handler();

	private NativeAd nativeAd;

	/**
	 * Posted 5 s after each ad fill so the next toast gets a new ad request.
	 */
	Runnable loadAd = new Runnable() {

		@Override
		public void run() {
			loadNativeAd();
		}
	};

	/**
	 * Each call replaces nativeAd with a new instance, so showNativeAd checks isAdLoaded on
	 * whichever request was made last.
	 */
	public void loadNativeAd() {
		nativeAd = new NativeAd(getContext(), AdUnitConfig.INSTANCE.getFACEBOOK_BOOSTER());
		nativeAd.loadAd(NativeAd.MediaCacheFlag.e);
	}

	public Launcher getLauncher() {
		return _launcher;
	}

	public void setLauncher(Launcher launcher) {
		_launcher = launcher;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadNativeAd();
		// Every other method uses these views and the drawable built below, so no call may come
		// before inflation.
		_progressBarContainer = (FrameLayout) findViewById(R.id.progress_container);
		_spinContainer = (FrameLayout) findViewById(R.id.spin_container);
		_flashView = (ImageView) findViewById(R.id.flash_view);

		_customToast = new WindowToast(App.getContext());
		_progressBar = (ProgressBar) _progressBarContainer.findViewById(R.id.progress);
		_spinView1 = (ImageView) _spinContainer.findViewById(R.id.spin_view_1);
		_circleView = (ImageView) _spinContainer.findViewById(R.id.circle_view);

		// Gives the ring, spinner and flash containers the device icon size so the three layers
		// overlap at that size.
		DeviceProfile mProfile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _progressBarContainer.getLayoutParams();
		lp.width = mProfile.iconSizePx;
		lp.height = mProfile.iconSizePx;

		lp = (RelativeLayout.LayoutParams) _spinContainer.getLayoutParams();
		lp.width = mProfile.iconSizePx;
		lp.height = mProfile.iconSizePx;

		lp = (RelativeLayout.LayoutParams) _flashView.getLayoutParams();
		lp.width = mProfile.iconSizePx;
		lp.height = mProfile.iconSizePx;

		_progress = new BoostProgressDrawable.Builder(getContext()).color(new int[] { 0xFF00FF00, 0x50000000, 0x20000000 }).stroke(7f)
				.strokeCenter(7f).strokeBorderInner(7f).strokeBorderOutner(7f).build();
		// Bounds match the containers sized above.
		_progress.setBounds(0, 0, mProfile.iconSizePx, mProfile.iconSizePx);
		_progress.setIndeterminate(false);
		// The ring is drawn through setProcess on this drawable, not through the ProgressBar's own
		// progress value.
		_progressBar.setIndeterminateDrawable(_progress);

		// Initial draw of the ring; _isBoooster is still false here, so no toast is shown.
		updateMemoryUse();
	}

	private void updateMemoryUse() {
		double total = MemoryBooster.getTotalMemory();
		double avail = MemoryBooster.getAvailMemory(getContext());
		double used = total - avail;
		// True only when called from the end of a non-tutorial boost chain; calls in any other
		// state just redraw the ring.
		if(_isBoooster) {
			if (saveCurrentMemory > 0) {
				Random ran = new Random();
				// Gives a random integer from 44 to 83, used as a lower bound for the reported
				// size.
				int max = ran.nextInt(40) + 44;
				// Example: total 2,000,000,000, saved 1,500,000,000, used now 1,200,000,000 gives
				// 300,000,000 / 1,000,000 = 300, which is above the bound and becomes the size. If
				// used memory grew, the negative difference loses to the random bound.
				int newSize = (int) (Math.ceil(Math.max((saveCurrentMemory - used) / 1000000, max)));
				// In the same example, 300,000,000 * 100 / 2,000,000,000 = 15, shown as "15%".
				// Math.abs keeps the figure positive when used memory grew.
				int newPercent = (int) Math.abs(Math.ceil((saveCurrentMemory - used) * 100 / total));
				msgToast = App.getContext().getString(R.string.cleanner_done, String.valueOf(newSize), String.valueOf(newPercent + "%"));
				// Consumes the reading, so a later toast without a new clean keeps the plain
				// cleaned message that boost set.
				saveCurrentMemory = -1;
			}
			showToastClearRam(_customToast, getContext(), msgToast, 5);
		}
		_isBoooster = false;
		// The ring shows the used fraction, e.g. 1,200,000,000 / 2,000,000,000 = 0.6.
		setProcess(used * 1.0f / total);
	}

	public void boost() {
		if (_launcher != null) {
			_launcher._hideTutorialView();
		}
		// A second tap during a boost does nothing until updateMemoryUse or stop clears the flag.
		if (!_isBoooster) {
			_isBoooster = true;
			// The animation starts before the clean, so the memory reading below is taken while
			// the chain is already running.
			animBooster();
			this.mClick = isClick();
			if (!mClick) {
				msgToast = App.getContext().getString(R.string.cleanner_cleaned);
			} else {
				// Stored before cleanRAM so updateMemoryUse can diff against the used memory after
				// the clean.
				saveCurrentMemory = MemoryBooster.getTotalMemory() - MemoryBooster.getAvailMemory(getContext());
				MemoryBooster.cleanRAM(getContext(), null);
			}
		}
	}

	/**
	 * Starts at 0, so the first isClick always passes because the current time is far past
	 * REFRESH_TIME.
	 */
	long _timeStart;

	// A real clean is allowed at most once per REFRESH_TIME
	public boolean isClick() {
		long timeEnd = _timeStart;
		long timeCurrent = System.currentTimeMillis();
		// Example: _timeStart 100,000 and now 110,000 gives a gap of 10,000, which is not above
		// 15,000, so it returns false and leaves _timeStart alone. At 116,000 it returns true and
		// restarts the window. A gap of exactly 15,000 still fails.
		if ((timeCurrent - timeEnd) > REFRESH_TIME) {
			_timeStart = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Expects a fraction of used memory between 0 and 1.
	 */
	protected void setProcess(double d) {
		_progress.setProcess((float) d);
	}

	/**
	 * Aborts a boost: restores the ring at full scale, hides the spinner and flash, refreshes the
	 * reading without a toast, and drops the reading saved for the aborted boost's toast.
	 */
	public void stop() {
		// Cleared before cancelling, so any end listener run by the cancel sees no boost in
		// progress and shows neither a toast nor the tutorial popup.
		_isBoooster = false;
		// Both sets are null until animBooster has run once.
		if (spinner != null) {
			spinner.cancel();
		}
		if (_mainAnim != null) {
			_mainAnim.cancel();
		}
		_progressBarContainer.setVisibility(View.VISIBLE);
		_progressBarContainer.setScaleX(1);
		_progressBarContainer.setScaleY(1);
		_spinContainer.setVisibility(View.GONE);
		_flashView.setVisibility(View.GONE);

		double total = MemoryBooster.getTotalMemory();
		double avail = (double) MemoryBooster.getAvailMemory(getContext());
		// Same used / total fraction that updateMemoryUse draws.
		setProcess((total - avail * 1.0f) / total);
		_isBoooster = false;
		saveCurrentMemory = -1;
	}

	public void animBooster() {
		// The spinner set is reused across boosts; each call adds a new rotation animator to it.
		if (spinner == null) {
			spinner = new AnimatorSet();
		}
		ObjectAnimator spinView1 = ObjectAnimator.ofFloat(_spinView1, "rotation", 0f, 360f);
		spinView1.setInterpolator(new LinearInterpolator());
		// 400 repeats of 25 ms give 401 turns, about 10 s after a 16 ms delay, running apart from
		// the main chain.
		spinView1.setRepeatCount(400);
		spinView1.setDuration(25);
		spinner.play(spinView1).after(16);
		spinner.start();

		AnimatorSet main = new AnimatorSet();
		// Kept so stop can cancel the chain.
		_mainAnim = main;
		AnimatorSet hideProcessAnim = new AnimatorSet();
		hideProcessAnim.playTogether(
				ObjectAnimator.ofFloat(_progressBarContainer, "scaleX", 1f, 0f),
				ObjectAnimator.ofFloat(_progressBarContainer, "scaleY", 1f, 0f)
				);
		hideProcessAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				_progressBarContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Each set is built fresh per boost, so its listeners are dropped once it ends.
				hideProcessAnim.removeAllListeners();
				_progressBarContainer.setVisibility(View.GONE);
			}
		});
		hideProcessAnim.setDuration(250);
		main.play(hideProcessAnim);

		AnimatorSet showSpiner = new AnimatorSet();
		showSpiner.playTogether(
				ObjectAnimator.ofFloat(_spinContainer, "scaleX", 0f, 1f),
				ObjectAnimator.ofFloat(_spinContainer, "scaleY", 0f, 1f)
				);
		showSpiner.setDuration(250);
		showSpiner.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				_spinContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showSpiner.removeAllListeners();
			}
		});
		// Chain order: the ring shrinks, the spinner grows, then the circle shrinks to half over
		// 1500 ms.
		main.play(showSpiner).after(hideProcessAnim);

		AnimatorSet aniCircle = new AnimatorSet();
		aniCircle.playTogether(
				ObjectAnimator.ofFloat(_circleView, "scaleX", 1f, 0.5f),
				ObjectAnimator.ofFloat(_circleView, "scaleY", 1f, 0.5f)
				);
		aniCircle.setDuration(1500);
		main.play(aniCircle).after(showSpiner);

		// In the tutorial path the chain ends after the circle shrink, leaving the ring hidden and
		// the spinner shown. updateMemoryUse is never called, so _isBoooster stays true until
		// stop.
		boolean tutorial = isTutorial();
		if (tutorial) {
			aniCircle.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The popup appears only if stop has not ended the boost during the chain.
					if (_isBoooster) {
						_launcher.showPopupBoosterTutorial();
					}
				};
			});
			// The set's interpolator is applied to every child animation.
			main.setInterpolator(new LinearInterpolator());
			main.start();
		} else {
			AnimatorSet hideSpiner = new AnimatorSet();
			hideSpiner.playTogether(
					ObjectAnimator.ofFloat(_spinContainer, "scaleX", 1f, 0f),
					ObjectAnimator.ofFloat(_spinContainer, "scaleY", 1f, 0f)
					);
			hideSpiner.setDuration(250);
			hideSpiner.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					hideSpiner.removeAllListeners();
					_spinContainer.setVisibility(View.GONE);
				}

			});
			// The non-tutorial path continues: the spinner shrinks away, the flash plays, then the
			// ring grows back. All six steps together take 3250 ms.
			main.play(hideSpiner).after(aniCircle);

			AnimatorSet showFlash = new AnimatorSet();
			// The flash scales 0 to 1 and back to 0 while turning once within 750 ms.
			showFlash.playTogether(
					ObjectAnimator.ofFloat(_flashView, "scaleX", 0f, 1f, 0f),
					ObjectAnimator.ofFloat(_flashView, "scaleY", 0f, 1f, 0f),
					ObjectAnimator.ofFloat(_flashView, "rotation", 0f, 360f)
					);
			showFlash.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					_flashView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					showFlash.removeAllListeners();
					_flashView.setVisibility(View.GONE);
				}
			});
			showFlash.setDuration(750);
			main.play(showFlash).after(hideSpiner);

			AnimatorSet showProcessAnim = new AnimatorSet();
			showProcessAnim.playTogether(
					ObjectAnimator.ofFloat(_progressBarContainer, "scaleX", 0f, 1f),
					ObjectAnimator.ofFloat(_progressBarContainer, "scaleY", 0f, 1f)
					);
			showProcessAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					_progressBarContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					showProcessAnim.removeAllListeners();
					// Last step of the chain: redraws the ring and, with _isBoooster still true,
					// shows the result toast and clears the flag.
					updateMemoryUse();
				}
			});
			showProcessAnim.setDuration(250);
			main.play(showProcessAnim).after(showFlash);

			main.setInterpolator(new LinearInterpolator());
			main.start();

		}
	}

	/**
	 * When nativeAd.isAdLoaded() is true, the container is filled in and slid into view; otherwise it is
	 * hidden. Either way a reload is scheduled.
	 */
	private void showNativeAd(final View container) {
		if (nativeAd.isAdLoaded()) {
			container.setVisibility(View.VISIBLE);
			TextView titleTxt = (TextView) container.findViewById(R.id.title);
			ImageView bannerImg = (ImageView) container.findViewById(R.id.banner);
			TextView actionTxt = (TextView) container.findViewById(R.id.action);
			LinearLayout adChoiceCtn = (LinearLayout) container.findViewById(R.id.ad_choices_container);

			// The cover image loads only if the banner view exists. The title, action and ad
			// choices views are used without checks.
			String bannerUrl = nativeAd.getAdCoverImage().getUrl();
			if (bannerImg != null) {
				Glide.with(App.getContext()).load(bannerUrl).into(bannerImg);
			}
			actionTxt.setText(nativeAd.getAdCallToAction());
			titleTxt.setText(nativeAd.getAdBody());
			// Cleared first so the container holds one ad choices view even when reused.
			adChoiceCtn.removeAllViews();
			adChoiceCtn.addView(new AdChoicesView(getContext(), nativeAd, true));
			List<View> clickableViews = new ArrayList<View>();
			clickableViews.add(titleTxt);
			clickableViews.add(bannerImg);
			clickableViews.add(actionTxt);

			nativeAd.registerViewForInteraction(container, clickableViews);
			// Kept invisible until the delayed slide, which moves it 86 px down into place while
			// fading in over 250 ms.
			container.setAlpha(0f);
			container.postDelayed(new Runnable() {

				@Override
				public void run() {
					AnimatorSet aniShowAD = new AnimatorSet();
					aniShowAD.playTogether(
							ObjectAnimator.ofFloat(container, "translationY", -86f, 0f),
							ObjectAnimator.ofFloat(container, "alpha", 0f, 1f));
					aniShowAD.setDuration(250);
					aniShowAD.start();
				}
			}, 350);
		} else {
			container.setVisibility(View.GONE);
		}
		// Removing before posting keeps at most one reload pending, however many toasts are shown.
		_loadAdHandler.removeCallbacks(loadAd);
		_loadAdHandler.postDelayed(loadAd, 5000);
	}

	/**
	 * Inflates a fresh toast layout on each call. The msgToast parameter shadows the field and is
	 * rendered as HTML; duration is passed on unchanged to WindowToast.
	 */
	public void showToastClearRam(WindowToast toastClear, Context context, String msgToast, int duration) {
		View view2 = LayoutInflater.from(context).inflate(R.layout.toast_booter, null);
		View adView = view2.findViewById(R.id.ad_container);
		showNativeAd(adView);
		TextView text = (TextView) view2.findViewById(R.id.content_tv);
		if (text != null) {
			text.setText(Html.fromHtml(msgToast));
		}
		toastClear.setView(view2);
		toastClear.setDuration(duration);
		toastClear.show();
	}

	public boolean isTutorial() {
		// Without a launcher this is false, so animBooster always takes the full, non-tutorial
		// chain.
		if (_launcher != null) {
			return _launcher.isTutorialRunning();
		}
		return false;
	}
}
