/*
 * Drives the top bar of a paged app screen, which holds three side-by-side tabs: a folder tab
 * strip, a square slot with sort and back icons, and a search bar whose clicks and text go to a
 * search presenter. The first setPagedView call builds these tabs through populateTabStrip, wires
 * their listeners to the presenter, prebuilds the show and hide animator sets and subscribes to
 * page changes. Page scroll events from the paged view are mapped onto its last three pages and
 * turned into horizontal scrolling of this strip. Opening and closing search moves the icons and
 * resizes the search box through the prebuilt sets, while drag callbacks fade the whole bar out
 * and back in.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.launcher.smarttablayout.SmartTabLayout;
import com.we.search.SearchPresenter;
import com.we.search.SearchPresenterImpl;

import zalvonor.AnimatorHelper;
import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.ItemInfo;
import zalvonor.LayoutUtils;
import zalvonor.Logger2;

/**
 * Tab bar of the all apps screen: the folder tab, the sort/back buttons and
 * the search bar, kept in sync with the paged view.
 */
public class AllAppsSmartTab extends SmartTabLayout implements DragController.DragControllerCallbacks {
	/**
	 * Durations in milliseconds: the fast one drives icon slides and scale pops, the medium one
	 * the search box growth and the market icon's return when hiding.
	 */
	private static final int sFastDuration = 150;
	private static final int sMediumDuration = 250;
	/**
	 * Used by the width animators of both sets; a factor of 4 keeps the search box nearly still at
	 * first and changes it mostly near the end.
	 */
	private static final AccelerateInterpolator sAccelerateInterpolator = new AccelerateInterpolator(4f);
	private static final DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();
	private static final AccelerateDecelerateInterpolator sAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	private ImageView backImg;
	private ImageView searchImg;
	private ImageView marketImg;
	private ImageView allAppImg;
	private LayoutInflater mInflater;
	private FolderSmartTab mSmartTabLayout;
	/**
	 * Fades this whole bar's alpha from 1 to 0; started on drag start and reversed on drag end, so
	 * the same object brings the bar back.
	 */
	private ObjectAnimator mDropTargetBarAnim;
	private PagedView mFolderPagedView;
	private Launcher mLauncher;
	private EditText searchText;
	private SearchPresenter presenter;
	private LinearLayout searchController;
	/**
	 * mWidth is the screen width, mHeight the icon size used both as tab height and as square slot
	 * width, mMargin the search bar margin; all are read in onFinishInflate and must be set before
	 * populateTabStrip sizes the tabs.
	 */
	int mWidth;
	int mHeight;
	int mMargin;
	/**
	 * True only when the last onDragStart actually faded the bar, so onDragEnd does not reverse a
	 * fade that never ran, as for folder drags.
	 */
	private boolean mEnableAminOnDragEnd = true;
	/**
	 * When set, the next onDragEnd skips restoring the bar once and clears the flag.
	 */
	private boolean mDeferOnDragEnd = false;
	private AnimatorSet animatorShow;
	private AnimatorSet animatorHide;
	/**
	 * Set by showSearchbar and cleared by hideSearchbar; the delayed show runnable starts
	 * animatorShow only if it is still set, so a hide within 100 ms cancels the pending show.
	 */
	private boolean isAnimatorRunning = false;

	public AllAppsSmartTab(Context context) {
		super(context);
	}

