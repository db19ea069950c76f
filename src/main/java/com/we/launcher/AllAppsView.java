/*
 * A launcher view that shows an indexed, scrollable list of apps and swaps it for a search bar
 * with a result grid. App list changes go to the adapter, and a posted refresh then hands the
 * header indexes to the index bar. Each list scroll reports the visible headers back to the index
 * bar, and filterList jumps the list to a chosen header. A focus change on the search text calls
 * show(), which hides the list, starts the slide-in animation and sets state to 1; hide() reverses
 * this, and state returns to 2 after 150 ms. onFinishInflate must run before any search method,
 * because it looks up the views and builds both animator sets.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.search.SearchPresenter;
import com.we.search.SearchPresenterImpl;
import com.we.search.SearchView;
import com.we.search.SearchController;

import zalvonor.AllAppsAdapter;
import zalvonor.AllAppsContainer;
import zalvonor.AnimatorHelper;
import zalvonor.DensityUtils;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.Logger2;
import zalvonor.PagedViewHost;
import zalvonor.ShortcutInfo;

import java.util.ArrayList;

public class AllAppsView extends LinearLayout implements AbsListView.OnScrollListener, PagedViewIcon.PressedCallback, SearchView, AllAppsContainer, PagedViewHost {
    /**
     * Interpolators shared by every instance; the search bar animations built below use only
     * sDecelerateInterpolator.
     */
    private static final AccelerateInterpolator sAccelerateInterpolator = new AccelerateInterpolator(4f);
    private static final DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator sAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private AllAppsAdapter allAppsAdapter;
    private PinnedHeaderListView drawerView;
    private View allAppsSearch;
    private IndexBarView indexBarView;
    private Launcher mLauncher;
    private LayoutInflater mInflater;
    /**
     * A buffer reused on every scroll callback; it holds the header names of the visible rows and
     * is handed to the index bar.
     */
    private ArrayList<String> mCurrentSelect;

    // 2: app list shown, 1: search bar open
    private int state = 2;

    private AppsCustomizeCellLayout mSearchResult;
    /**
     * Set in onFinishInflate. mHeight is the app icon size: it is the distance the back and market
     * icons slide, and the width taken off for each icon when the search content width is
     * restored.
     */
    private int mWidth;
    private int mHeight;
    private int mMargin;
    private ImageView mSearchBackIcon;
    private ImageView mMaketIcon;
    private LinearLayout mSearchContent;
    private ImageView mSearchIcon;
    private EditText mSearchText;
    private SearchPresenter presenter;
    private AnimatorSet animatorShow;
    private AnimatorSet animatorHide;
    /**
     * Stays false until 500 ms after clearFocusSearchBar, so focus changes caused by clearing
     * focus or by inflation do not open search.
     */
    private boolean enableShow = false;
    /**
     * Set by showSearchbar and cleared by its delayed runnable or by hideSearchbar, so a second call
     * inside the 100 ms delay, or a hide, does not start animatorShow again.
     */
    private boolean isAnimatorRunning = false;

    /**
     * Animation durations in milliseconds.
     */
    private static final int sFastDuration = 150;
    private static final int sMediumDuration = 250;

    /**
     * The last icon reported as pressed. Its drawable state is reset when a different icon is
     * pressed.
     */
    private PagedViewIcon mPressedIcon;

    public AllAppsView(Context context) {
        super(context);
        init(context);
    }

    public AllAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AllAppsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        allAppsSearch = this.findViewById(R.id.all_apps_search);
        mSearchResult = (AppsCustomizeCellLayout) findViewById(R.id.search_result);
        drawerView = (PinnedHeaderListView) findViewById(R.id.all_apps_content);
        // The index bar is inflated against drawerView only to get layout params (attach is
        // false); the list takes it through setIndexBarView.
        indexBarView = (IndexBarView) LayoutInflater.from(getContext()).inflate(R.layout.indexbar_view, drawerView, false);
        drawerView.setIndexBarView(indexBarView);
        // allAppsAdapter already exists here, because init runs in every constructor before
        // inflation finishes.
        drawerView.setAdapter(allAppsAdapter);
        drawerView.setOnScrollListener(this);

        mWidth = DeviceInfo.getInstance().getWidthScreen();
        mHeight = getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
        mMargin = getResources().getDimensionPixelOffset(R.dimen.apps_customize_search_bar_margin);

        mSearchBackIcon = (ImageView) findViewById(R.id.search_back);
        mMaketIcon = (ImageView) findViewById(R.id.market);
        mSearchContent = (LinearLayout) findViewById(R.id.search_content);
        mSearchIcon = (ImageView) findViewById(R.id.search);
        mSearchText = (EditText) findViewById(R.id.search_edt);
        // Clears any initial focus on the inflated text field and starts the 500 ms window during
        // which focus cannot open search.
        clearFocusSearchBar();
        // The presenter receives clicks on the back, market and search icons, plus clicks and text
        // changes on the field; onAttachedToWindow attaches it to this view.
        presenter = new SearchPresenterImpl();
        mSearchBackIcon.setOnClickListener(presenter);
        mMaketIcon.setOnClickListener(presenter);
        mSearchIcon.setOnClickListener(presenter);

        mSearchText.addTextChangedListener(presenter);
        mSearchText.setOnClickListener(presenter);
        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Search opens only from list state, only after the enableShow delay, and only
                // while the launcher reports all apps visible. hasFocus is not consulted.
                if (state == 2 && enableShow && mLauncher.isAllAppsVisible()) {
                    show();
                }
            }
        });
        // Both sets are built once, after the views and mHeight are known, because their target
        // translations are fixed when they are built.
        animatorShow();
        animatorHide();
    }

    public void clearFocusSearchBar() {
        mSearchText.clearFocus();
        enableShow = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                enableShow = true;
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The context must be a Launcher, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        mLauncher = (Launcher) context;
        mInflater = LayoutInflater.from(mLauncher);
        allAppsAdapter = new AllAppsAdapter(mLauncher);
        mCurrentSelect = new ArrayList<String>();
    }

    /**
     * Scales mSearchIcon from 0 to full size on both axes at once. Halfway through, at 150 / 2 =
     * 75 ms, the drawable is swapped to the clear icon while the icon is still small.
     */
    public void showClearSearch() {
        AnimatorSet animatorSet = AnimatorHelper.createAnimatorSet();
        ObjectAnimator objectX = AnimatorHelper.ofPropertyValuesHolder(mSearchIcon, PropertyValuesHolder.ofFloat("scaleX", 0, 1));
        objectX.setDuration(sFastDuration);
        ObjectAnimator objectY = AnimatorHelper.ofPropertyValuesHolder(mSearchIcon, PropertyValuesHolder.ofFloat("scaleY", 0, 1));
        objectY.setDuration(sFastDuration);
        animatorSet.play(objectX);
        animatorSet.play(objectY);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchIcon.setImageResource(R.drawable.ic_clear_search_selector);
            }
        }, sFastDuration / 2);
        animatorSet.start();
    }

    /**
     * The same pop as showClearSearch, except the halfway swap restores the magnifier drawable.
     */
    public void hideClearSearch() {
        AnimatorSet animatorSet = AnimatorHelper.createAnimatorSet();
        ObjectAnimator objectX = AnimatorHelper.ofPropertyValuesHolder(mSearchIcon, PropertyValuesHolder.ofFloat("scaleX", 0, 1));
        objectX.setDuration(sFastDuration);
        ObjectAnimator objectY = AnimatorHelper.ofPropertyValuesHolder(mSearchIcon, PropertyValuesHolder.ofFloat("scaleY", 0, 1));
        objectY.setDuration(sFastDuration);
        animatorSet.play(objectX);
        animatorSet.play(objectY);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchIcon.setImageResource(R.drawable.search_magnifier);
            }
        }, sFastDuration / 2);
        animatorSet.start();
    }

    /**
     * Show the SearchBar.
     */
    public void showSearchbar() {

        // The keyboard is requested at once, while the slide animation waits 100 ms.
        final InputMethodManager imm = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchText, 0);

        // hideSearchbar clears this flag, so a hide that arrives within the 100 ms cancels the
        // pending start.
        isAnimatorRunning = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAnimatorRunning) {

                    isAnimatorRunning = false;
                    if (animatorShow != null) {
                        animatorShow.start();
                    }
                }
                // This line sits outside the check, so state becomes 1 whether or not the
                // animation ran.
                state = 1;
            }
        }, 100);
    }

    /**
     * Hide the SearchBar.
     */
    public void hideSearchbar(boolean animated) {
        // Cancels a show animation still waiting in showSearchbar's delay.
        isAnimatorRunning = false;
        if (mSearchText != null) {
            final InputMethodManager imm = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            // Making the field unfocusable keeps the focus listener from reopening search while it
            // is hidden; show() restores focusability.
            mSearchText.setFocusable(false);
            mSearchText.setCursorVisible(false);
            mSearchText.clearFocus();
            // When text is present, the magnifier is restored before the text is cleared.
            if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
                mSearchIcon.setImageResource(R.drawable.search_magnifier);
            }
            mSearchText.setText("");
            mSearchText.setHint(R.string.apps_customize_search_hint);
        }

        // The animated path plays the prebuilt hide set. The Runnable is run directly, not posted.
        if (animated) {
            Runnable hideAnimation = new Runnable() {
                @Override
                public void run() {
                    if (animatorHide != null) {
                        animatorHide.start();
                    }
                }
            };
            hideAnimation.run();
        } else {
            // The non-animated path jumps straight to the end positions that animatorHide would
            // reach.
            if (mSearchBackIcon != null) {
                mSearchBackIcon.setVisibility(View.GONE);
                mSearchBackIcon.setTranslationX(-mHeight);
            }
            if (mSearchContent != null) {
                // The content width equals the screen width minus two icon sizes and two margins.
                // For example, 1080 - 2*144 - 2*16 = 760 px.
                int widthSearchConent = mWidth - mHeight * 2 - mMargin * 2;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSearchContent.getLayoutParams();
                params.width = widthSearchConent;
                mSearchContent.setTranslationX(0);
                mSearchContent.requestLayout();
            }
            if (mMaketIcon != null) {
                mMaketIcon.setVisibility(View.VISIBLE);
                mMaketIcon.setTranslationX(0);
            }
        }

        // state returns to 2 only after 150 ms. Until then isSearchState stays true and
        // onBackPressed still routes to the presenter.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = 2;
            }
        }, sFastDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the list on each attach and hands this view to the presenter as its
        // SearchView.
        if (allAppsAdapter != null) {
            allAppsAdapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every app or recent mutation below goes through the adapter and then through
     * updateHeaderIndex.
     */
    public void setApps(ArrayList<ShortcutInfo> info) {
        allAppsAdapter.setApps(info);
        updateHeaderIndex();
    }

    protected void addApps(ArrayList<ShortcutInfo> info) {
        allAppsAdapter.addApps(info);
        updateHeaderIndex();
    }

    public void removeApps(ArrayList<ShortcutInfo> info) {
        allAppsAdapter.removeApps(info);
        updateHeaderIndex();
    }

    public void updateApps(ArrayList<ShortcutInfo> info) {
        allAppsAdapter.updateApps(info);
        updateHeaderIndex();
    }

    /**
     * The refresh is posted, so it runs on the view's thread after the caller returns; each
     * mutation posts its own refresh. This view is passed to the index bar together with the
     * header indexes.
     */
    private void updateHeaderIndex() {
        post(new Runnable() {
            @Override
            public void run() {
                allAppsAdapter.notifyDataSetChanged();
                indexBarView.setData(AllAppsView.this, allAppsAdapter.getHeaderIndexs());
            }
        });
    }

    @Override
    public int getPageChildCount() {
        return 0;
    }

    @Override
    public View getChildOnPageAt(int i) {
        return null;
    }

    @Override
    public void removeAllViewsOnPage() {

    }

    @Override
    public void removeViewOnPageAt(int i) {

    }

    @Override
    public int indexOfChildOnPage(View v) {
        return 0;
    }

    @Override
    public void filterList(float sectionWight, int firstVisibleItem, String indexName) {
        int position = allAppsAdapter.getPositionHeader(firstVisibleItem);
        drawerView.setSelection(position);
    }

    /**
     * Inflates an icon with no parent and binds it with this view as its press callback; the
     * launcher handles clicks and long clicks.
     */
    protected void createAndAddShortcut(ShortcutInfo shortcutInfo) {
        PagedViewIcon shortcut = (PagedViewIcon) mInflater.inflate(R.layout.apps_customize_application, null);
        shortcut.applyFromApplicationInfo(shortcutInfo, false, this);
        shortcut.setOnClickListener(mLauncher);
        shortcut.setOnLongClickListener(mLauncher);


        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(shortcutInfo.cellX, shortcutInfo.cellY, shortcutInfo.spanX, shortcutInfo.spanY);
        // The icon is placed at the cellX and cellY that setData assigned, and the shortcut id is
        // passed as an int.
        mSearchResult.addViewToCellLayout(shortcut, -1, (int) shortcutInfo.id, lp, true);
    }

    @Override
    public void show() {
        // The field must be focusable and focused before the panels swap, so the keyboard request
        // in showSearchbar has a target.
        mSearchText.setFocusable(true);
        mSearchText.setFocusableInTouchMode(true);
        mSearchText.requestFocus();
        mSearchText.setCursorVisible(true);
        allAppsSearch.setVisibility(View.VISIBLE);
        drawerView.setVisibility(View.GONE);
        showSearchbar();
        // After the bar opens, the search controller is asked for trending content.
        SearchController.getController().requestTrending();
    }

    @Override
    public void clear() {
        // Posted so the grid and text are cleared after pending work. Setting the text also fires
        // the presenter's text watcher.
        post(new Runnable() {
            @Override
            public void run() {
                mSearchResult.removeAllViews();
                mSearchText.setText("");
            }
        });
    }

    @Override
    public void showClear() {
        showClearSearch();
    }

    @Override
    public void hideClear() {
        hideClearSearch();
    }

    /**
     * The back icon starts at -mHeight (set in onAnimationStart) and slides to 0, starting 50 ms
     * late. The market icon slides right by mHeight, and the content slides right by mHeight minus
     * 8 dp. Each piece lasts 150 ms, so the set ends at 200 ms.
     */
    private void animatorShow() {
        if (animatorShow == null) {
            animatorShow = AnimatorHelper.createAnimatorSet();
        }
        ObjectAnimator translationX1 = AnimatorHelper.ofPropertyValuesHolder(mSearchBackIcon, PropertyValuesHolder.ofFloat("translationX", 0));
        translationX1.setDuration(sFastDuration);
        translationX1.setInterpolator(sDecelerateInterpolator);
        ObjectAnimator translationX2 = AnimatorHelper.ofPropertyValuesHolder(mMaketIcon, PropertyValuesHolder.ofFloat("translationX", mHeight));
        translationX2.setDuration(sFastDuration);
        translationX2.setInterpolator(sDecelerateInterpolator);
        ObjectAnimator translationX3 = AnimatorHelper.ofPropertyValuesHolder(mSearchContent, PropertyValuesHolder.ofFloat("translationX", mHeight - DensityUtils.dip2px(8f)));
        translationX3.setDuration(sFastDuration);
        translationX3.setInterpolator(sDecelerateInterpolator);
        // after(delay) starts each animator that many milliseconds into the set.
        animatorShow.play(translationX2).after(0);
        animatorShow.play(translationX1).after(50);
        animatorShow.play(translationX3).after(0);
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hardware layers are used for the animation and dropped when it ends.
                mSearchBackIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mSearchContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mSearchBackIcon.setVisibility(View.VISIBLE);
                // The back icon is reset off to the left at each start, so every slide begins from
                // -mHeight.
                mSearchBackIcon.setTranslationX(-mHeight);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchBackIcon.setLayerType(View.LAYER_TYPE_NONE, null);
                mSearchContent.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * The market icon starts at 150 ms and runs 250 ms, ending at 400 ms. The back icon and the
     * content start at 100 ms and end at 250 ms. Their visibility is left unchanged.
     */
    private void animatorHide() {
        if (animatorHide == null) {
            animatorHide = AnimatorHelper.createAnimatorSet();
        }
        ObjectAnimator translationX1 = AnimatorHelper.ofPropertyValuesHolder(mSearchBackIcon, PropertyValuesHolder.ofFloat("translationX", -mHeight));
        translationX1.setDuration(sFastDuration);
        translationX1.setInterpolator(sDecelerateInterpolator);
        ObjectAnimator translationX2 = AnimatorHelper.ofPropertyValuesHolder(mMaketIcon, PropertyValuesHolder.ofFloat("translationX", 0));
        translationX2.setDuration(sMediumDuration);
        translationX2.setInterpolator(sDecelerateInterpolator);
        ObjectAnimator translationX3 = AnimatorHelper.ofPropertyValuesHolder(mSearchContent, PropertyValuesHolder.ofFloat("translationX", 0));
        translationX3.setDuration(sFastDuration);
        translationX3.setInterpolator(sDecelerateInterpolator);
        animatorHide.play(translationX2).after(sFastDuration);
        animatorHide.play(translationX1).after(sFastDuration - 50);
        animatorHide.play(translationX3).after(sFastDuration - 50);
        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mSearchBackIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mSearchContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchBackIcon.setLayerType(View.LAYER_TYPE_NONE, null);
                mSearchContent.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    @Override
    public void setData(ArrayList<ShortcutInfo> data) {
        Logger2.d("AllAppsView", "setData: " + state);
        // Results are ignored in list state, so results that arrive after a hide do not refill the
        // grid.
        if (state != 2) {
            mSearchResult.removeAllViews();
            int counX = (int) LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().numColumns;
            // Rows are the ceiling of count over columns, with at least 1. For example, 10 results
            // over 4 columns give ceil(2.5) = 3 rows, and an empty list still gives 1.
            int counY = Math.max(1, (int) Math.ceil((data.size() * 1f / counX)));
            mSearchResult.setGridSize(counX, counY);
            for (int i = 0; i < data.size(); i++) {
                // Fills the grid row by row. With 4 columns, item 6 goes to cell (2, 1).
                int coloumX = i % counX;
                int coloumY = i / counX;
                ShortcutInfo shortcutInfo = data.get(i);
                shortcutInfo.cellX = coloumX;
                shortcutInfo.cellY = coloumY;
                createAndAddShortcut(shortcutInfo);
            }
            mSearchResult.enableHardwareLayer(true);
            LaunchStats.record(LaunchStats.LOG_TAG_SEARCH);
        }
    }

    @Override
    public ArrayList<ShortcutInfo> getAllApps() {
        return allAppsAdapter.getApps();
    }

    @Override
    public void hide() {
        hideSearchbar(true);
        allAppsSearch.setVisibility(View.GONE);
        clear();
        drawerView.setVisibility(View.VISIBLE);
    }

    /**
     * Also stays true for 150 ms after a hide, until the delayed reset of state.
     */
    public boolean isSearchState() {
        return state == 1;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
    }

    @Override
    public void iconPressed(PagedViewIcon icon) {
        // Only one icon keeps its pressed look at a time.
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Collects the non-empty headers of rows firstVisibleItem through firstVisibleItem +
        // visibleItemCount - 1, skipping indexes outside the adapter. For example, 3 and 5 cover
        // rows 3 to 7. The local variable is the same list as the field.
        mCurrentSelect.clear();
        ArrayList<String> mCurrentSelect = this.mCurrentSelect;
        for (int i = firstVisibleItem; i <= (firstVisibleItem + visibleItemCount - 1); i++) {
            if (i >= 0 && i < allAppsAdapter.getCount()) {
                AllAppsAdapter.AppItem app = allAppsAdapter.getItem(i);
                if (app != null) {
                    if (!TextUtils.isEmpty(app.mHeader)) {
                        mCurrentSelect.add(app.mHeader);
                    }
                }
            }
        }
        if (indexBarView != null) {
            indexBarView.setListCurrentSections(mCurrentSelect);
        }
    }

    public void setRecent(ArrayList<ShortcutInfo> recents) {
        allAppsAdapter.setRecent(recents);
        updateHeaderIndex();
    }

    public void addRecent(ShortcutInfo recent) {
        allAppsAdapter.addRecent(recent);
        updateHeaderIndex();
    }

    public void reset() {
        // Only outside list state: scrolls the list back to the top and resets the presenter.
        if (state != 2) {
            if (drawerView != null) {
                drawerView.setSelection(0);
            }
            presenter.reset();
        }
    }

    public boolean onBackPressed() {
        // The back press is consumed only in search state, where the presenter handles it; false
        // lets the caller handle it.
        boolean result = true;
        if (state == 1) {
            presenter.back();
        } else {
            result = false;
        }
        return result;
    }

    public boolean onMenuPressed() {
        // The menu key is never consumed.
        return false;
    }
}
