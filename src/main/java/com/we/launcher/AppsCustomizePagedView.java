/*
 * Hosts the app drawer as a horizontally paged view of two or three pages: an all-apps panel, an
 * optional folder panel that pages through folders on its own, and a transparent page through
 * which the home screen shows. invalidateOnDataChange adds the pages in that child order and
 * getPageAt reverses it, so page index 0 is the transparent page and mNumAppsPages - 1 is the
 * all-apps page. The folder page exists only while the folder panel has pages. Every onMeasure
 * rebuilds the pages through onDataReady, and screenScrolled fades and scales the workspace,
 * hotseat, page indicator, search bar and background against the transparent page. The class also
 * runs folder rename and sort, starts drags from app icons in spring-loaded mode, and frees
 * preloaded widget state after failed drops; setup must run before any path that touches the
 * launcher.
 */
package com.we.launcher;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.AnimatorHelper;
import zalvonor.DeviceProfile;
import zalvonor.DragController;
import zalvonor.DragListener;
import zalvonor.DropTarget;
import zalvonor.FolderInfo;
import zalvonor.ItemInfo;
import zalvonor.AppsCustomizeKeyHelper;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.LauncherTransitionListener;
import zalvonor.Logger2;
import zalvonor.ShortcutInfo;
import zalvonor.WidgetHelper;
import zalvonor.WidgetPage;

import java.util.ArrayList;

/**
 * Receives clicks, keys, menu item clicks, icon presses, drag callbacks and launcher transition
 * events, and routes most of them to the all-apps panel, the folder pager or the launcher held in
 * mLauncher.
 */