	/**
	 * The context must be a Launcher, or the cast throws. The bar starts disabled, and the
	 * presenter created here later receives clicks, text changes and back presses.
	 */
	public AllAppsSmartTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnabled(false);
		mLauncher = (Launcher) context;
		presenter = new SearchPresenterImpl();
	}

	/**
	 * Never consumes touches, so gestures pass on to other views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Any listener passed in is dropped, so no touch listener can be attached to this bar.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
	}

	/**
	 * Never intercepts, so touches always reach the tab views themselves.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Puts the view on a hardware layer before an alpha animation; the listener added to
	 * mDropTargetBarAnim in onFinishInflate switches it back when that animation ends.
	 */
	private void prepareStartAnimation(View v) {
		v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		v.buildLayer();
	}

	private void setupAnimation(AnimatorSet anim, final View v) {
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				v.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The presenter was registered as a text watcher in populateTabStrip, so it is unhooked
		// from the field and detached here.
		super.onDetachedFromWindow();
		if (searchText != null)
			searchText.removeTextChangedListener(presenter);
		presenter.detach();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Update the minimum width of the tab strip when our own size changes
		if (tabStrip.isIndicatorAlwaysInCenter() && tabStrip.getChildCount() > 0) {
			tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());

			// Drops horizontal padding and stops clipping to it, so tabs can draw right up to the
			// edges while the strip is scrolled.
			ViewCompat.setPaddingRelative(this, 0, getPaddingTop(), 0, getPaddingBottom());
			setClipToPadding(false);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setAlpha(1f);
		// Built once and reused; reverse() in onDragEnd runs it back from the current alpha to 1.
		mDropTargetBarAnim = AnimatorHelper.ofFloat(this, "alpha", new float[] { 1.0f, 0.0f });
		mDropTargetBarAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AllAppsSmartTab.this.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		mInflater = LayoutInflater.from(getContext());
		mWidth = DeviceInfo.getInstance().getWidthScreen();
		mHeight = getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
		mMargin = getResources().getDimensionPixelOffset(R.dimen.apps_customize_search_bar_margin);
	}

	@Override
	public void onDragStart(DragListener source, Object info, int dragAction) {
		// Only ItemInfo payloads are expected; any other type throws ClassCastException. Folder
		// drags leave the bar visible and also disarm the reverse in onDragEnd.
		ItemInfo item = (ItemInfo) info;
		mEnableAminOnDragEnd = false;
		if (item.itemType != LauncherSettings.FavoritesContract.ITEM_TYPE_FOLDER) {
			mEnableAminOnDragEnd = true;
			prepareStartAnimation(this);
			mDropTargetBarAnim.start();
		}
	}

	@Override
	public void onDragEnd() {
		if (!mDeferOnDragEnd) {
			if (mEnableAminOnDragEnd) {
				prepareStartAnimation(this);
				mDropTargetBarAnim.reverse();
			}
		} else {
			mDeferOnDragEnd = false;
		}
	}

	@Override
	protected void populateTabStrip() {
		// Builds exactly three tabs in fixed order; the page listener relies on this count when
		// mapping the last three pages to tabs.
		for (int i = 0; i < 3; i++) {
			View tabView = null;
			LinearLayout.LayoutParams params = null;
			switch (i) {
			case 0:
				tabView = mInflater.inflate(R.layout.folder_customize_tab, null);
				mSmartTabLayout = (FolderSmartTab) tabView.findViewById(R.id.folder_smarttab);
				// Folder tab and search tab each take screen width minus one icon, while the
				// middle slot is one icon square. Example: width 1080 and icon 144 give 936, 144
				// and 936 pixels, so the strip is wider than the screen and is scrolled.
				params = new LinearLayout.LayoutParams(mWidth - mHeight, mHeight);
				break;
			case 1:
				tabView = mInflater.inflate(R.layout.all_apps_sort, null);
				allAppImg = (ImageView) tabView.findViewById(R.id.all_apps_sort_img);
				backImg = (ImageView) tabView.findViewById(R.id.all_apps_back_img);
				params = new LinearLayout.LayoutParams(mHeight, mHeight);
				break;
			case 2:
				tabView = mInflater.inflate(R.layout.apps_customize_searchbar, null);
				searchText = (EditText) tabView.findViewById(R.id.search_edt);
				searchController = (LinearLayout) tabView.findViewById(R.id.search_content);
				marketImg = (ImageView) tabView.findViewById(R.id.market);
				searchImg = (ImageView) tabView.findViewById(R.id.search);
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) searchController.getLayoutParams();
				flp.leftMargin = mMargin;
				flp.rightMargin = mMargin;
				// The search box is narrowed by two icon slots and both margins, leaving room for
				// the sort slot and the market icon. With width 1080, icon 144 and margin 16: 1080
				// - 288 - 32 = 760 wide and 144 - 16 = 128 tall.
				flp.width = mWidth - mHeight * 2 - mMargin * 2;
				flp.height = mHeight - mMargin;
				params = new LinearLayout.LayoutParams(mWidth - mHeight, mHeight);
				break;
			}
			if (tabView == null) {
				throw new IllegalStateException("tabView is null.");
			}
			tabStrip.setGravity(Gravity.LEFT);
			tabStrip.addView(tabView, params);
		}
		// The folder pager may be null here; later folder pagers are bound through
		// notifyDataFolderChanged.
		if (mSmartTabLayout != null) {
			mSmartTabLayout.setViewPager(mFolderPagedView);
		}
		allAppImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sort icon moves the main paged view to page 1, which the page listener then
				// reflects in the strip.
				pagedView.snapToPage(1);
			}
		});
		backImg.setOnClickListener(presenter);
		marketImg.setOnClickListener(presenter);
		searchText.setOnClickListener(presenter);
		searchText.addTextChangedListener(presenter);
		searchImg.setOnClickListener(presenter);
		requestLayout();
		// Both sets are built only after the views above exist, since their animators target those
		// views and the search box's layout params.
		animatorShow();
		animatorHide();
	}

	private void animatorShow() {
		if (animatorShow == null) {
			animatorShow = AnimatorHelper.createAnimatorSet();
		}
		// Show phase: the sort icon slides one slot left, the market icon one slot right, the back
		// icon returns to 0 from the -mHeight start set in onAnimationStart, and the search box
		// grows into the freed space.
		ObjectAnimator animator1 = AnimatorHelper.ofPropertyValuesHolder(allAppImg, PropertyValuesHolder.ofFloat("translationX", -mHeight));
		animator1.setDuration(sFastDuration);
		animator1.setInterpolator(sAccelerateDecelerateInterpolator);
		ObjectAnimator animator2 = AnimatorHelper.ofPropertyValuesHolder(backImg, PropertyValuesHolder.ofFloat("translationX", 0));
		animator2.setDuration(sFastDuration);
		animator2.setInterpolator(sDecelerateInterpolator);
		ObjectAnimator animator3 = AnimatorHelper.ofPropertyValuesHolder(marketImg, PropertyValuesHolder.ofFloat("translationX", mHeight));
		animator3.setDuration(sFastDuration);
		animator3.setInterpolator(sDecelerateInterpolator);

		int width = mWidth - mHeight * 2 - mMargin * 2;
		// Animates a width rather than a view property: each frame writes the value into the
		// shared layout params and requests layout. With the numbers above it runs from 760 to 888
		// (760 + 144 - 16).
		ValueAnimator realShowAnimator = AnimatorHelper.ofFloat(searchController, new float[] { (width), (width + mHeight - mMargin) });
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchController.getLayoutParams();
		realShowAnimator.setDuration(sMediumDuration);
		realShowAnimator.setInterpolator(sAccelerateInterpolator);
		realShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.width = ((Float) animation.getAnimatedValue()).intValue();
				searchController.requestLayout();
			}
		});

		// Sort and market icons start at once; the back icon and the width growth follow 50 ms
		// later.
		animatorShow.play(animator1).after(0);
		animatorShow.play(animator3).after(0);
		animatorShow.play(animator2).after(50);
		animatorShow.play(realShowAnimator).after(50);
		animatorShow.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				allAppImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				backImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				searchController.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				// The back icon is made visible and placed one slot left before its slide, so it
				// enters from the left each time.
				backImg.setVisibility(View.VISIBLE);
				backImg.setTranslationX(-mHeight);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				allAppImg.setLayerType(View.LAYER_TYPE_NONE, null);
				backImg.setLayerType(View.LAYER_TYPE_NONE, null);
				searchController.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
	}

	private void animatorHide() {
		if (animatorHide == null) {
			animatorHide = AnimatorHelper.createAnimatorSet();
		}
		// Hide phase mirrors show: sort and market icons return to 0, the back icon leaves to
		// -mHeight, and the box shrinks from 888 back to 760 in the example. The back icon stays
		// VISIBLE; only the non-animated branch of hideSearchbar sets it GONE.
		ObjectAnimator animator1 = AnimatorHelper.ofPropertyValuesHolder(allAppImg, PropertyValuesHolder.ofFloat("translationX", 0));
		animator1.setDuration(sFastDuration);
		animator1.setInterpolator(sAccelerateDecelerateInterpolator);
		ObjectAnimator animator2 = AnimatorHelper.ofPropertyValuesHolder(backImg, PropertyValuesHolder.ofFloat("translationX", -mHeight));
		animator2.setDuration(sFastDuration);
		animator2.setInterpolator(sDecelerateInterpolator);
		ObjectAnimator animator3 = AnimatorHelper.ofPropertyValuesHolder(marketImg, PropertyValuesHolder.ofFloat("translationX", 0));
		animator3.setDuration(sMediumDuration);
		animator3.setInterpolator(sDecelerateInterpolator);

		int itemWidth = mWidth - mHeight * 2 - mMargin * 2;
		ValueAnimator realHideAnimator = AnimatorHelper.ofFloat(searchController, new float[] { (itemWidth + mHeight - mMargin), (itemWidth) });
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchController.getLayoutParams();
		realHideAnimator.setDuration(sFastDuration);
		realHideAnimator.setInterpolator(sAccelerateInterpolator);
		realHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.width = ((Float) animation.getAnimatedValue()).intValue();
				searchController.requestLayout();
			}
		});

		// Staggered starts: box and sort icon at 50 ms, back icon at 100 ms, market icon last at
		// 150 ms with the longer duration.
		animatorHide.play(animator1).after(50);
		animatorHide.play(animator3).after(150);
		animatorHide.play(animator2).after(100);
		animatorHide.play(realHideAnimator).after(50);
		animatorHide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				allAppImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				backImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				searchController.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				allAppImg.setLayerType(View.LAYER_TYPE_NONE, null);
				backImg.setLayerType(View.LAYER_TYPE_NONE, null);
				searchController.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
	}

	/**
	 * Pops the search icon from zero to full size over 150 ms; the drawable is swapped at 75 ms,
	 * half way, while the icon is still small.
	 */
	public void showClearSearch() {
		AnimatorSet animator = AnimatorHelper.createAnimatorSet();
		ObjectAnimator scaleX = AnimatorHelper.ofPropertyValuesHolder(searchImg, PropertyValuesHolder.ofFloat("scaleX", 0, 1));
		scaleX.setDuration(sFastDuration);
		ObjectAnimator scaleY = AnimatorHelper.ofPropertyValuesHolder(searchImg, PropertyValuesHolder.ofFloat("scaleY", 0, 1));
		scaleY.setDuration(sFastDuration);
		animator.play(scaleX);
		animator.play(scaleY);
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				searchImg.setImageResource(R.drawable.ic_clear_search_selector);				
			}
		}, 75);
		
		animator.start();
	}

	/**
	 * Same pop as showClearSearch, with the same 0 to 1 scale; only the drawable set at 75 ms
	 * differs.
	 */
	public void hideClearSearch() {
		AnimatorSet animator = AnimatorHelper.createAnimatorSet();
		ObjectAnimator scaleX = AnimatorHelper.ofPropertyValuesHolder(searchImg, PropertyValuesHolder.ofFloat("scaleX", 0, 1));
		scaleX.setDuration(sFastDuration);
		ObjectAnimator scaleY = AnimatorHelper.ofPropertyValuesHolder(searchImg, PropertyValuesHolder.ofFloat("scaleY", 0, 1));
		scaleY.setDuration(sFastDuration);
		animator.play(scaleX);
		animator.play(scaleY);
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				searchImg.setImageResource(R.drawable.search_magnifier);
			}
		}, 75);
		animator.start();
	}
	
	@Override
	public View getTabAt(int position) {
		return mSmartTabLayout.getTabAt(position);
	}

	/**
	 * Only the first call builds the strip and subscribes to page changes; later calls rebind the
	 * folder tab to the new folder pager and ignore the main pager argument.
	 */
	public void setPagedView(PagedView pagedView, PagedView folderPagedView) {
		if (this.pagedView == null) {
			tabStrip.removeAllViews();
			this.pagedView = pagedView;
			this.mFolderPagedView = folderPagedView;
			this.pagedView.addOnPageChangeListener(new TabPageChangeListener());
			populateTabStrip();
		} else {
			notifyDataFolderChanged(folderPagedView);
		}
	}

	public void notifyDataFolderChanged(PagedView folderPagedView) {
		if (mSmartTabLayout != null) {
			mSmartTabLayout.setViewPager(folderPagedView);
		}
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public void scrollBy(int x, int y) {
		// Offsets from the last computed scroll target rather than from the current scroll
		// position.
		scrollTo(mUnboundedScrollX + x, y);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * Last scroll position computed by scrollToTab; scrollBy adds to it.
	 */
	int mUnboundedScrollX = 0;

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void scrollToTab(int tabIndex, float positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Indexes outside the strip return without scrolling.
		if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
			return;
		}

		final boolean isLayoutRtl = LayoutUtils.isLayoutRtl(this);

		View selectedChild = tabStrip.getChildAt(tabIndex);
		// getChildAt returns null past the last tab; extraOffset then keeps the selected tab's own
		// width plus both margins.
		View selectedChild2 = tabStrip.getChildAt(tabIndex + 1);

		int extraOffset = (int) ((LayoutUtils.getWidth(selectedChild) + LayoutUtils.getMarginHorizontally(selectedChild)) * positionOffset);

		if ((selectedChild2 != null)) {
			// When a following tab exists, the fraction is applied to that tab's width and start
			// margin. Example: offset 0.5 toward a 144 px tab with no margin gives 72.
			extraOffset = Math.round(positionOffset * (LayoutUtils.getWidth(selectedChild2) + LayoutUtils.getMarginStart(selectedChild2)));
		}

		View firstTab = tabStrip.getChildAt(0);
		// Since -0.0f equals 0.0f, an offset of exactly zero also skips scrolling and leaves the
		// strip where it was; scrollToTab(int) handles tab 0 separately.
		if (positionOffset <= -0.0f) { // no scrolling for non-positive offsets
		} else {
			if (isLayoutRtl) {
				int firtWidth = LayoutUtils.getWidth(firstTab) + LayoutUtils.getMarginEnd(firstTab);
				int lastWidth = LayoutUtils.getWidth(selectedChild) + LayoutUtils.getMarginEnd(selectedChild);
				// Right to left, the target is measured from the selected tab's end back by
				// extraOffset, then shifted by half the width difference between the first and the
				// selected tab.
				mUnboundedScrollX = LayoutUtils.getEnd(selectedChild) - LayoutUtils.getMarginEnd(selectedChild) - extraOffset;
				mUnboundedScrollX -= (firtWidth - lastWidth) / 2;
			} else {
				// Left to right, the target is the first tab's start plus extraOffset, so tabIndex
				// only chooses whose width feeds extraOffset.
				mUnboundedScrollX = LayoutUtils.getStart(firstTab) + LayoutUtils.getMarginStart(firstTab);
				mUnboundedScrollX = mUnboundedScrollX + extraOffset;

				Logger2.d("AllAppsSmartTab", "scrollToTab: " + mUnboundedScrollX);
			}
			scrollTo(mUnboundedScrollX, 0);
		}
	}

	public void showSearchbar() {
		// Focuses the field and opens the keyboard at once, but starts animatorShow 100 ms later
		// and only if hideSearchbar has not run in between.
		searchText.setCursorVisible(true);
		searchText.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(searchText, 0);
		isAnimatorRunning = true;
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAnimatorRunning) {
					isAnimatorRunning = false;
					if (animatorShow != null)
						animatorShow.start();
				}
			}
		}, 100);
	}

	public void hideSearchbar(boolean isAnimator) {
		// Clearing the flag first cancels a pending delayed show. The null checks below allow a
		// call before the tabs are built.
		isAnimatorRunning = false;
		if (searchText != null) {
			InputMethodManager inputMgr = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	        searchText.setCursorVisible(false);
	        // Non-empty text means the clear icon may be showing, so the magnifier is restored
	        // before the text is cleared.
	        if (!TextUtils.isEmpty(searchText.getText().toString()))
	        	searchImg.setImageResource(R.drawable.search_magnifier);
	        searchText.setText("");
	        searchText.setHint(R.string.apps_customize_search_hint);
	        searchText.clearFocus();
		}
		if (isAnimator) {
			// The runnable is run directly, so the hide set starts at once on the calling thread.
			new Runnable() {

				@Override
				public void run() {
					if (animatorHide != null)
						animatorHide.start();

				}
			}.run();
		} else {
			// Without animation the views jump to the state the hide set ends in, except that the
			// back icon is also removed from layout; the box goes back to its base width, 760 in
			// the example.
			if (backImg != null) {
				backImg.setVisibility(View.GONE);
			 	backImg.setTranslationX(-mHeight);
			}
			if (searchController != null) {
				int width = mWidth - mHeight * 2 - mMargin * 2;
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchController.getLayoutParams();
				params.width = width;
				searchController.requestLayout();
			}
			if (marketImg != null) {
				marketImg.setVisibility(View.VISIBLE);
				marketImg.setTranslationX(0);
			}
			if (allAppImg != null) {
				allAppImg.setVisibility(View.VISIBLE);
				allAppImg.setTranslationX(0);
			}
		}
	}

	public void resetStateTab() {
		if (mSmartTabLayout != null)
			mSmartTabLayout.resetStateTab();
	}

	public void clearSeach() {
		// The presenter is attached as a text watcher, so it sees this change as well.
		searchText.setText("");
	}

	/**
	 * Maps pager positions onto this bar's three tabs as the pager's last three pages: tab =
	 * position - (pageCount - 3). Example: 5 pages and position 3 give tab 1.
	 */
	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		private TabPageChangeListener() {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			// Pages before the last three give a negative index; the strip is then pinned at tab 0
			// and the outside listener is not told.
			int newPosition = position - (pagedView.getPageCount() - 3);
			if ((tabStripChildCount != 0) && (newPosition >= 0) && (newPosition < tabStripChildCount)) {
				tabStrip.onViewPagerPageChanged(newPosition, positionOffset);
				scrollToTab(newPosition, positionOffset);
				if (viewPagerPageChangeListener != null) {
					viewPagerPageChangeListener.onPageScrolled(newPosition, positionOffset, positionOffsetPixels);
				}
			} else if (newPosition < 0) {
				scrollToTab(0, 0.f);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Remembered so onPageSelected knows whether the pager is still moving.
			scrollState = state;

			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}

			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// On settling, snaps the strip to the current page's tab, clamped to 0 for earlier
				// pages.
				int tabIndex = Math.max(0, pagedView.getCurrentPage() - (pagedView.getPageCount() - 3));
				tabStrip.onViewPagerPageChanged(tabIndex, 0.0f);
				scrollToTab(tabIndex, 0.0f);
			}

		}

		@Override
		public void onPageSelected(int newPosition) {
			int tabStripChildCount = tabStrip.getChildCount();
			// Clamped to 0, so any earlier page selects tab 0. Selection flags are updated at
			// once, but the strip only jumps when idle; while scrolling, onPageScrolled moves it.
			newPosition = Math.max(0, newPosition - (pagedView.getPageCount() - 3));
			if ((tabStripChildCount == 0) || (newPosition < 0) || (newPosition >= tabStripChildCount)) {
				return;
			}
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(newPosition, 0.f);
				scrollToTab(newPosition, 0.f);
			}
			tabStripChildCount = tabStrip.getChildCount();

			for (int i = 0; i < tabStripChildCount; i++) {
				tabStrip.getChildAt(i).setSelected(newPosition == i);
			}

			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(newPosition);
			}

		}
	}

	/**
	 * Lets the search presenter handle the back key.
	 */
	public boolean onBackPressed() {
		return presenter.back();
	}

	/**
	 * Always reports the menu key as consumed.
	 */
	public boolean onMenuPressed() {
		return true;
	}

	public void scrollToTab(final int position) {
		// scrollToTab with a zero offset never scrolls, so tab 0 is reached by resetting the
		// scroll to the origin 150 ms later; other positions get no reset.
		scrollToTab(position, 0.f);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (position == 0)
					scrollTo(0, 0);
			}
		}, 150);
	}
}
