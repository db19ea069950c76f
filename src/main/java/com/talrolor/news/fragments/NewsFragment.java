/*
 * Runs the news screen: a pager of category pages under a tab strip, a left drawer with categories
 * and settings, and a header showing the current user. onViewCreated binds the views, and
 * updateView reads the enabled categories from the local database on an IO thread. It adds them to
 * a new pager adapter on the main thread, and on completion it binds the tabs and the drawer.
 * show, hide and the page listener load or pause page fragments. A preference listener restyles
 * the screen for night mode, and non-cancelled activity results rebuild the view after a delay.
 */
package com.talrolor.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.activities.CategoryActivity;
import com.talrolor.news.activities.NewsAccountActivity;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.Settings;
import com.talrolor.users.models.User;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.we.launcher.smarttablayout.SmartTabLayout;
import com.we.base.info.DeviceInfo;

import zalvonor.DensityUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import zalvonor.ApiHelper;
import zalvonor.RemoteConfigHelper;
import zalvonor.BaseItemAdapter;
import zalvonor.FeedbackHelper;
import zalvonor.BaseFragment;
import com.talrolor.apps.launcher.R;
import zalvonor.DrawerAdapter;
import zalvonor.CategoryPagerAdapter;
import zalvonor.NewsPagerFragment;
import zalvonor.UserController;
import zalvonor.LoginListener;
import zalvonor.AnalyticsTracker;
import zalvonor.Preferences;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Serves as the click listener for the two menu icons only; the avatar and the user name use
 * onClick_Account instead.
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener {
    public static final String BUNDLE_EXTRA_USER = "BUNDLE_EXTRA_USER";
    /**
     * Used both by the right menu icon and by the drawer's settings entry with id 1;
     * onActivityResult reacts to any non-cancelled result without comparing request codes.
     */
    public static final int REQUEST_NEWS_EDIT = 101;
    private Preferences _preferences = App.getPreferences();
    /**
     * Bound to the looper of the thread that constructs the fragment; it delays hide's pause and
     * the refresh after an activity result.
     */
    private final Handler _handler = new Handler();
    /**
     * True between show and hide; onPageSelected loads or pauses pages only while it is set.
     */
    private boolean mShowed = false;
    /**
     * Replaced by a new adapter on every updateView, so page fragments looked up through it come
     * from the latest rebuild.
     */
    private CategoryPagerAdapter _pagerAdapter;
    private DrawerLayout mDrawerLayout;
    private ImageView mLeftMenu;
    private ImageView mRightMenu;
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private SmartTabLayout mTabLayout;
    private LinearLayout _containerSmartView;
    private DrawerAdapter _drawerAdapter;
    private ImageView _avatar;
    private TextView _userName;
    private View mNavigationView;
    private UserController _userController = UserController.getInstance();
    private AccessTokenTracker _accessTokenTracker;
    /**
     * Set only when the account click starts a Facebook login; once set, onActivityResult forwards
     * every result to it.
     */
    private CallbackManager _callbackManager;
    private LoginListener _iLoginListener;

    /**
     * Clears the tab container's top margin and then shows the current page; before onViewCreated
     * the container is null and nothing happens.
     */
    public void setupWidthNewsActvity(){
        if (_containerSmartView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _containerSmartView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = 0;
            }
            show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDetach; the listener null-checks every view, so it is
        // harmless while no view exists.
        App.getApp().addListener(_sharedPreferenceChangeListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        App.getApp().removeListener(_sharedPreferenceChangeListener);
    }
    /**
     * Reacts only to the night-mode key. Both branches repaint the tab container from the stored
     * value, then re-set the tab provider and pager so every tab is rebuilt with the grey pair
     * _tabProvider picks for the current mode.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener _sharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("android:cyber/news.night_mode".equals(key)) {
                // An unset preference counts as false, so the day colours are the default.
                if ((Boolean) App.getPreferences().getPreference("android:cyber/news.night_mode", Boolean.valueOf(false)).get()) {
                    if (_containerSmartView != null)
                        _containerSmartView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_true));
                    if (mTabLayout != null) {
                        mTabLayout.setCustomTabView(_tabProvider);
                        mTabLayout.setViewPager(mViewPager);
                    }
                } else {
                    if (_containerSmartView != null)
                        _containerSmartView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_false));
                    if (mTabLayout != null) {
                        mTabLayout.setCustomTabView(_tabProvider);
                        mTabLayout.setViewPager(mViewPager);
                    }
                }
            }
        }
    };

    /**
     * Deferred so the query runs on the subscribing scheduler when subscribed, not when this
     * method is called; it emits every category with status 1, ordered by priority descending.
     */
    private Observable<Category> createCategories() {
        return Observable.defer(new Callable<ObservableSource<Category>>() {
            @Override
            public Observable<Category> call() {
                LiteOrm liteOrm = App.getLiteOrm();
                ArrayList<Category> categories = liteOrm.query(new QueryBuilder<Category>(Category.class).where("status = ?", 1).appendOrderDescBy("priority"));
                // Seed the default categories from resources when none are stored yet
                if (categories == null || categories.size() == 0) {
                    ArrayList<Category> categories1 = new ArrayList<>();
                    int[] _ids = getResources().getIntArray(R.array.news_ids);
                    int[] _colorIds = getResources().getIntArray(R.array.news_colors);
                    String[] _categories = getResources().getStringArray(R.array.news_categories);
                    String[] icons = getResources().getStringArray(R.array.news_resources_icon);

                    // Entry i takes its id, title and icon from index i, but its colour from index
                    // i-1 and i-1 as the last argument. With three titles, entry 0 gets colour 0
                    // and -1, entry 1 the first colour and 0, and entry 2 the second colour and 1.
                    // The id and icon arrays need at least as many items as the titles, and the
                    // colour array one fewer.
                    for (int i = 0; i < _categories.length; i++) {
                        int idx = i - 1;
                        categories1.add(new Category(_ids[i], _categories[i], icons[i], (idx >= 0 ? _colorIds[idx] : 0), 1, idx));
                    }
                    liteOrm.insert(categories1);
                    // Queries again after the insert, so seeded rows pass through the same status
                    // filter and priority order as stored ones.
                    categories = liteOrm.query(new QueryBuilder<Category>(Category.class).where("status = ?", 1).appendOrderDescBy("priority"));
                }
                // If even the second query finds nothing, the observable completes without items
                // and the pager stays empty.
                return Observable.fromIterable(categories);
            }
        });
    }

    /**
     * Marks the screen shown, calls nextLoadAd, and loads the page fragment at the current
     * position. If that fragment does not exist yet, it retries once after 350 ms.
     */
    public void show() {
        mShowed = true;
        int position = mViewPager.getCurrentItem();
        RemoteConfigHelper.getInstance().nextLoadAd();
        mViewPager.setCurrentItem(position);
        NewsPagerFragment fragment = _pagerAdapter.getFragmentAtPosition(position);
        if (fragment != null) {
            fragment.load();
        }else{
            // The retry reattaches the adapter so the pager builds its pages again, restores the
            // saved position and loads whatever fragment exists then; a second miss is left alone.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int current = mViewPager.getCurrentItem();
                    mViewPager.setAdapter(_pagerAdapter);
                    _pagerAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(current);
                    NewsPagerFragment fragment = _pagerAdapter.getFragmentAtPosition(current);
                    if (fragment != null) {
                        fragment.load();
                    }
                }
            },350);
        }
    }

    /**
     * Clears mShowed at once but pauses the current page only after 500 ms. The pause happens only
     * while the activity is alive and not destroyed and the fragment is still attached.
     */
    public void hide() {
        mShowed = false;
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(activity!=null&&!activity.isDestroyed()&&!isDetached()){
                    int position = mViewPager.getCurrentItem();
                    NewsPagerFragment fragment = _pagerAdapter.getFragmentAtPosition(position);
                    if (fragment != null) {
                        fragment.pause();
                    }
                }
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_layout, container, false);
    }


    /**
     * ColorStateList uses the first state set that matches. Selected, checked or pressed views get
     * activeColor, and the empty set, which matches any state, gives inactiveColor. The empty set
     * must stay last, or it would win for every view.
     */
    public static ColorStateList makeSelectorColor(int activeColor, int inactiveColor) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };

        final int[] colors = new int[]{
                activeColor,
                activeColor,
                activeColor,
                inactiveColor
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        _containerSmartView = (LinearLayout) view.findViewById(R.id.menu_container);
        mTabLayout = (SmartTabLayout) view.findViewById(R.id.smart_tab);
        mTabLayout.setCustomTabView(_tabProvider);
        mLeftMenu = (ImageView) view.findViewById(R.id.left_menu);
        mRightMenu = (ImageView) view.findViewById(R.id.right_menu);
        mNavigationView = view.findViewById(R.id.navigation);
        // A listener that does nothing still makes the header clickable, so its taps are consumed
        // instead of reaching the views beneath it.
        view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        _avatar = (ImageView) view.findViewById(R.id.avatar);
        _avatar.setOnClickListener(onClick_Account);
        _userName = (TextView) view.findViewById(R.id.userName);
        _userName.setOnClickListener(onClick_Account);
        mLeftMenu.setOnClickListener(this);
        mRightMenu.setOnClickListener(this);

        // With a navigation bar, the spacer view takes the bar's height and the drawer list gains
        // the same extra bottom padding, so its last rows stay above the bar.
        if (DeviceInfo.getInstance().hasNavigationBar) {
            mNavigationView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) mNavigationView.getLayoutParams()).height = DeviceInfo.getInstance().navigationBarHeight;
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom() + DeviceInfo.getInstance().navigationBarHeight);
        } else {
            mNavigationView.setVisibility(View.GONE);
        }

        // Must run after the header, pager, tabs and drawer list are bound, because it uses all of
        // them.
        updateView();

        // Fills the header from the logged-in user's avatar URL and display name; errors and
        // logout are ignored.
        _iLoginListener = new LoginListener() {
            @Override
            public void onLogged(User mUser) {
                Glide.with(App.getContext()).load(ApiHelper.url(mUser.avatar)).into(_avatar);
                _userName.setText(mUser.dn);
            }

            @Override
            public void onError(com.talrolor.users.retrofit.Error error) {
            }

            @Override
            public void onLogout() {
            }
        };

        // Sets the starting background; later changes arrive through
        // _sharedPreferenceChangeListener.
        if ((Boolean) App.getPreferences().getPreference("android:cyber/news.night_mode", Boolean.valueOf(false)).get()) {
            _containerSmartView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_true));
        } else {
            _containerSmartView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume. An empty avatar shows the login icon and text.
        // updateView instead tests for a null dn and uses a different placeholder image.
        if (_avatar != null && _userName != null) {
            if (TextUtils.isEmpty(UserController.getInstance().getUser().avatar)) {
                _avatar.setImageResource(R.drawable.ic_news_facebook);
                _userName.setText(App.getContext().getString(R.string.login));
            } else {
                Glide.with(App.getContext()).load(ApiHelper.url(UserController.getInstance().getUser().avatar)).into(_avatar);
                _userName.setText(UserController.getInstance().getUser().dn);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts a Facebook login only when the current user's ty is "dvid" and the click came from
     * the avatar or name. The returned callback manager is kept so onActivityResult can hand the
     * login result back to it. Any other user is taken to the news account screen.
     */
    View.OnClickListener onClick_Account = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("dvid".equals(UserController.getInstance().getUser().ty)) {
                if (v.getId() == R.id.avatar || v.getId() == R.id.userName) {
                    LoginListener listener = new LoginListener() {
                        @Override
                        public void onLogged(User user) {
                            Glide.with(App.getContext()).load(ApiHelper.url(user.avatar)).into(_avatar);
                            _userName.setText(user.dn);
                        }

                        @Override
                        public void onError(com.talrolor.users.retrofit.Error error) {
                            Toast.makeText(App.getContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLogout() {

                        }
                    };
                    _callbackManager = UserController.getInstance().loginByFacebook(NewsFragment.this, listener);
                }
            } else {
                // A signed-in reader opens the news account screen, which reads its user here.
                Intent intent = new Intent(getActivity(), NewsAccountActivity.class);
                intent.putExtra("arg_user", UserController.getInstance().getUser());
                startActivity(intent);
            }
        }
    };

    /**
     * Rebuilds the header and the pager from scratch. A new, empty adapter is attached first, and
     * categories are added one by one on the main thread. Only on completion is the adapter
     * notified, the last page selected, the tabs bound and the drawer set up. An error is only
     * printed, which leaves the tabs and drawer as they were.
     */
    private void updateView() {
        if (UserController.getInstance().getUser().dn == null) {
            _avatar.setImageResource(R.drawable.ic_news_avatar);
            _userName.setText(R.string.login);
        } else {
            Glide.with(App.getContext()).load(ApiHelper.url(UserController.getInstance().getUser().avatar)).into(_avatar);
            _userName.setText(UserController.getInstance().getUser().dn);
        }
        _pagerAdapter = new CategoryPagerAdapter(getFragmentManager());
        // Removing before adding keeps a single page listener, although updateView runs again
        // after each non-cancelled activity result.
        mViewPager.removeOnPageChangeListener(_listener);
        mViewPager.addOnPageChangeListener(_listener);
        mViewPager.setAdapter(_pagerAdapter);
        createCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Category>() {
                    @Override
                    public void accept(Category category) throws Exception {
                        _pagerAdapter.add(category);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        _pagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(_pagerAdapter.getCount() - 1);
                        // Tabs are bound only after every category is added, so _tabProvider finds
                        // a category for each position.
                        mTabLayout.setViewPager(mViewPager);

                        // The drawer adapter is created once and refreshed with setup on later
                        // rebuilds. Its click callback and the RecyclerView's adapter are set
                        // again on every rebuild.
                        if (_drawerAdapter == null) {
                            _drawerAdapter = new DrawerAdapter();
                        } else {
                            _drawerAdapter.setup();
                        }
                        _drawerAdapter.notifyDataSetChanged();
                        _drawerAdapter.setClickCallback(new BaseItemAdapter.ItemClickListener() {
                            @Override
                            public void onClick(IModel model, int position) {
                                // A category row jumps to that category's page and closes the
                                // drawer. A settings row acts by id: 1 opens the category editor
                                // like the right menu icon, 4 starts feedback to a fixed address,
                                // and other ids do nothing.
                                if (model instanceof Category) {
                                    mViewPager.setCurrentItem(_pagerAdapter.indexOf((Category) model));
                                    mDrawerLayout.closeDrawer(Gravity.START);
                                } else if (model instanceof Settings) {
                                    Settings settings = (Settings) model;
                                    if (settings.id == 1) {
                                        Intent i = new Intent(getActivity(), CategoryActivity.class);
                                        startActivityForResult(i, REQUEST_NEWS_EDIT);
                                        AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_CLICK_RIGHT_MENU);
                                    } else if (settings.id == 4) {
                                        FeedbackHelper.feedback(getActivity(), "feedback@mail.example");
                                    }

                                }
                            }

                        });
                        mRecyclerView.setAdapter(_drawerAdapter);
                    }
                });
    }

    private ViewPager.OnPageChangeListener _listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(mShowed){
                // Only the selected page and its direct neighbours, clamped to the adapter's
                // range, are visited. In five pages, selecting 0 loads 0 and pauses 1, while
                // selecting 2 pauses 1 and 3 and loads 2. Pages further away are left alone.
                int min = Math.max(position - 1, 0);
                int max = Math.min(position + 1, _pagerAdapter.getCount() - 1);
                for (int i = min; i <= max; i++) {
                    NewsPagerFragment newsPagerFragment = _pagerAdapter.getFragmentAtPosition(i);
                    if (newsPagerFragment != null) {
                        if (i == position) {
                            newsPagerFragment.load();
                        } else {
                            newsPagerFragment.pause();
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    @Override
    public void onClick(View v) {
        // The left icon toggles the start drawer; the right icon opens the category editor for a
        // result.
        if (v == mLeftMenu) {
            if (mDrawerLayout != null) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        } else if (v == mRightMenu) {
            Intent intent = new Intent(getActivity(), CategoryActivity.class);
            startActivityForResult(intent, REQUEST_NEWS_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login callback manager sees every result first, whatever its request code, so a
        // pending Facebook login can complete.
        if (_callbackManager != null) {
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Any result except cancel, whether from login or from the category editor, rebuilds
        // categories and header after 500 ms and then shows the current page again.
        if (resultCode != Activity.RESULT_CANCELED) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateView();
                    NewsFragment.this.show();
                }
            }, 500);
        }
    }

    public boolean isDrawerOpen() {
        if (mDrawerLayout != null) {
            return mDrawerLayout.isDrawerOpen(Gravity.START);
        }
        return false;
    }

    /**
     * Both this and getNumPages need onViewCreated to have run; before that the pager and its
     * adapter are null.
     */
    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public int getNumPages() {
        return _pagerAdapter.getCount();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each menu preparation toggles the start drawer, the same way the left icon does.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the base handling first, then closes the drawer if it is open.
        super.onBackPressed();
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Builds each tab as a centred, all-caps text view titled with the adapter's category at that
     * position. In night mode the selected tab uses the lighter grey and the others the darker
     * grey; in day mode the two are swapped.
     */
    private SmartTabLayout.TabProvider _tabProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            // Prefers the container's context so the tab follows its theme, and falls back to the
            // application context when no container is given.
            Context cxt = App.getContext();
            if (container != null) {
                cxt = container.getContext();
            }

            TextView textView = new TextView(cxt);
            textView.setGravity(Gravity.CENTER);
            Category category = _pagerAdapter.getCategory(position);
            int size = DensityUtils.dip2px(14.0F);
            // The size is converted from 14 dp and applied in pixels, so it follows screen density
            // but ignores the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textView.setText(category.title);
            textView.setAllCaps(true);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            int padLeftRight = DensityUtils.dip2px(12.0F);
            textView.setPadding(padLeftRight, 0, padLeftRight, 0);
            if ((Boolean) App.getPreferences().getPreference("android:cyber/news.night_mode", Boolean.valueOf(false)).get()) {
                textView.setTextColor(makeSelectorColor(0xff999999, 0xff444444));
            } else {
                textView.setTextColor(makeSelectorColor(0xff444444, 0xff999999));
            }
            return textView;
        }
    };
}
