/*
 * Shows one page per folder in Launcher.sFolders, each page a FolderCustomizeContent that is
 * inflated and measured before it is added. setup must run first: page counts stay zero without a
 * Launcher, and measuring reaches the launcher through getTabHost. mFoldersPageIndex maps each
 * folder id to its position in the id-sorted folder list and is rebuilt whenever folders are set
 * up, added or removed. getPageTitle sorts the folders the same way to name each tab. Children are
 * stored in reverse page order, and hardware layers and drawing are limited to the visible page
 * range, while a lock flag can turn off touch handling entirely.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;
import com.we.classify.models.ClassifyInfo;

import zalvonor.AppsCustomizeKeyHelper;
import zalvonor.DeviceProfile;
import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.DropTarget;
import zalvonor.FolderInfo;
import zalvonor.LauncherAppState;
import zalvonor.ItemInfo;
import zalvonor.LauncherTransitionListener;
import zalvonor.Logger2;
import zalvonor.ShortcutInfo;
import zalvonor.WidgetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FolderCustomizePagedView extends PagedViewWithDraggableItems
		implements View.OnClickListener, View.OnKeyListener, PagedViewIcon.PressedCallback,
		DragListener, LauncherTransitionListener {
	
	static final int WIDGET_BOUND = 1;
	static final int WIDGET_INFLATED = 2;
	static final int WIDGET_NO_CLEANUP_REQUIRED = -1;
	static final int WIDGET_PRELOAD_PENDING = 0;

	private DragController mDragController;
	private Launcher mLauncher;

	/**
	 * While true, onInterceptTouchEvent and onTouchEvent both return false without passing the
	 * event to the parent class.
	 */
	protected boolean lockTouch = false;
	private int mNumAppsPages;
	private int mContentWidth;
	private int mContentHeight;
	private FolderSmartTab mTabBar;

	private PagedViewIcon mPressedIcon;
	/**
	 * -1 means no saved position; onPageEndMoving resets it to -1 after every page change.
	 */
	private int mSaveInstanceStateItemIndex = -1;

	/**
	 * Folder id to index in the id-sorted folder list. Ids not in the map read as 0 through
	 * getFoldersPageIndex.
	 */
	private final HashMap<Long, Integer> mFoldersPageIndex = new HashMap<Long, Integer>();

	private Runnable mInflateWidgetRunnable = null;
	private Runnable mBindWidgetRunnable = null;
	/**
	 * Starts at -1, the same value as WIDGET_NO_CLEANUP_REQUIRED.
	 */
	int mWidgetCleanupState = -1;
	int mWidgetLoadingId = -1;
	WidgetHelper.CreateWidgetInfo mCreateWidgetInfo = null;

	/**
	 * The pages kept loaded span these two counts plus the current page, so up to 7 pages (see
	 * getAssociatedLowerPageBound).
	 */
	static final int sLookBehindPageCount= 3;
    static final int sLookAheadPageCount= 3;



	public void setLockTouch(boolean lockTouch) {
		this.lockTouch = lockTouch;
	}

	/**
	 * Always returns false, so Back is never consumed by this view.
	 */
	public boolean onBackPressed() {
		boolean result = false;
		return result;
	}

	public boolean onMenuPressed() {
		// mTabBar is read before any check, so setTabBar must have been called before this runs.
		View v = mTabBar.getTabAt(getCurrentPage());
		
		boolean result = false;
		// The current page's tab view goes to the launcher's click handler only when that page is
		// folder content and a launcher is set.
		if (getCurrentPageView() instanceof FolderCustomizeContent) {
			if (mLauncher != null) {
				mLauncher.onClick(v);
				result = true;
			}
		}
		return result;
	}

	public void setTabBar(FolderSmartTab tabBar) {
		mTabBar = tabBar;
	}

	public FolderCustomizePagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFadeInAdjacentScreens = false;
		// Raised to YES only while still AUTO, so a value set explicitly in XML is kept.
		if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
			setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
		mAllowOverScroll = false;
	}

	@Override
	protected void init() {
		super.init();
		mCenterPagesVertically = false;
		mContentIsRefreshable = false;
		setDataIsReady();

		Context context = getContext();
		Resources r = context.getResources();
		// The resource holds a percentage: 50 becomes a threshold of 0.5.
		setDragSlopeThreshold(r
				.getInteger(R.integer.config_appsCustomizeDragSlopeThreshold) / 100f);
	}



	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		final DeviceProfile grid = LauncherAppState.getInstance()
				.getDynamicGrid().getDeviceProfile();
		// The page grid uses the all-apps column and row counts from the device profile.
		mCellCountX = grid.allAppsNumCols;
		mCellCountY = grid.allAppsNumRows;
	}
	
	public int getSaveInstanceStateIndex() {
		return mSaveInstanceStateItemIndex;
	}

	public void restorePageForIndex(int index) {
		// Negative indices are ignored, so the previously stored index survives.
		if (index < 0)
			return;
		mSaveInstanceStateItemIndex = index;
	}

	private void updatePageCounts() {
		if (mLauncher != null) {
			// One page per folder; with no Launcher set the count is zero.
			mNumAppsPages = Launcher.sFolders.size();
		} else {
			mNumAppsPages = 0;
		}
	}

	protected void onDataReady(int width, int height) {

		final LauncherAppState appsState = LauncherAppState.getInstance();

		updatePageCounts();

		// Content size is the measured size minus padding, e.g. 1080 wide with 24 px on each side
		// gives 1032.
		mContentWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		mContentHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom();

		// getTabHost looks the view up through mLauncher, so this needs setup to have run before
		// the first measure.
		boolean wasInAllAppsTransition = getTabHost().isTransitioning();
		invalidatePageData(mCurrentPage, wasInAllAppsTransition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// The measured size is set first so that onDataReady reads these spec sizes through
		// getMeasuredWidth/Height before super.onMeasure runs.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
		onDataReady(widthSpecSize, heightSpecSize);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updatePageCountsAndInvalidateData() {
		updatePageCounts();
		invalidateOnDataChange();
	}

	@Override
	public void onClick(View v) {
		// When we have exited all apps or are in transition, disregard clicks
		if (!mLauncher.isAllAppsVisible()
				|| mLauncher.getWorkspace().isSwitchingState())
			return;

		if (v instanceof PagedViewIcon) {
			// The icon's tag is expected to be a ShortcutInfo; its intent and the info itself go
			// to the launcher.
			final ShortcutInfo appInfo = (ShortcutInfo) v.getTag();

			// Lock the drawable state to pressed until we return to Launcher
			if (mPressedIcon != null) {
				mPressedIcon.lockDrawableState();
			}

			// Start the intent
			mLauncher.startActivitySafely(v, appInfo.intent, appInfo);
		}
	}

	@Override
	protected void invalidatePageData(int currentPageModified,
			boolean immediateAndOnly) {
		super.invalidatePageData(currentPageModified, immediateAndOnly);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return AppsCustomizeKeyHelper.handleAppsCustomizeKeyEvent(v, keyCode,
				event);
	}

	/**
	 * Left empty, so a drag never starts here from touch movement alone.
	 */
	@Override
	protected void determineDraggingStart(MotionEvent ev) {
	}

	private void beginDraggingApplication(View v) {
		mLauncher.getWorkspace().onDragStartedWithItem(v);
		mLauncher.getWorkspace().beginDragShared(v, this);
	}

	@Override
	protected boolean beginDragging(final View v) {
		if (!super.beginDragging(v))
			return false;
		if (v instanceof PagedViewIcon) {
			beginDraggingApplication(v);
		}

		// Go into spring loaded mode once the drag is under way
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLauncher.getDragController().isDragging()) {
					resetDrawableState();
					mLauncher.enterSpringLoadedDragMode();
				}
			}
		}, 150);

		return true;
	}

	private void endDragging(View target, boolean isFlingToDelete,
			boolean success) {
		// Spring-loaded mode is left on a fling, a failed drop, or a drop on anything other than
		// the workspace or a delete target. Screen orientation is unlocked in every case.
		if (isFlingToDelete || !success
				|| (target != mLauncher.getWorkspace()
						&& !(target instanceof DeleteDropTarget))) {
			// Exit spring loaded mode if we have not successfully dropped or
			// have not
			// handled the drop in Workspace
			mLauncher.exitSpringLoadedDragMode();
		}

		mLauncher.unlockScreenOrientation(false);
	}

	@Override
	public View getContent() {
		return null;
	}

	@Override
	public void onLauncherTransitionPrepare(Launcher l, boolean animated,
			boolean toWorkspace) {
	}

	@Override
	public void onLauncherTransitionStart(Launcher l, boolean animated,
			boolean toWorkspace) {
	}

	@Override
	public void onLauncherTransitionStep(Launcher l, float t) {
	}

	@Override
	public void onLauncherTransitionEnd(Launcher l, boolean animated,
			boolean toWorkspace) {
		// When a transition ends anywhere but the workspace, the next frame draws every child.
		mForceDrawAllChildrenNextFrame = !toWorkspace;
	}

	@Override
	public void onDropCompleted(View target, DropTarget.DragObject d,
			boolean isFlingToDelete, boolean success) {
		// Return early and wait for onFlingToDeleteCompleted if this was the
		// result of a fling
		if (!isFlingToDelete) {
			endDragging(target, false, success);

			// Display an error message if the drag failed due to there not
			// being enough space on
			// the target layout we were dropping on.
			if (!success) {
				boolean showOutOfSpaceMessage = false;
				// For a failed drop on the workspace, the item's span is computed for the current
				// screen's cell layout. The message appears only if no free cell region of that
				// span exists there.
				if (target instanceof Workspace) {
					int currentScreen = mLauncher.getCurrentWorkspaceScreen();
					Workspace workspace = (Workspace) target;
					CellLayout layout = (CellLayout) workspace
							.getChildAt(currentScreen);
					ItemInfo itemInfo = (ItemInfo) d.dragInfo;
					if (layout != null) {
						layout.calculateSpans(itemInfo);
						showOutOfSpaceMessage = !layout.findCellForSpan(null,
								itemInfo.spanX, itemInfo.spanY);
					}
				}
				if (showOutOfSpaceMessage) {
					mLauncher.showOutOfSpaceMessage(false);
				}

				// After a failed drop, the drag view's cleanup is not held back for a post-drop
				// animation.
				d.deferDragViewCleanupPostAnimation = false;
			}
		}
	}

	@Override
	public void onFlingToDeleteCompleted() {
		endDragging(null, true, true);
	}

	@Override
	public boolean supportsFlingToDelete() {
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void snapToPage(int whichPage, int delta, int duration) {
		super.snapToPage(whichPage, delta, duration);
	}

	private void setVisibilityOnChildren(ViewGroup layout, int visibility) {
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			layout.getChildAt(i).setVisibility(visibility);
		}
	}

	private void setupPage(FolderCustomizeContent layout) {

		// Children are hidden for the measure pass so the page gets its size without measuring
		// them, then made visible again.
		setVisibilityOnChildren(layout, View.GONE);
		layout.setDragController(mDragController);

		// Force a measure with the children hidden so the page gets its
		// expected width without measuring them
		int widthSpec = MeasureSpec
				.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight,
				MeasureSpec.AT_MOST);
		// A minimum width of the content width keeps the page at least one content area wide even
		// under the AT_MOST spec.
		layout.setMinimumWidth(getPageContentWidth());
		layout.measure(widthSpec, heightSpec);
		setVisibilityOnChildren(layout, View.VISIBLE);
	}

	/**
	 * Only refreshes hardware layers; page and immediate are not read.
	 */
	public void syncAppsPageItems(int page, boolean immediate) {
		enableHwLayersOnVisiblePages();
	}

	@Override
	public void loadAssociatedPages(int page) {
		loadAssociatedPages(page, false);
	}

	@Override
	protected void loadAssociatedPages(int page, boolean immediateAndOnly) {
		super.loadAssociatedPages(page, immediateAndOnly);
	}

	@Override
	public void setCurrentPage(int newCurrentPage) {
		super.setCurrentPage(newCurrentPage);
		// Keeps the tab bar's selection and scroll in step with the page; mTabBar must not be
		// null.
		mTabBar.resetStateTab();
		mTabBar.scrollToTab(newCurrentPage, 0);
	}

	@Override
	public void syncPages() {
	}

	@Override
	protected void invalidatePageData(int currentPage) {
		super.invalidatePageData(currentPage);
	}

	@Override
	public void syncPageItems(int page, boolean immediate) {
		syncAppsPageItems(page, immediate);
	}

	@Override
	public View getPageAt(int index) {
		return this.getChildAt(indexToPage(index));
	}
	
	public int getFoldersPageIndex(long itemId) {
		return mFoldersPageIndex.containsKey(itemId) ? mFoldersPageIndex
				.get(itemId) : 0;
	}

	public View getCurrentPageView() {
		return getPageAt(mCurrentPage);
	}

	// Pages are laid out in reverse child order
	@Override
	protected int indexToPage(int index) {
		// Pages map to children in reverse: with 5 children, page 0 is child 4 and page 4 is child
		// 0.
		return getChildCount() - index - 1;
	}

	@Override
	protected void screenScrolled(int screenCenter) {
		super.screenScrolled(screenCenter);
		enableHwLayersOnVisiblePages();
	}

	private void enableHwLayersOnVisiblePages() {
		final int childCount = getChildCount();

		getVisiblePages(mTempVisiblePagesRange);
		int leftScreen = mTempVisiblePagesRange[0];
		int rightScreen = mTempVisiblePagesRange[1];

		// Stays -1 when only one page exists, so that page gets a layer only if shouldDrawChild
		// accepts it.
		int forceDrawScreen = -1;
		// With one visible page, a neighbour is added so two pages are cached: range [2,2] of 5
		// becomes [2,3]. On the last page, [4,4] becomes [3,4].
		if (leftScreen == rightScreen) {
			// make sure we're caching at least two pages always
			if (rightScreen < childCount - 1) {
				rightScreen = rightScreen + 1;
				forceDrawScreen = rightScreen;
			} else if (leftScreen > 0) {
				leftScreen = leftScreen - 1;
				forceDrawScreen = leftScreen;
			}
		} else {
			forceDrawScreen = leftScreen + 1;
		}

		// Layers are removed from pages leaving the range in a first pass before the second pass
		// creates layers for pages inside it.
		for (int i = 0; i < childCount; i++) {
			final View layout = (View) getPageAt(i);
			if (!(leftScreen <= i && i <= rightScreen && (i == forceDrawScreen
					|| shouldDrawChild(layout)))) {
				layout.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		for (int i = 0; i < childCount; i++) {
			final View layout = (View) getPageAt(i);
			if (leftScreen <= i
					&& i <= rightScreen
					&& (i == forceDrawScreen || shouldDrawChild(layout))) {
				if (layout.getLayerType() != View.LAYER_TYPE_HARDWARE) {
					layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		}
	}

	@Override
	protected void overScroll(float amount) {
		acceleratedOverScroll(amount);
	}

	public int getPageContentWidth() {
		return mContentWidth;
	}

	@Override
	protected void onPageEndMoving() {
		super.onPageEndMoving();

		// We reset the save index when we change pages so that it will be
		// recalculated on next
		// rotation
		mForceDrawAllChildrenNextFrame = true;
		mSaveInstanceStateItemIndex = -1;
	}

	/**
	 * Must be called before any of the folder setup methods, which read mLauncher.
	 */
	public void setup(Launcher launcher, DragController dragController) {
		mLauncher = launcher;
		mDragController = dragController;
	}

	private void invalidateOnDataChange() {
		// Animations are off while all pages are removed and rebuilt, and come back on once the
		// folder pages are in place.
		disablePagedViewAnimations();
		removeAllViews();
		FolderCustomizeContent layout;
		Launcher launcher = mLauncher;
		List<FolderInfo> list_folders = new ArrayList<FolderInfo>(
				Launcher.sFolders.values());
		mFoldersPageIndex.clear();
		// Sorting by folder id gives a stable order, so index i here matches index i in
		// getPageTitle.
		Collections.sort(list_folders, LauncherModel.getFolderIdComparator());
		for (int i = 0; i < list_folders.size(); i++) {
			mFoldersPageIndex.put(list_folders.get(i).id, i);
			layout = (FolderCustomizeContent) FolderCustomizeContent
					.fromXml(launcher);
			setupPage(layout);
			addView(layout, new PagedView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		enablePagedViewAnimations();

		if (mTabBar != null) {
			// The tab bar is re-bound only after the pages exist so it reads the new page count.
			mTabBar.setViewPager(this);
		}
	}

	/**
	 * Recounts the folders and rebuilds every page from scratch.
	 */
	public void setupFolders() {
		updatePageCounts();
		updatePageCountsAndInvalidateData();
	}

	/**
	 * Refreshes the count, the id-to-index map and the tab bar; child views are left as they are.
	 */
	public void removeFolderChange() {
		updatePageCounts();
		updateRemoveFolder();
	}

	@Override
	public int getPageCount() {
		return mNumAppsPages;
	}

	private void updateRemoveFolder() {
		List<FolderInfo> list_folders = new ArrayList<FolderInfo>(
				Launcher.sFolders.values());
		Collections.sort(list_folders, LauncherModel.getFolderIdComparator());
		mFoldersPageIndex.clear();
		for (int i = 0; i < list_folders.size(); i++) {
			mFoldersPageIndex.put(list_folders.get(i).id, i);
		}

		enablePagedViewAnimations();

		if (mTabBar != null) {
			Logger2.d("FolderCustomizePagedView", "updateRemoveFolder: "
					+ mNumAppsPages);
			mTabBar.setViewPager(this);
		}
	}

	/**
	 * Re-indexes all folders and then inserts one new page.
	 */
	public void addFolderChange() {
		updatePageCounts();
		if (Launcher.sFolders.values() != null) {
			List<FolderInfo> list_folders = new ArrayList<FolderInfo>(
					Launcher.sFolders.values());
			Collections.sort(list_folders,
					LauncherModel.getFolderIdComparator());
			mFoldersPageIndex.clear();
			for (int i = 0; i < list_folders.size(); i++) {
				mFoldersPageIndex.put(list_folders.get(i).id, i);
			}
		}
		updateAddFolder();
	}

	private void updateAddFolder() {
		disablePagedViewAnimations();

		FolderCustomizeContent layout;
		layout = (FolderCustomizeContent) FolderCustomizeContent
				.fromXml(mLauncher);
		setupPage(layout);

		// Inserting at child 0 makes the new page the last page, through indexToPage.
		addView(layout, 0, new PagedView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		enablePagedViewAnimations();

		if (mTabBar != null) {
			mTabBar.setViewPager(this);
		}
	}

	private AppsCustomizeTabHost getTabHost() {
		return (AppsCustomizeTabHost) mLauncher
				.findViewById(R.id.apps_customize_pane);
	}

	@Override
	public void iconPressed(PagedViewIcon icon) {
		if (mPressedIcon != null)
			mPressedIcon.resetDrawableState();
		mPressedIcon = icon;
	}

	public void resetDrawableState() {
		if (mPressedIcon != null) {
			mPressedIcon.resetDrawableState();
			mPressedIcon = null;
		}
	}

	/**
	 * The window holds up to 7 pages and is shifted to stay inside 0..count-1. With 10 pages, page
	 * 1 gives bounds 0..6 and page 8 gives 3..9. With 2 pages, page 0 gives 0..1.
	 */
	@Override
	protected int getAssociatedLowerPageBound(int page) {
		int count = getChildCount();
		int windowSize = Math.min(count, sLookBehindPageCount
				+ sLookAheadPageCount + 1);
		int maxPos = Math.min(page - sLookBehindPageCount, count - windowSize);
		return Math.max(maxPos, 0);
	}

	@Override
	protected int getAssociatedUpperPageBound(int page) {
		int count = getChildCount();
		int windowSize = Math.min(count, sLookBehindPageCount
				+ sLookAheadPageCount + 1);
		int minPos = Math.max(page + sLookAheadPageCount, windowSize - 1);
		return Math.min(minPos, count - 1);
	}

	public Launcher getLauncher() {
		return mLauncher;
	}

	@Override
	protected String getCurrentPageDescription() {
		// While scrolling, the destination page is described. Page index 2 of 5 is formatted as 3
		// and 5.
		int page = (mNextPage != -1) ? mNextPage : mCurrentPage;
		int stringId = R.string.apps_customize_folders_scroll_format;
		int count = mNumAppsPages;

		return String.format(getContext().getString(stringId), page + 1, count);
	}

	@Override
	public String getPageTitle(int index) {
		// Sorts the folders again on each call, so titles follow the current contents of sFolders.
		String title = "";
		List<FolderInfo> list_folders = new ArrayList<FolderInfo>(
				Launcher.sFolders.values());
		Collections
				.sort(list_folders, LauncherModel.getFolderIdComparator());
		if (index >= 0 && index < list_folders.size()) {
			FolderInfo folderInfo = list_folders.get(index);

			// Title order: the folder's own title, then the category name when category is
			// nonzero, then the default folder name. An index out of range also gets the default
			// name.
			if (TextUtils.isEmpty(folderInfo.title)) {
				if (folderInfo.category != 0) {
					title = ClassifyInfo.getFolderName(mLauncher,
							folderInfo.category);
				} else {
					title = mLauncher.getString(R.string.folder_name);
				}
			} else {
				title = folderInfo.title.toString();
			}
		} else {
			title = mLauncher.getString(R.string.folder_name);
		}

		return title;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (lockTouch)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lockTouch)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean shouldDrawChild(View child) {
		// A child is drawn only when it is visible and has alpha above zero.
		return child.getAlpha() > 0 && child.getVisibility() == VISIBLE;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int halfScreenSize = getViewportWidth() / 2;

		// Screen centre is the overscroll position plus half the viewport: a 1080 viewport at
		// mOverScrollX 2160 gives 2700.
		int screenCenter = (mOverScrollX + halfScreenSize);
		// Update the page transforms when the screen center has moved
		if (screenCenter != mLastScreenCenter || mForceScreenScrolled) {
			mForceScreenScrolled = false;
			screenScrolled(screenCenter);
			mLastScreenCenter = screenCenter;
		}

		final int pageCount = getChildCount();

		if (pageCount > 0) {
			getVisiblePages(mTempVisiblePagesRange);
			int leftScreen = mTempVisiblePagesRange[0];
			int rightScreen = mTempVisiblePagesRange[1];

			if (leftScreen != -1 && rightScreen != -1) {
				final long drawingTime = getDrawingTime();
				// Clip to the bounds
				canvas.save();
				// Clips to the view's own bounds in scrolled coordinates.
				canvas.clipRect(getScrollX(), getScrollY(), getScrollX()
						+ getRight() - getLeft(), getScrollY() + getBottom()
						- getTop());

				// Draw all the children, leaving the drag view for last
				for (int i = pageCount - 1; i >= 0; i--) {
					View v = getPageAt(i);
					if (v == mDragView)
						continue;
					if (mForceDrawAllChildrenNextFrame
							|| (leftScreen <= i && i <= rightScreen && shouldDrawChild(v))) {
						drawChild(canvas, v, drawingTime);
					}
				}

				// Draw the drag view on top (if there is one)
				if (mDragView != null) {
					drawChild(canvas, mDragView, drawingTime);
				}

				mForceDrawAllChildrenNextFrame = true;
				canvas.restore();
			}

		}
	}
}