public class AppsCustomizePagedView
        extends PagedViewWithDraggableItems
        implements
        View.OnClickListener,
        View.OnKeyListener,
        AdapterView.OnItemClickListener,
        PagedViewIcon.PressedCallback,
        DragController.DragControllerCallbacks,
        DragListener,
        LauncherTransitionListener {
    /**
     * Sentinel id passed to setCurrentPage and getFoldersPageIndex to select all apps instead of a
     * folder id.
     */
    public static final int ALL_APPS_INDEX = -1;
    /**
     * Positions in the folder menu adapter as onItemClick handles them: 0 renames, 1 sorts
     * alphabetically, 2 sorts by use.
     */
    public static final int MENU_RENAME = 0;
    public static final int MENU_SORT_ALPHABETICAL = 1;
    public static final int MENU_SORT_MOST_USED = 2;
    /**
     * Page count without folders, meaning the all-apps and transparent pages; updatePageCounts
     * adds one when the folder pager has pages.
     */
    private static final int NUMBER_PAGE_COUNT = 2;
    // Refs
    private final LayoutInflater mLayoutInflater;
    /**
     * Set only by setup and null until then, so onClick, onMeasure through getTabHost and the drag
     * paths need setup to have run.
     */
    private Launcher mLauncher;
    private DragController mDragController;
    // UI elmenents
    private AllAppsView mAllAppsPanel;
    /**
     * Page holding the folder tab bar, tab strip, folder pager and rename view, all found by id in
     * the constructor.
     */
    private LinearLayout mFolderContent;
    /**
     * Page with no content of its own; scrolling toward it brings the workspace back in, see
     * screenScrolled.
     */
    private LinearLayout mTransparentPanel;
    private FolderCustomizePagedView mFolderPanel;
    private FolderRenameView mFolderRenameView;
    private FolderSmartTab mFolderSmartTab;
    private FrameLayout mTabContent;
    private FrameLayout mFolderTabBar;
    private ImageView mFolderAllApps;
    private PagedViewIcon mPressedIcon;
    private static float CAMERA_DISTANCE = -6500;
    private static float TRANSITION_SCALE_FACTOR = 0.85f;
    public static boolean DISABLE_ALL_APPS = true;
    private ImageView mBackground;
    /**
     * Maps scroll progress to depth for the page scale in screenScrolled.
     */
    Workspace.ZInterpolator mZInterpolator = new Workspace.ZInterpolator(0.5f);
    private AccelerateInterpolator mAlphaInterpolator = new AccelerateInterpolator(0.9f);
    private DecelerateInterpolator mLeftScreenAlphaInterpolator = new DecelerateInterpolator(4);

    // Totals
    private int mNumAppsPages;
    /**
     * Measured size minus padding, set in onDataReady and used as the AT_MOST bound when measuring
     * pages.
     */
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Look-behind and look-ahead sizes of the associated page window; with 2 and 2 the window
     * spans at most 5 pages.
     */
    static final int sLookBehindPageCount = 2;
    static final int sLookAheadPageCount = 2;

    /**
     * Whether onDragEnd reverses the tab bar fade; onDragStart sets it only for drags starting on
     * page 1, and it is true initially.
     */
    private boolean mEnableAminOnDragEnd = true;
    /**
     * When set, the next onDragEnd is skipped once and the flag is cleared.
     */
    private boolean mDeferOnDragEnd = false;
    /**
     * While true, touch events reaching this view and the folder pager are not handled; set during
     * folder rename.
     */
    protected boolean lockTouch = false;
    /**
     * Fades the folder tab bar alpha from 1 to 0 at drag start and is reversed at drag end.
     */
    private ObjectAnimator mDropTargetBarAnim;
    protected boolean isFolderRename = false;

    /**
     * Saved item index from restorePageForIndex; -1 means none, and onPageEndMoving clears it
     * after any page change.
     */
    private int mSaveInstanceStateItemIndex = -1;

    /**
     * Inflates all three page views without attaching them; they become children only when
     * invalidateOnDataChange runs during measuring.
     */
    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLayoutInflater = LayoutInflater.from(context);

        mWidgetSpacingLayout = new PagedViewCellLayout(getContext());

        mFadeInAdjacentScreens = false;

        // Raises accessibility importance only when it is left at the automatic default, so an
        // explicit setting is kept.
        if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        mAllowOverScroll = false;

        mAllAppsPanel =
                (AllAppsView) mLayoutInflater.inflate(R.layout.module_all_apps, this, false);
        mFolderContent =
                (LinearLayout) mLayoutInflater.inflate(R.layout.module_folder_panel, this, false);
        mFolderTabBar = (FrameLayout) mFolderContent.findViewById(R.id.folder_tabbar);
        mFolderPanel =
                (FolderCustomizePagedView) mFolderContent.findViewById(R.id.folder_customize_content);
        mFolderSmartTab = (FolderSmartTab) mFolderContent.findViewById(R.id.folder_smarttab);
        mTabContent = (FrameLayout) mFolderContent.findViewById(R.id.tab_content);
        mFolderAllApps = (ImageView) mFolderContent.findViewById(R.id.folder_allapps);

        mFolderPanel.setTabBar(mFolderSmartTab);
        mFolderAllApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the all-apps page when the folder page exists, because getPageAt
                // reverses the child order.
                snapToPage(2);
                LaunchStats.record(LaunchStats.LOG_TAG_FOLDER_DRAWER_TAB);
            }
        });
        mFolderRenameView = (FolderRenameView) mFolderContent.findViewById(R.id.folder_rename_content);
        mDropTargetBarAnim = AnimatorHelper.ofFloat(mFolderTabBar, "alpha", new float[]{1f, 0f});

        mTransparentPanel =
                (LinearLayout) mLayoutInflater.inflate(R.layout.module_transparent, this, false);
    }

    /**
     * Locks or unlocks touch on this view and the folder pager together.
     */
    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
        mFolderPanel.setLockTouch(lockTouch);
    }

    /**
     * The all-apps panel gets the back key first, and folder rename is ended only if the panel did
     * not consume it; returns whether either handled it.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mAllAppsPanel.onBackPressed()) {
            result = true;
        } else {
            result = exitRenameState();
        }
        return result;
    }

    /**
     * Ends folder rename only when renaming is active, the folder page is current and the inner
     * page is a folder; otherwise returns false so back handling can go on.
     */
    public boolean exitRenameState() {
        if (isFolderRename && mCurrentPage == 1) {
            View content = mFolderPanel.getCurrentPageView();
            if (content instanceof FolderCustomizeContent) {
                mFolderRenameView.onBackPressed();

                // update the title on the folder's tab
                View tab = mFolderSmartTab.getTabAt(mFolderPanel.getCurrentPage());
                if (tab instanceof TextView) {
                    String title = ((FolderInfo) ((FolderCustomizeContent) content).getInfo()).title.toString();
                    // An empty folder title shows the hint string on the tab instead, for example
                    // when a folder is renamed to blank text.
                    if (TextUtils.isEmpty(title)) {
                        title = getResources().getString(R.string.folder_hint_text);
                    }
                    ((TextView) tab).setText(title);
                    // Scrolls the tab strip back to the current folder's tab after its text
                    // changes.
                    mFolderSmartTab.scrollToTab(mFolderPanel.getCurrentPage(), 0);
                }
                setVisibilityRenameFolder(View.INVISIBLE);

                // Rename state is cleared and touch unlocked only after the rename view is hidden.
                isFolderRename = false;
                setLockTouch(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while the folder page is current and returns the folder pager's result; a handled
     * menu press also closes an open rename view.
     */
    public boolean onMenuPressed() {
        boolean result = false;
        if (getCurrentPageView() == mFolderContent) {
            result = mFolderPanel.onMenuPressed();
            if (result && mFolderRenameView.getVisibility() == View.VISIBLE) {
                exitRenameState();
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int pos, long id) {
        if (mCurrentPage == 1) {
            View content = mFolderPanel.getCurrentPageView();
            if (content instanceof FolderCustomizeContent) {
                FolderCustomizeContent folder = ((FolderCustomizeContent) content);
                switch (pos) {
                    case MENU_RENAME: {
                        // Rename locks touch so swipes cannot leave the folder while its name is
                        // being edited.
                        isFolderRename = true;
                        setVisibilityRenameFolder(folder, View.VISIBLE);
                        setLockTouch(true);
                    }
                        break;
                    case MENU_SORT_ALPHABETICAL: {
                        folder.sort(LauncherSettings.Sort.Alphabetical);
                    }
                        break;
                    case MENU_SORT_MOST_USED: {
                        folder.sort(LauncherSettings.Sort.MostUsed);
                    }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void setBackgroundView(ImageView background) {
        mBackground = background;
    }

    /**
     * Points the rename view at the given folder before its visibility changes.
     */
    public void setVisibilityRenameFolder(FolderCustomizeContent folder, int visibility) {
        mFolderRenameView.setFolder(folder);
        setVisibilityRenameFolder(visibility);
    }

    /**
     * Casts the folder pager's current page to FolderCustomizeContent, so that page must be a
     * folder when this is called. VISIBLE hides the tab content and marks the folder as renaming;
     * any other value shows the tab content and clears the mark.
     */
    public void setVisibilityRenameFolder(int visibility) {
        mFolderRenameView.setVisibility(visibility);
        FolderCustomizeContent content =
                (FolderCustomizeContent) mFolderPanel.getCurrentPageView();
        if (visibility == View.VISIBLE) {
            mTabContent.setVisibility(View.INVISIBLE);
            content.setRenameState(true);
        } else {
            mTabContent.setVisibility(View.VISIBLE);
            content.setRenameState(false);
        }
    }

    // Working variables
    static final int WIDGET_NO_CLEANUP_REQUIRED = -1;
    /**
     * Preload states read by cleanupWidgetPreloading: runnables pending, then widget id allocated,
     * then widget view inflated.
     */
    static final int WIDGET_PRELOAD_PENDING = 0;
    static final int WIDGET_BOUND = 1;
    static final int WIDGET_INFLATED = 2;
    // Pending runnables of the widget preloading.
    private Runnable mInflateWidgetRunnable = null;
    private Runnable mBindWidgetRunnable = null;

    // State of the widget being preloaded, cleaned up after the drop.
    int mWidgetCleanupState = WIDGET_NO_CLEANUP_REQUIRED;
    /**
     * Widget id allocated while preloading, -1 when none; it is deleted from the widget host when
     * a drop fails.
     */
    int mWidgetLoadingId = -1;
    WidgetHelper.CreateWidgetInfo mCreateWidgetInfo = null;
    private PagedViewCellLayout mWidgetSpacingLayout;
    private Rect mTmpRect = new Rect();

    /**
     * Starts on page 1 and marks the data ready. The drag slope resource is a percentage turned
     * into a fraction, for example 60 becomes 0.6.
     */
    @Override
    protected void init() {
        super.init();
        mCenterPagesVertically = false;

        mContentIsRefreshable = false;

        mCurrentPage = 1;

        setDataIsReady();
        setDragSlopeThreshold(getContext().getResources().getInteger(
                R.integer.config_appsCustomizeDragSlopeThreshold) / 100f);
    }

    /**
     * The all-apps cell grid size comes from the current device profile and is read once after
     * inflation.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();

        mCellCountX = grid.allAppsNumCols;
        mCellCountY = grid.allAppsNumRows;
    }

    /**
     * Returns -1 when nothing is saved or after the page has changed.
     */
    public int getSaveInstanceStateIndex() {
        return mSaveInstanceStateItemIndex;
    }

    /**
     * Negative indices are ignored, so any earlier saved index is kept.
     */
    public void restorePageForIndex(int index) {
        if (index >= 0) {
            mSaveInstanceStateItemIndex = index;
        }
    }

    /**
     * Two pages, or three when the folder pager already has pages; with no folders that is the
     * all-apps page plus the transparent page.
     */
    private void updatePageCounts() {
        mNumAppsPages = NUMBER_PAGE_COUNT;
        if (mFolderPanel != null && mFolderPanel.getPageCount() > 0) {
            mNumAppsPages = NUMBER_PAGE_COUNT + 1;
        }
    }

    /**
     * Runs on every measure: pads the spacing layout, rebuilds the page children, then measures
     * the spacing layout within the content area. Content size is read from getMeasuredWidth and
     * getMeasuredHeight, so onMeasure must set the measured dimension first.
     */
    protected void onDataReady(int widthMeasureSpec, int heightMeasureSpec) {
        LauncherAppState.getInstance();
        mWidgetSpacingLayout.setPadding(mPageLayoutPaddingLeft, mPageLayoutPaddingTop,
                mPageLayoutPaddingRight, mPageLayoutPaddingBottom);
        updatePageCountsAndInvalidateData();

        // Force a measure to update recalculate the gaps
        int widthSpecSize, heightSpecSize;
        mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        widthSpecSize = mContentWidth;
        heightSpecSize = mContentHeight;
        int widthSpecMode = MeasureSpec.AT_MOST;
        int heightSpecMode = MeasureSpec.AT_MOST;

        widthSpecSize = MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode);
        heightSpecSize = MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode);

        mWidgetSpacingLayout.measure(widthSpecSize, heightSpecSize);
        // While the tab host is transitioning, page data is invalidated immediately and only for
        // the current page.
        boolean remeasureApps = getTabHost().isTransitioning();

        invalidatePageData(mCurrentPage, remeasureApps);
    }

    /**
     * Sets the measured size before onDataReady so it reads the new dimensions, then lets the
     * superclass measure the rebuilt pages.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        onDataReady(width, height);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updatePageCountsAndInvalidateData() {
        updatePageCounts();
        invalidateOnDataChange();
    }

    /**
     * Clicks are ignored unless all apps is visible and the workspace is not switching state. An
     * icon click locks the pressed icon's drawable state and launches the intent of the
     * ShortcutInfo in the icon's tag.
     */
    @Override
    public void onClick(View v) {
        Logger2.d("AppsCustomizePagedView", "onClick: " + v);
        // When we have exited all apps or are in transition, disregard
        // clicks
        if (!mLauncher.isAllAppsVisible() ||
                mLauncher.getWorkspace().isSwitchingState()) {
            return;
        }

        if (v instanceof PagedViewIcon) {
            // Animate some feedback to the click
            final ShortcutInfo appInfo = (ShortcutInfo) v.getTag();
            if (mPressedIcon != null) {
                mPressedIcon.lockDrawableState();
            }

            mLauncher.startActivitySafely(v, appInfo.intent, appInfo);
        }
    }

    @Override
    protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        super.invalidatePageData(currentPage, immediateAndOnly);
    }

    /**
     * Key handling is left entirely to the key helper.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return AppsCustomizeKeyHelper.handleAppsCustomizeKeyEvent(v, keyCode, event);
    }

    /**
     * Overridden empty, so the base class's drag detection does not run for this view.
     */
    @Override
    protected void determineDraggingStart(android.view.MotionEvent ev) {
    }

    /**
     * Drags an app icon by handing it to the workspace, which runs the shared drag with this view
     * as the source.
     */
    private void beginDraggingApplication(View v) {
        mLauncher.getWorkspace().onDragStartedWithItem(v);
        mLauncher.getWorkspace().beginDragShared(v, this);
    }

    /**
     * Frees what a widget preload left behind, according to mWidgetCleanupState, unless the widget
     * was added. The create info is captured before it is nulled so the inflated case can still
     * remove its bound view from the drag layer. Every call ends with all preload fields reset.
     */
    private void cleanupWidgetPreloading(boolean widgetWasAddedSuccessfully) {
        if (!widgetWasAddedSuccessfully) {
            WidgetHelper.CreateWidgetInfo createWidgetInfo = mCreateWidgetInfo;
            mCreateWidgetInfo = null;
            if (mWidgetCleanupState == WIDGET_PRELOAD_PENDING) {
                // Always remove the pending runnables
                removeCallbacks(mBindWidgetRunnable);
                removeCallbacks(mInflateWidgetRunnable);

            } else if (mWidgetCleanupState == WIDGET_BOUND) {
                // Delete the widget id which was allocated
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }

                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == WIDGET_INFLATED) {
                // Delete the widget id which was allocated
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }

                // We have to remove the view in the DragLayer in case
                // it has already been added.
                AppWidgetHostView widgetView = createWidgetInfo.boundWidget;
                mLauncher.getDragLayer().removeView(widgetView);
            }
        }
        mWidgetCleanupState = WIDGET_NO_CLEANUP_REQUIRED;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
    }

    /**
     * Returns false when the superclass refuses the drag. After 150 ms, if a drag is still active,
     * the pressed icon is reset and spring-loaded mode is entered; a drag that ended within that
     * time never enters it.
     */
    @Override
    protected boolean beginDragging(final View v) {
        if (!super.beginDragging(v)) {
            return false;
        }

        if (v instanceof PagedViewIcon) {
            beginDraggingApplication(v);
        }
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

    /**
     * Leaves spring-loaded mode in every case except a failed drop to another window whose target
     * is the workspace or a delete target. Screen orientation is unlocked in all cases.
     */
    private void endDragging(View target, boolean success,
                             boolean droppedToOtherWindow) {
        if (success
                || !droppedToOtherWindow
                || (target != mLauncher.getWorkspace() && !(target instanceof DeleteDropTarget))) {
            mLauncher.exitSpringLoadedDragMode();
        }
        mLauncher.unlockScreenOrientation(false);
    }

    @Override
    public View getContent() {
        return getCurrentPageView();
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

    /**
     * Forces all children to draw on the next frame after a transition away from the workspace.
     */
    @Override
    public void onLauncherTransitionEnd(Launcher l, boolean animated,
                                        boolean toWorkspace) {
        mForceDrawAllChildrenNextFrame = !toWorkspace;
    }

    /**
     * Handles only failed drops. For a failed drop within this window onto the workspace, the
     * item's spans are computed, and if the current screen has no cell of that size the
     * out-of-space message shows. Preloaded widget state is kept when the item was dropped to
     * another window and freed otherwise.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success,
                                boolean droppedToOtherWindow) {
        if (!success) {
            endDragging(target, false, droppedToOtherWindow);
            if (!droppedToOtherWindow) {
                boolean showOutOfSpaceMessage = false;
                if (target instanceof Workspace) {
                    int currentScreen = mLauncher.getCurrentWorkspaceScreen();
                    Workspace workspace = (Workspace) target;
                    // Null when the current screen index has no child; then no message is shown.
                    CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
                    ItemInfo itemInfo = (ItemInfo) d.dragInfo;
                    if (layout != null) {
                        layout.calculateSpans(itemInfo);
                        showOutOfSpaceMessage = !layout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                    }
                }
                if (showOutOfSpaceMessage) {
                    mLauncher.showOutOfSpaceMessage(false);
                }

                // Drag view cleanup is not deferred after a failed in-window drop.
                d.deferDragViewCleanupPostAnimation = false;
            }
            cleanupWidgetPreloading(droppedToOtherWindow);
        }
    }

    /**
     * For endDragging a fling counts as a successful drop to another window, so spring-loaded mode
     * is always left and any preloaded widget is freed.
     */
    @Override
    public void onFlingToDeleteCompleted() {
        // We just dismiss the drag when we fling, so cleanup here
        endDragging(null, true, true);
        cleanupWidgetPreloading(false);
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears all widgets pages of their widgets.
     */
    public void clearAllWidgetPages() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getPageAt(i);
            if (v instanceof WidgetPage) {
                ((WidgetPage) v).removeAllViewsOnPage();
                // Marks the content of that page index dirty in the base class's list, which is
                // indexed the same way as getPageAt.
                mDirtyPageContent.set(i, true);
            }
        }
    }

    @Override
    protected void snapToPage(int whichPage, int delta, int duration) {
        super.snapToPage(whichPage, delta, duration);
    }

    /**
     * Sets visibility on direct children only.
     */
    private void setVisibilityOnChildren(ViewGroup layout, int visibility) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            layout.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Measures the page with all its children set GONE, within the content area and at least the
     * content width wide, then makes the children visible again; the LinearLayout overload does
     * the same for the folder page.
     */
    private void setupPage(AllAppsView layout) {
        setVisibilityOnChildren(layout, View.GONE);

        int maxWidthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);

        layout.setMinimumWidth(getPageContentWidth());
        layout.measure(maxWidthSpec, maxHeightSpec);
        setVisibilityOnChildren(layout, View.VISIBLE);
    }

    private void setupPage(LinearLayout layout) {
        setVisibilityOnChildren(layout, View.GONE);

        int maxWidthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);

        layout.setMinimumWidth(getPageContentWidth());
        layout.measure(maxWidthSpec, maxHeightSpec);
        setVisibilityOnChildren(layout, View.VISIBLE);
    }

    /**
     * Only refreshes hardware layers; no per-page items are loaded here.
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

    /**
     * Also clears focus from the all-apps search bar. ALL_APPS_INDEX selects the last outer page,
     * which is all apps, and the folder pager's last page; any other id selects outer page
     * mNumAppsPages - 2 and the folder pager page for that folder id.
     */
    public void setCurrentPage(long id) {
        mAllAppsPanel.clearFocusSearchBar();
        if (id == ALL_APPS_INDEX) {
            super.setCurrentPage(mNumAppsPages - 1);
            mFolderPanel.setCurrentPage(mFolderPanel.getPageCount() - 1);
        } else {
            super.setCurrentPage(mNumAppsPages - 2);
            mFolderPanel.setCurrentPage(mFolderPanel.getFoldersPageIndex(id));
        }
    }

    /**
     * Snaps with animation to the all-apps page and moves the folder pager to its last page.
     */
    public void scrollToAllApps() {
        snapToPage(mNumAppsPages - 1);
        mFolderPanel.setCurrentPage(mFolderPanel.getPageCount() - 1);
    }

    /**
     * Only logs; the listener is not passed on to the superclass.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        Logger2.d("AppsCustomizePagedView", "setOnClickListener: " + l);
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

    /**
     * Reverses the child order: with three children, index 0 is the transparent page (child 2), 1
     * is the folder page and 2 is the all-apps page (child 0).
     */
    @Override
    public View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    public View getFolderPageAt(int index) {
        return mFolderPanel.getPageAt(index);
    }

    /**
     * ALL_APPS_INDEX maps to 0, and other ids are resolved by the folder pager.
     */
    public int getFoldersPageIndex(long id) {
        if (id == ALL_APPS_INDEX) {
            return 0;
        } else {
            return mFolderPanel.getFoldersPageIndex(id);
        }
    }

    public View getCurrentPageView() {
        return getPageAt(mCurrentPage);
    }

    public View getFolderCurrentPageView() {
        return mFolderPanel.getCurrentPageView();
    }

    public int getFolderCurrentPage() {
        return mFolderPanel.getCurrentPage();
    }

    /**
     * Mapping used by getPageAt; with 3 children, index 0 gives child 2 and index 2 gives child 0.
     */
    @Override
    protected int indexToPage(int index) {
        return getChildCount() - index - 1;
    }

    /**
     * Scales and fades each page by its scroll progress and keeps pages with nonzero alpha
     * visible. While all apps is visible, the transparent page's progress also drives the
     * workspace screen, hotseat, page indicator, search bar and background, so swiping toward it
     * brings the home screen back in. Hardware layers are refreshed at the end.
     */
    @Override
    protected void screenScrolled(int screenCenter) {
        final boolean isRtl = isLayoutRtl();
        super.screenScrolled(screenCenter);

        for (int i = 0; i < getChildCount(); i++) {

            View v = getPageAt(i);
            if (v != null) {

                float scrollProgress = getScrollProgress(screenCenter, v, i);
                float translationX;
                float interpolation;
                if (isRtl) {
                    translationX = Math.max(0, scrollProgress) * v.getMeasuredWidth();
                    interpolation = mZInterpolator.getInterpolation(Math.abs(Math
                            .max(0, scrollProgress)));
                } else {
                    translationX = Math.min(0, scrollProgress) * v.getMeasuredWidth();
                    interpolation = mZInterpolator.getInterpolation(Math.abs(Math
                            .min(0, scrollProgress)));
                }
                // Scale blends from 1 at interpolation 0 down to TRANSITION_SCALE_FACTOR at 1; for
                // example, interpolation 0.5 gives 0.5 + 0.5 * 0.85 = 0.925.
                float scaleX = (1 - interpolation)
                        + interpolation * TRANSITION_SCALE_FACTOR;

                // Pages on the leaving side fade along the accelerate curve; for example,
                // left-to-right progress -0.5 gives 0.5 to the power 1.8, about 0.29. Other pages
                // use the decelerate curve of 1 - progress.
                float alpha;
                if (isRtl && (scrollProgress > 0)) {
                    alpha = mAlphaInterpolator.getInterpolation(1 - Math.abs(Math.max(0,
                            scrollProgress)));
                } else if (!isRtl && (scrollProgress < 0)) {
                    alpha = mAlphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
                } else {
                    alpha = mLeftScreenAlphaInterpolator.getInterpolation(1 - scrollProgress);
                }

                // Interpolation is recomputed here from positive progress only, so the workspace
                // screen shrinks as the transparent page moves the other way.
                if (v == mTransparentPanel && mLauncher.isAllAppsVisible()) {
                    interpolation =
                            mZInterpolator.getInterpolation(Math.abs(Math.max(0, scrollProgress)));
                    scaleX =
                            (1 - interpolation) + interpolation * TRANSITION_SCALE_FACTOR;
                    Workspace workspace = mLauncher.getWorkspace();
                    if (workspace != null) {
                        // At alpha exactly 0 the home screen views are hidden instead of being
                        // drawn fully transparent.
                        if (alpha == 0f) {
                            workspace.setVisibility(View.INVISIBLE);
                        } else {
                            if (workspace.getVisibility() != View.VISIBLE) {
                                workspace.setVisibility(View.VISIBLE);
                            }
                            View cl = workspace.getChildAt(workspace.getCurrentPage());
                            cl.setAlpha(alpha);
                            cl.setScaleX(scaleX);
                            cl.setScaleY(scaleX);
                        }
                    }
                    Hotseat hotseat = mLauncher.getHotseat();
                    if (hotseat != null) {
                        if (alpha == 0f) {
                            hotseat.setVisibility(View.INVISIBLE);
                        } else {
                            if (hotseat.getVisibility() != View.VISIBLE) {
                                hotseat.setVisibility(View.VISIBLE);
                            }
                            hotseat.setScaleX(1);
                            hotseat.setScaleY(1);
                            // The hotseat slides down by its height as alpha falls; for example,
                            // alpha 0.25 moves it by 75% of its height.
                            hotseat.setTranslationY((1 - alpha) * hotseat.getMeasuredHeight());
                            hotseat.setAlpha(alpha);
                        }
                    }

                    View pageIndicator = mLauncher.getWorkspace().getPageIndicator();
                    if (pageIndicator != null) {
                        if (alpha == 0f) {
                            pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            if (pageIndicator.getVisibility() != View.VISIBLE) {
                                pageIndicator.setVisibility(View.VISIBLE);
                            }
                            pageIndicator.setScaleX(1);
                            pageIndicator.setScaleY(1);
                            pageIndicator.setTranslationY(0);
                            pageIndicator.setAlpha(alpha);
                        }
                    }

                    // The search bar is touched only when its preference is on; it slides up by
                    // its height as alpha falls.
                    if (LauncherPrefs.WorkspacePrefs.SearchPrefs.enable()) {
                        SearchDropTargetBar searchbar = mLauncher.getSearchBar();
                        if (searchbar != null) {
                            if (alpha == 0f) {
                                searchbar.setVisibility(View.INVISIBLE);
                                searchbar.hideSearchBar(false);
                            } else {
                                searchbar.setTranslationY(-(1 - alpha) * searchbar.getMeasuredHeight());
                                searchbar.showSearchBar(false);
                                if (searchbar.getVisibility() != View.VISIBLE) {
                                    searchbar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    if (mBackground != null) {
                        // The background fades in as the home screen fades out, so the two alphas
                        // sum to 1.
                        mBackground.setAlpha(1 - alpha);
                    }
                }
                // Zero alpha does not hide the page itself, but any nonzero alpha makes it
                // visible.
                if (alpha != 0f) {
                    if (v.getVisibility() != View.VISIBLE) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        enableHwLayersOnVisiblePages();
    }

    /**
     * Keeps hardware layers on the visible pages and on at least two pages: a lone visible page
     * adds its right neighbour, or its left one when it is the last page. For example, with 3
     * pages and only page 1 visible the range becomes 1 to 2 and both get layers. Layers outside
     * the range are released in a first pass before new ones are built.
     */
    private void enableHwLayersOnVisiblePages() {
        final int childCount = getChildCount();
        getVisiblePages(mTempVisiblePagesRange);
        int leftScreen = mTempVisiblePagesRange[0];
        int rightScreen = mTempVisiblePagesRange[1];
        int secondLeftScreen = -1;
        int secondRightScreen = -1;
        if (leftScreen == rightScreen) {
            // make sure we're caching at least two pages always
            if (rightScreen < childCount - 1) {
                secondRightScreen = rightScreen + 1;
                rightScreen = secondRightScreen;
            } else if (leftScreen > 0) {
                secondLeftScreen = leftScreen - 1;
                leftScreen = secondLeftScreen;
            }
        } else {
            // With several visible pages, the one after the leftmost keeps its layer even if
            // shouldDrawChild says otherwise.
            secondLeftScreen = leftScreen + 1;
        }

        // Release the layers of the pages that are not drawn first
        for (int i = 0; i < childCount; i++) {
            final View layout = getPageAt(i);
            if (!(leftScreen <= i && i <= rightScreen &&
                    (i == secondLeftScreen || i == secondRightScreen || shouldDrawChild(layout)))) {
                layout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        for (int i = 0; i < childCount; i++) {
            final View layout = getPageAt(i);
            if (leftScreen <= i && i <= rightScreen &&
                    (i == secondLeftScreen || i == secondRightScreen || shouldDrawChild(layout))) {
                if (layout.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }
    }

    /**
     * Over-scroll goes to the accelerated variant of the base class.
     */
    @Override
    protected void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /**
     * Used by the parent to get the content width to set the tab bar to
     * 
     * @return the content width
     */
    public int getPageContentWidth() {
        return mContentWidth;
    }

    /**
     * Landing on page 0, the transparent page, shows the workspace; landing on the folder page in
     * three-page mode resets the all-apps panel. All children are drawn on the next frame and the
     * saved index is cleared.
     */
    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();

        // The saved index is reset once the page has changed
        mForceDrawAllChildrenNextFrame = true;
        mSaveInstanceStateItemIndex = -1;

        if (mCurrentPage == 0) {
            mLauncher.showWorkspace(false);
        } else if (mCurrentPage == 1 && mNumAppsPages == 3) {
            mAllAppsPanel.reset();
        }
    }

    /**
     * Must run before use: stores the launcher and drag controller, registers for drag start and
     * end, and passes both to the folder pager.
     */
    public void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        mDragController = dragController;
        mDragController.addDragListener(this);
        if (mFolderPanel != null) {
            mFolderPanel.setup(mLauncher, mDragController);
        }
    }

    /**
     * Removes and re-adds all pages with paged-view animations off. Child 0 is always the all-apps
     * panel, followed by either the transparent page or the folder page and then the transparent
     * page, giving 2 or 3 children to match mNumAppsPages.
     */
    private void invalidateOnDataChange() {
        disablePagedViewAnimations();

        removeAllViews();

        boolean folderEnabled = mNumAppsPages == 3;
        for (int index = 0; index < mNumAppsPages; index++) {
            if (index == 0) {
                setupPage(mAllAppsPanel);
                addView(mAllAppsPanel, new PagedView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            } else if (folderEnabled == false) {
                if (index == 1) {
                    addView(mTransparentPanel, new PagedView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
            } else if (index == 1) {
                setupPage(mFolderContent);
                addView(mFolderContent, new PagedView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            } else if (index == 2) {
                addView(mTransparentPanel, new PagedView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        enablePagedViewAnimations();

    }

    /**
     * App list changes go to the all-apps panel without rebuilding pages.
     */
    public void setApps(ArrayList<ShortcutInfo> list) {
        mAllAppsPanel.setApps(list);
    }

    public void setRecent(ArrayList<ShortcutInfo> list) {
        mAllAppsPanel.setRecent(list);
    }

    public void addRecent(ShortcutInfo item) {
        mAllAppsPanel.addRecent(item);
    }

    /**
     * Folder changes can add or remove the folder page, so each recounts pages and rebuilds the
     * children after the folder pager has updated.
     */
    public void setupFolders() {
        mFolderPanel.setupFolders();
        updatePageCountsAndInvalidateData();
    }

    public void removeFolderChange() {
        mFolderPanel.removeFolderChange();
        updatePageCountsAndInvalidateData();
    }

    public void addFolderChange() {
        mFolderPanel.addFolderChange();
        updatePageCountsAndInvalidateData();
    }

    public void addApps(ArrayList<ShortcutInfo> list) {
        mAllAppsPanel.addApps(list);
    }

    public void removeApps(ArrayList<ShortcutInfo> list) {
        mAllAppsPanel.removeApps(list);
    }

    public void updateApps(ArrayList<ShortcutInfo> list) {
        mAllAppsPanel.updateApps(list);
    }

    /**
     * True on every page except the all-apps page, including the transparent page 0.
     */
    public boolean isFolderPage() {
        return mCurrentPage != mNumAppsPages - 1;
    }

    /**
     * Looked up by id on the launcher on each call, so setup must have run.
     */
    private AppsCustomizeTabHost getTabHost() {
        return (AppsCustomizeTabHost) mLauncher.findViewById(R.id.apps_customize_pane);
    }

    public void surrender() {
    }

    /**
     * Resets the previously pressed icon before remembering the new one, so at most one icon holds
     * pressed state.
     */
    @Override
    public void iconPressed(PagedViewIcon icon) {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

    /**
     * Resets the drawable of the pressed icon, if any, and then forgets it.
     */
    public void resetDrawableState() {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
            mPressedIcon = null;
        }
    }

    /**
     * Start of the associated page window around the page, clamped to 0 and to count - windowSize.
     * With 3 children the window is 3 wide, so page 1 gives max(min(-1, 0), 0) = 0 and all pages
     * stay associated.
     */
    @Override
    protected int getAssociatedLowerPageBound(int page) {
        final int count = getChildCount();
        int windowSize = Math.min(count, sLookBehindPageCount + sLookAheadPageCount + 1);
        int windowMinIndex = Math.max(Math.min(page - sLookBehindPageCount,
                count - windowSize), 0);
        return windowMinIndex;
    }

    /**
     * End of the window, clamped to count - 1; with 3 children page 1 gives min(max(3, 2), 2) = 2.
     */
    @Override
    protected int getAssociatedUpperPageBound(int page) {
        final int count = getChildCount();
        int windowSize = Math.min(count, sLookBehindPageCount + sLookAheadPageCount + 1);
        int windowMaxIndex = Math.min(Math.max(page + sLookAheadPageCount,
                windowSize - 1), count - 1);
        return windowMaxIndex;
    }

    /**
     * Position 0 is labelled Folder and every other position Drawer.
     */
    @Override
    public String getPageTitle(int pos) {
        return (pos == 0) ? "Folder" : "Drawer";
    }

    /**
     * While touch is locked the event is never intercepted, so it goes on to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return lockTouch ? false : super.onInterceptTouchEvent(ev);
    }

    /**
     * While touch is locked, touches reaching this view are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return lockTouch ? false : super.onTouchEvent(event);
    }

    public AllAppsView getAllAppsView() {
        return mAllAppsPanel;
    }

    /**
     * Replaces the base scroll-start test. The pointer must exist and lie within the viewport
     * buffer. On the folder page with folders, the outer pager scrolls only when the folder pager
     * is at an edge: x increasing while it shows its first folder, or x decreasing while it shows
     * its last; otherwise the inner pager keeps the gesture. For example, on the middle of three
     * folders no direction starts an outer scroll.
     */
    @Override
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1)
            return;
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        if (!isTouchPointInViewportWithBuffer((int) x, (int) y)) {
            return;
        }
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int yDiff = (int) Math.abs(y - mLastMotionY);

        boolean handleScroll = true;
        if (mCurrentPage == 1 && mFolderPanel.getPageCount() > 0) {
            boolean xMovingLeft = (x - mLastMotionX) > 0;
            boolean xMovingRight = (x - mLastMotionX) < 0;

            boolean movingLeft = xMovingLeft && (mFolderPanel.getCurrentPage() == 0);
            boolean movingRight = xMovingRight
                    && (mFolderPanel.getCurrentPage() == mFolderPanel.getPageCount() - 1);
            handleScroll = (movingLeft | movingRight);
        }

        // Touch slop is scaled by the caller's factor; for example, scale 1.5 with slop 10 gives
        // 15. Y movement alone passes the first check, but only X movement starts a scroll.
        final int touchSlop = Math.round(touchSlopScale * mTouchSlop);
        boolean xPaged = xDiff > mPagingTouchSlop && handleScroll;
        boolean xMoved = xDiff > touchSlop && handleScroll;
        boolean yMoved = yDiff > touchSlop && handleScroll;

        if (xMoved || xPaged || yMoved) {
            // Uses the paging slop or the scaled slop depending on mUsePagingTouchSlop, then
            // resets motion tracking to the current point and starts page movement.
            if (mUsePagingTouchSlop ? xPaged : xMoved) {
                // Scroll if the user moved far enough along the X axis
                mTouchState = 1;
                mTotalMotionX += Math.abs(mLastMotionX - x);
                mLastMotionX = x;
                mLastMotionXRemainder = 0;
                mTouchX = getViewportOffsetX() + getScrollX();
                mSmoothingTime = System.nanoTime() / 1E09F;
                pageBeginMoving();
            }
        }
    }

    /**
     * Only drags that start on the folder page act here. Dragging a folder leaves the tab bar
     * alone and disables the reverse at drag end; any other item fades the tab bar out, on a
     * prebuilt hardware layer when the bar is activated.
     */
    @Override
    public void onDragStart(DragListener dragSource, Object info, int dragAction) {
        ItemInfo item = (ItemInfo) info;
        if (mCurrentPage == 1) {
            mEnableAminOnDragEnd = false;
            if (item.itemType != LauncherSettings.FavoritesContract.ITEM_TYPE_FOLDER) {
                mEnableAminOnDragEnd = true;
                if (mFolderTabBar != null && mFolderTabBar.isActivated()) {
                    prepareStartAnimation(mFolderTabBar);
                }
                mDropTargetBarAnim.start();
            }
        }
    }

    /**
     * The layer is built at once instead of on the next draw; onDragEnd switches the tab bar back
     * to no layer.
     */
    private void prepareStartAnimation(View v) {
        // Turn on a hardware layer for the duration of the animation.
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        v.buildLayer();
    }

    /**
     * Reverses the tab bar fade unless this drag end is deferred, in which case only the defer
     * flag is consumed. mEnableAminOnDragEnd keeps its value from the last drag started on page 1,
     * so a drag begun on another page reuses that value.
     */
    @Override
    public void onDragEnd() {
        if (!mDeferOnDragEnd) {
            if (mEnableAminOnDragEnd) {
                mFolderTabBar.setLayerType(View.LAYER_TYPE_NONE, null);
                mDropTargetBarAnim.reverse();
            }
        } else {
            mDeferOnDragEnd = false;
        }
    }
}
