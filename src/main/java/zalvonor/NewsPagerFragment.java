/*
 * Shows one news category as a two-column grid with pull-to-refresh and load-more, kept in step
 * with the user's preferences. The refresh and load-more listeners are installed by onViewCreated
 * and load() and removed by pause(). They call request, which fetches a page by offset through the
 * Api on an IO thread and caches it in LiteOrm. Back on the main thread, the page is merged into
 * the NewsAdapter with ad rows inserted, and the state view and spinner are updated. The
 * _requesting flag lets only one fetch run at a time, and taps on rows go to _callback.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.receivers.WeatherReceiver;
import com.talrolor.models.AResponse;
import com.talrolor.models.IModel;
import com.talrolor.news.activities.DetailActivity;
import com.talrolor.news.models.Audience;
import zalvonor.BaseItemAdapter.ItemClickListener;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.News;
import com.talrolor.news.models.NewsLucky;
import com.talrolor.news.models.NewsWeather;
import com.talrolor.news.retrofit.Api;
import com.we.base.widget.MultiStateView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.we.base.info.DeviceInfo;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NewsPagerFragment extends BaseFragment {
    public static final long CLEAR_TIME = 10 * 60 * 1000; // 10 mins

    /**
     * The category travels in the arguments bundle under arg_category, so onCreate can read it
     * back after the fragment is recreated.
     */
    public static NewsPagerFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable("arg_category", category);
        NewsPagerFragment fragment = new NewsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MultiStateView mStateView;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreRecyclerView mRecyclerView;

    private final Handler _handler = new Handler();

    private NewsAdapter _adapter;
    private Api _api;
    private boolean _requesting = false;
    /**
     * This map is reused for every request; request clears it before filling in method, cids, idx
     * and size.
     */
    private final Map<String, Object> _parameter = new HashMap<>();

    private Preferences _preferences;
    private Category _category;

    private Bundle _outState;
    private boolean isLoad;
    private Weather _weather;

    /**
     * Page size, sent as the size parameter of each request.
     */
    public static final String ITEM_PER_PAGE = "20";

    private long mLastClickTime = 0;
    private long CLICK_TIME_INTERVAL = 200;

    private boolean needAdd = false;

    private ItemClickListener _callback = new ItemClickListener() {
        @Override
        public void onClick(IModel model, int position) {
            final long clickTime = System.currentTimeMillis();
            // Debounce: a tap is handled only if at least CLICK_TIME_INTERVAL ms have passed since
            // the last handled tap. For example, taps at 1000, 1150 and 1210 ms run the first and
            // third.
            if (clickTime - mLastClickTime >= CLICK_TIME_INTERVAL) {
                mLastClickTime = clickTime;
                if (model instanceof NewsWeather) {
                    // A weather row launches the installed weather app, or sends the user to its
                    // store page when the app is not installed.
                    if (PackageUtils.isPackageInstalled("com.talrolor.apps.weather")) {
                        Intent localIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.talrolor.apps.weather");
                        localIntent.addFlags(268435456);
                        startActivity(localIntent);
                    } else {
                        PackageUtils.goGooglePlay(getActivity(), "com.talrolor.apps.weather");
                    }

                } else if (model instanceof NewsLucky) {
                    // A failure to start the activity, such as it not being found, is caught and
                    // only logged.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setClassName(getActivity(), "com.we.games.LuckyActivity_");
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model instanceof News) {
                    News newsItem = (News) model;
                    // News whose id starts with taitro, in any letter case, opens its link in a
                    // browser. All other news opens DetailActivity with the item under arg_news
                    // and records a detail-click event.
                    if (newsItem._id.toLowerCase().startsWith("taitro")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link));
                        startActivity(browserIntent);
                    } else {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("arg_news", model);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_CLICK_DETAIL);
                    }
                }
            }
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener _listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Repeats the checks onViewCreated makes, so a changed setting applies to the visible
            // list without rebuilding it. Pictures follow the mobile-network preference only while
            // on mobile data.
            if (key.equals("android:cyber/news.load.picture.mobile_network")) {
                if (NetworkUtils.isMobile()) {
                    _adapter.setEnablePicture(App.getPreferences().getPreference("android:cyber/news.load.picture.mobile_network", true).get());
                } else {
                    _adapter.setEnablePicture(true);
                }
            } else if (key.equals("android:cyber/news.night_mode")) {
                _adapter.setNightMode(App.getPreferences().getPreference("android:cyber/news.night_mode", false).get());
                if (App.getPreferences().getPreference("android:cyber/news.night_mode", false).get()) {
                    mRecyclerView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_true));
                } else {
                    mRecyclerView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_false));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Precondition: the fragment is created through newInstance; without arguments, args is
        // null and this line throws.
        _category = args.getParcelable("arg_category");

        // The preference listener registered here is removed in both onDetach and onDestroy.
        App.getApp().addListener(_listener);

        _preferences = App.getPreferences();

        // The adapter belongs to the fragment rather than its view, so rows loaded earlier appear
        // again when the view is rebuilt.
        _adapter = new NewsAdapter();
        _adapter.setClickCallback(_callback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        App.getApp().removeListener(_listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getApp().removeListener(_listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment_pager_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStateView = (MultiStateView) view.findViewById(R.id.state_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view_news);
        // Adds the navigation bar height to the bottom padding so the last rows can scroll clear
        // of the bar.
        if (DeviceInfo.getInstance().hasNavigationBar) {
            mRecyclerView.setPadding(
                    mRecyclerView.getPaddingLeft(),
                    mRecyclerView.getPaddingTop(),
                    mRecyclerView.getPaddingRight(),
                    mRecyclerView.getPaddingBottom() + DeviceInfo.getInstance().navigationBarHeight
            );
        }

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The span pattern repeats every 5 positions. Positions 0 and 1 take one column
                // each and share a row, while 2, 3 and 4 span both columns; positions 5 and 6 then
                // share the next row.
                if (position % 5 < 2) {
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        if (_adapter == null) {
            _adapter = new NewsAdapter();
            _adapter.setClickCallback(_callback);
        }
        mRecyclerView.setAdapter(_adapter);

        mRefreshLayout.setColorSchemeColors(0xff795548);
        mStateView.setState(MultiStateView.ContentState.CONTENT);

        // false is what an empty page or a failed request also passes. Only a non-empty page
        // passes true, as does a view rebuilt over the rows it kept.
        mRecyclerView.notifyMoreFinish(!_adapter.isEmpty());
        // Marks the page active. Refresh reloads from offset 0 after 250 ms, and load-more
        // continues from the adapter's real item count. load() installs these same listeners again
        // after pause() has removed them.
        isLoad = true;
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(0, 250);
            }
        });
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(_adapter.getRealCount());
            }
        });


        // Pictures are turned off on mobile data only when the user has switched that preference
        // off; on other networks they are always on.
        if (NetworkUtils.isMobile()) {
            _adapter.setEnablePicture(App.getPreferences().getPreference("android:cyber/news.load.picture.mobile_network", true).get());
        } else {
            _adapter.setEnablePicture(true);
        }

        _adapter.setNightMode(App.getPreferences().getPreference("android:cyber/news.night_mode", false).get());
        if (App.getPreferences().getPreference("android:cyber/news.night_mode", false).get()) {
            mRecyclerView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_true));
        } else {
            mRecyclerView.setBackgroundColor(App.getContext().getResources().getColor(R.color.ad_read_night_bg_false));
        }

        // If RemoteConfigHelper reports that ads are not yet available, every row is rebound once
        // the ads manager reports them loaded.
        if (!RemoteConfigHelper.getInstance().isAval()) {
            RemoteConfigHelper.getInstance().addListenerAd(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    _adapter.notifyDataSetChanged();
                }

                @Override
                public void onAdError(AdError error) {

                }
            });
        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Activates the page. It cancels any pending _clearCache and restores the listeners pause()
     * removed. If nothing is loaded, it shows the spinner and fetches offset 0 after 250 ms.
     * Before the view exists, it only records isLoad.
     */
    public void load() {
        isLoad = true;
        _handler.removeCallbacks(_clearCache);
        if (mRefreshLayout == null || mRecyclerView == null)
            return;
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(0, 250);
            }
        });
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(_adapter.getRealCount());
            }
        });

        if (_adapter.isEmpty()) {
            mRefreshLayout.setRefreshing(true);
            request(0, 250);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        _outState = outState;
        if (_outState == null) {
            _outState = new Bundle();
        }
        // Ad views are detached whenever the page is saved or paused, and the category id is
        // stored alongside the framework's state.
        _adapter.detachAds();
        _outState.putInt("arg_news", _category._id);
        super.onSaveInstanceState(_outState);
    }

    /**
     * Deactivates the page. It drops the load-more and refresh listeners so no new fetch starts,
     * stops the spinner, detaches ads, and schedules _clearCache for CLEAR_TIME later, which
     * load() cancels if the page returns first. The null checks let it run before the view exists.
     */
    public void pause() {
        isLoad = false;
        if (mRecyclerView != null)
            mRecyclerView.setLoadMoreListener(null);
        Logger2.d("PagerFragment", "pause: " + mRefreshLayout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(null);
            mRefreshLayout.setRefreshing(false);
        }
        if (_handler != null) {
            // Removing the callback first keeps a single pending run, timed from the latest pause.
            _handler.removeCallbacks(_clearCache);
            _handler.postDelayed(_clearCache, CLEAR_TIME);
        }
        if (_adapter != null) {
            _adapter.detachAds();
        }
    }

    Runnable _clearCache = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Delays the fetch by delay ms on _handler and drops it if _paused is set when it fires.
     * Refresh and load() both use 250 ms.
     */
    private void request(final int start, int delay) {
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (_paused)
                    return;
                request(start);
            }
        }, delay);
    }

    /**
     * Posts to the list's UI thread, so it can be called from any thread. A failed load-more
     * (start > 0) passes false to notifyMoreFinish. An empty list shows the network-error state;
     * otherwise a toast appears and the current rows stay visible.
     */
    private void error(final int start) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (start > 0) {
                    mRecyclerView.notifyMoreFinish(false);
                }
                mRefreshLayout.setRefreshing(false);
                if (_adapter.isEmpty()) {
                    mStateView.setState(MultiStateView.ContentState.ERROR_NETWORK);
                } else {
                    Toast.makeText(App.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches one page at offset start. It returns with no effect while another fetch is running
     * and goes straight to error() when offline. The first call builds _api on the HTTP
     * dispatcher's executor and retries from that thread, so the flag is set only once the request
     * can be sent.
     */
    private void request(final int start) {
        if (_requesting)
            return;

        if (!NetworkUtils.isAvailable()) {
            error(start);
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("http://content.example/mapi/").create(Api.class);
                    request(start);
                }
            });
            return;
        }
        // _requesting is cleared by the error and completion handlers below, not by the onNext
        // handler.
        _requesting = true;
        final LiteOrm liteOrm = App.getLiteOrm();
        _parameter.clear();
        _parameter.put("method", "news.getlist");
        _parameter.put("cids", _category._id);
        // idx is the item offset: 0 for a refresh, or the adapter's real item count for load-more.
        _parameter.put("idx", String.valueOf(start));
        _parameter.put("size", ITEM_PER_PAGE);

        _api.getNewsByCategory(ApiHelper.makeParams(_parameter))
                .subscribeOn(Schedulers.io())
                .map(new Function<AResponse<List<News>>, List<News>>() {
                    @Override
                    public List<News> apply(final AResponse<List<News>> response) throws Exception {
                        // This map step runs on the IO scheduler, so the database work stays off
                        // the main thread. The first element of a non-empty page is dropped before
                        // caching and display. A refresh (start 0) first deletes the category's
                        // cached rows, so the cache holds the latest refresh plus any pages loaded
                        // after it.
                        if (response.getData().size() > 0) {
                            response.getData().remove(0);
                            if (start == 0) {
                                liteOrm.delete(new WhereBuilder(News.class).where("cid = ?", _category._id + ""));
                            }
                            liteOrm.save(response.getData());
                            return response.getData();
                        } else
                            return response.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<News>>() {
                               @Override
                               public void accept(List<News> response) throws Exception {
                                   List<IModel> items = new ArrayList<>();
                                   // A refresh replaces the adapter's rows; a later page is
                                   // appended after removing items already shown.
                                   if (start == 0) {
                                       _adapter.clear();
                                       items.addAll(response);
                                   } else {
                                       items.addAll(removeDuplicates(response));
                                   }

                                   // When native ads are enabled, ad rows go at indices 3, 8, 13,
                                   // 18 and 23 of this page. Each is added only if the list has
                                   // reached that index, checked after the earlier inserts; for
                                   // example, 19 news items become 24 rows with all five ads. On a
                                   // refresh, each of these positions has position % 5 == 3, so
                                   // every ad fills a full-width row.
                                   if ((Integer) _preferences.getPreference("news.ad.native.enable").get() == 1) {
                                       int startAd = (Integer) _preferences.getPreference("news.ad.native.start").get();
                                       int range = (Integer) _preferences.getPreference("news.ad.native.range").get();
                                       if (items.size() >= 3) {
                                           items.add(3, new Audience(RemoteConfigHelper.getInstance().getNativeAd()));
                                       }
                                       if (items.size() >= 8) {
                                           items.add(8, new Audience(RemoteConfigHelper.getInstance().getNativeAd()));
                                       }
                                       if (items.size() >= 13) {
                                           items.add(13, new Audience(RemoteConfigHelper.getInstance().getNativeAd()));
                                       }
                                       if (items.size() >= 18) {
                                           items.add(18, new Audience(RemoteConfigHelper.getInstance().getNativeAd()));
                                       }
                                       if (items.size() >= 23) {
                                           items.add(23, new Audience(RemoteConfigHelper.getInstance().getNativeAd()));
                                       }
                                   }
                                   _adapter.addAll(items);
                                   _adapter.notifyDataSetChanged();
                                   if (items.size() > 0) {
                                       mRecyclerView.notifyMoreFinish(true);
                                   } else {
                                       mRecyclerView.notifyMoreFinish(false);
                                   }
                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a failed fetch the flag is released so the next refresh or
                                // load-more can run. An empty adapter shows the empty state, not
                                // the network-error state that error() uses.
                                throwable.printStackTrace();
                                _requesting = false;
                                if (_adapter.isEmpty())
                                    mStateView.setState(MultiStateView.ContentState.EMPTY);

                                mRecyclerView.notifyMoreFinish(false);
                                mRefreshLayout.setRefreshing(false);
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion sets the content state, then switches to the empty
                                // state if the adapter still has no rows.
                                mStateView.setState(MultiStateView.ContentState.CONTENT);
                                mRefreshLayout.setRefreshing(false);
                                _requesting = false;
                                if (_adapter.isEmpty())
                                    mStateView.setState(MultiStateView.ContentState.EMPTY);
                            }
                        }
                );

    }

    /**
     * Removes from the incoming page, by News.equals, the items the adapter already holds. The
     * list passed in is itself changed and returned, and the inner loop repeats the check so
     * duplicate copies are removed on successive passes.
     */
    private List<News> removeDuplicates(List<News> listOfElements) {
        List<IModel> currentList = _adapter.getItems();
        Set<News> unique = new HashSet<News>();
        List<News> newList = listOfElements;
        //Traverse through the first list

        for (Object m : currentList) {
            if (m instanceof News)
                for (int i = 0; i < newList.size(); i++) {
                    // drop items the adapter already shows
                    if (newList.contains(m)) {
                        newList.remove(m);
                    }
                }
        }
        return newList;
    }

    /**
     * Requests the current weather, then reads the saved location JSON. A parse failure keeps a
     * blank Area, while a null result triggers an IP-based location lookup and leaves cityId as
     * "". The first cached Weather row matching cityId becomes _weather.
     */
    private void getWeather() {
        WeatherApiImpl.getImpl().getCurrentWeather();
        Area currentLocation = new Area();
        try {
            String area = App.getPreferences().getPreference("current_current_location", "").get();
            currentLocation = new Gson().fromJson(area, Area.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cityId = "";
        if (currentLocation == null) {
            getWeatherFromDB();
        } else {
            cityId = currentLocation.cityId;
        }

        ArrayList<Weather> weathers = App.getLiteOrm().query(new QueryBuilder(Weather.class).where("cityId = ?", cityId));
        if (weathers.size() > 0)
            _weather = weathers.get(0);
    }

    private void getWeatherFromDB() {
        WeatherApiImpl.getImpl().getLocationFromIpinfo();
    }

    private final WeatherReceiver _weatherUpdateReceiver = new WeatherReceiver();

}
