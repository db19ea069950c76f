/*
 * Lists the themes of one category, taken from "ARG_CATEGORY", in a three-column grid with
 * pull-to-refresh and paging on scroll. At view creation it first shows the cached ThemeHot rows
 * ordered by "modified", and calls request(0) when that cache is empty or fails to load. request
 * fetches pages of 20 from the server. A non-empty first page replaces both the cached rows and
 * the adapter contents. Each row is saved with its screenshots encoded as JSON, and any item whose
 * state is 1 is also saved as a ThemeDown. _requesting, _hasMore and _disposable carry state from
 * a request to its callbacks, and the applied theme's id and dir are read once in onCreate.
 */
package zalvonor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.AResponse;
import com.talrolor.models.IModel;
import com.talrolor.stores.retrofit.Api;
import com.talrolor.stores.theme.activities.ThemeDetailActivity;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.theme.models.ThemeDown;
import com.talrolor.stores.theme.models.ThemeHot;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.we.base.info.DeviceInfo;
import com.we.base.widget.MultiStateView;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public class HotThemesFragment extends BaseFragment {
    private Api _api;
    private Disposable _disposable;
    private int _cat;
    private HotThemeAdapter _adapter;
    private FrameLayout _rootView;
    private SwipeRefreshLayout mRefreshLayout;
    private MultiStateView mStateView;
    private RecyclerView.LayoutManager _manager;
    private LoadMoreRecyclerView mRecyclerView;
    /**
     * Set when a request starts and cleared on its error or completion; while it is true, request
     * sends nothing new.
     */
    private boolean _requesting;
    /**
     * Reused for every request and cleared before it is filled again.
     */
    private final Map<String, Object> _query = new HashMap<>();
    /**
     * True when the last response held at least one item; it is passed to notifyMoreFinish to tell
     * the list whether to offer loading more.
     */
    private boolean _hasMore;
    /**
     * Applied theme id from the "THEM_APPLY_ID" preference, or "" when it is unset.
     */
    private String _theme;
    /**
     * Applied theme dir from the "THEM_APPLY_DIR" preference, or "" when it is unset.
     */
    private String _dir;

    public final static int REQUEST_DETAIL = 1;

    /**
     * Same file-name rule as in DownloadedThemesFragment: spaces become underscores and
     * ".cybertheme" is appended under the downloads directory.
     */
    private static File getThemeFile(String title) {
        String name = new File(title.replace(" ", "_") + ".cybertheme").getName();
        return Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS + File.separator + name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_theme_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _rootView = (FrameLayout) view.findViewById(R.id.content);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        mStateView = (MultiStateView) view.findViewById(R.id.state_view);

        mRefreshLayout.setColorSchemeResources(R.color.store_swipe_color);
        _adapter = new HotThemeAdapter();
        _adapter.setClickCallback(_callback);
        _manager = new GridLayoutManager(App.getContext(), 3);
        mRecyclerView.setLayoutManager(_manager);
        mRecyclerView.setAdapter(_adapter);
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the current item count, so with 20 items shown it asks
                // for idx 20.
                request(_adapter.getItemCount());
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the first page, and a non-empty answer replaces the
                // cached rows.
                request(0);
            }
        });

        loadFromDatabase();
    }

    private void loadFromDatabase() {
        // The subscription is kept in _disposable, so a later request can cancel this database
        // load before it starts its own subscription.
        _disposable = Observable.<ThemeHot>defer(new Callable<ObservableSource<ThemeHot>>() {
            @Override
            public ObservableSource<ThemeHot> call() throws Exception {
                // Sorting ascending by "modified" restores the order in which request stored the
                // rows.
                return  Observable.fromIterable(App.getLiteOrm().query(new QueryBuilder(ThemeHot.class).appendOrderAscBy("modified")));
            }
        }).map(new Function<ThemeHot, ThemeHot>() {
            @Override
            public ThemeHot apply(ThemeHot model) throws Exception {
                // Screenshots are stored as a JSON array string and decoded back into thumbs here;
                // malformed JSON ends the stream in the error handler below.
                JSONArray array = new JSONArray(model.screenshots);
                model.thumbs = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    model.thumbs[i] = array.getString(i);
                }
                File file = getThemeFile(model.title);
                // dir is recomputed from the title on every load rather than read from the row.
                model.dir = file.getAbsolutePath();
                WallpaperUtils2.getStateTheme(model, _dir, _theme);
                return model;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ThemeHot>() {
                    @Override
                    public void accept(ThemeHot model) throws Exception {
                        _adapter.add(model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                         // An error with nothing shown falls back to the network; otherwise the
                         // load-more footer is released with true so scrolling can ask for more.
                         if (_adapter.getItemCount() == 0){
                             request(0);
                         }else{
                              mRecyclerView.notifyMoreFinish(true);
                         }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        _adapter.notifyDataSetChanged();
                        mRecyclerView.notifyMoreFinish(true);
                        // An empty cache is not an error, so completion also triggers the first
                        // network page.
                        if (_adapter.getItemCount() == 0){
                            request(0);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment needs arguments; StoreThemePagerAdapter always passes category 101.
        _cat = bundle.getInt("ARG_CATEGORY");

        Preferences mPreferences = App.getPreferences();
        _theme = mPreferences.getPreference("THEM_APPLY_ID", "").get();
        _dir = mPreferences.getPreference("THEM_APPLY_DIR","").get();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * start is the index of the first item to fetch: 0 for a refresh, or the adapter's item count
     * when loading more.
     */
    private void request(final int start) {
          // The API client is created off the main thread, then the request is retried
          if (_api == null){
              // The client is built on the executor service of ApiHelper's dispatcher.
              ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                  @Override
                  public void run() {
                      _api = ApiHelper.getRetrofit("http://s1.launcher-store.example/mapi/v1/").create(Api.class);
                      // The retry is posted to the main thread, where every other call to request
                      // runs.
                      AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                          @Override
                          public void run() {
                              request(start);
                          }
                      });
                  }
              });
              // This call ends here, and the retry posted above makes the real request once _api
              // is set.
              return;
          }
        if (!_requesting){
            _requesting = true;
            _query.clear();
            _query.put("method","getbycat");
            _query.put("idx", start);
            // The page size is 20, so successive load-more calls ask for idx 20, 40 and so on as
            // long as full pages arrive.
            _query.put("count", 20);
            _query.put("cat", _cat );
            _query.put("scrtype", DeviceInfo.getInstance().getScrenType());
            final LiteOrm liteOrm = App.getLiteOrm();
            Observable<AResponse<List<ThemeHot>>> observable = _api.getThemeV2(ApiHelper.makeParams(_query));
            // Any earlier subscription is disposed first, including a database load that is still
            // running, so its items cannot mix with the new page.
            if (_disposable != null){
                _disposable.dispose();
            }
            // observeOn is placed before flatMap, so the response handling runs on the main
            // thread, including the database writes and adapter.clear.
            _disposable = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<AResponse<List<ThemeHot>>, ObservableSource<ThemeHot>>() {
                        @Override
                        public Observable<ThemeHot> apply(AResponse<List<ThemeHot>> listAResponse) {
                            List<ThemeHot> data = listAResponse.getData();
                            // Only a non-empty first page clears the old rows, so an empty
                            // response keeps what was shown and just sets _hasMore to false.
                            if ( data.size() > 0 ) {
                                if(start == 0){
                                    liteOrm.delete(ThemeHot.class);
                                    _adapter.clear();
                                }
                                _hasMore = true;
                            }else{
                                _hasMore = false;
                            }
                            // Screenshots are stored as JSON; "modified" keeps the server order in the database
                            final long base = System.currentTimeMillis() + start;
                            // The loop runs from the last index down, but each value depends only
                            // on its index, so the resulting order is unaffected.
                            for (int i = data.size() - 1; i >= 0; i--) {
                                Theme model = data.get(i);
                                // thumbs is flattened into a JSON string because the database row
                                // stores screenshots rather than the array.
                                model.screenshots = new JSONArray(Arrays.asList(model.thumbs)).toString();
                                // Each row gets the wall-clock time read once before the loop plus
                                // start plus its index, e.g. at time 5000 on the first page, index
                                // 2 gets 5002 and index 0 gets 5000; loadFromDatabase sorts
                                // ascending by this value.
                                model.modified = base + i;
                            }
                            // The whole page is saved in one call before any item reaches the
                            // adapter.
                            liteOrm.save(data);
                            return Observable.fromIterable(data);
                        }
                    }).map(new Function<ThemeHot, ThemeHot>() {
                        @Override
                        public ThemeHot apply(ThemeHot model) throws Exception {
                            // The screenshots JSON written in flatMap is decoded back into a new
                            // thumbs array, the same way loadFromDatabase rebuilds cached rows.
                            JSONArray array = new JSONArray(model.screenshots);
                            model.thumbs = new String[array.length()];
                            for (int i = 0; i < array.length(); i++){
                                model.thumbs[i] = array.getString(i);
                            }
                            File file = getThemeFile(model.title);
                            model.dir = file.getAbsolutePath();

                            WallpaperUtils2.getStateTheme(model, _dir,_theme);
                            // state is read after getStateTheme has seen the model, and items with
                            // state 1 are also written as ThemeDown rows, which
                            // DownloadedThemesFragment lists.
                            if ( model.state ==  1 ){
                                ThemeDown down = new ThemeDown(model);
                                liteOrm.save(down);
                            }
                            return model;
                        }
                    }).subscribe(new Consumer<ThemeHot>() {
                        @Override
                        public void accept(ThemeHot model) throws Exception {
                            _adapter.add(model);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Clearing the flag lets the next refresh, load-more or retry start a
                            // new request.
                            _requesting = false;
                            mRefreshLayout.setRefreshing(false);
                            // With nothing on screen, the state view shows EMPTY when a network is
                            // available and ERROR_NETWORK when none is.
                            if(_adapter.getItemCount() == 0){
                                if(NetworkUtils.isAvailable()){
                                    mStateView.setState(MultiStateView.ContentState.EMPTY);
                                }else{
                                    mStateView.setState(MultiStateView.ContentState.ERROR_NETWORK);
                                }
                            }else {
                                mRecyclerView.notifyMoreFinish(_hasMore);
                                // The snackbar is posted only while the activity is not destroyed,
                                // and its retry action repeats the request with the same start
                                // index.
                                if(!getActivity().isDestroyed()){
                                    _rootView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Snackbar.make(mRefreshLayout, R.string.network_error, Snackbar.LENGTH_LONG)
                                                    .setAction(R.string.try_again, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            request(start);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                }
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // On success the flag is cleared before the state view is chosen:
                            // EMPTY for no items, CONTENT otherwise.
                            _requesting = false;
                            _adapter.notifyDataSetChanged();
                            if (_adapter.getItemCount() == 0){
                                mStateView.setState(MultiStateView.ContentState.EMPTY);
                            }else{
                                mStateView.setState(MultiStateView.ContentState.CONTENT);
                            }
                            mRefreshLayout.setRefreshing(false);
                            mRecyclerView.notifyMoreFinish(_hasMore);
                        }
                    });
        }
    }

    private BaseItemAdapter.ItemClickListener _callback = new BaseItemAdapter.ItemClickListener() {
        @Override
        public void onClick(IModel model, int position) {
            Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
            intent.putExtra("ARG_THEME", model);
            // Opened for a result under REQUEST_DETAIL so that returning from the detail screen
            // redraws the grid.
            startActivityForResult(intent, REQUEST_DETAIL);
            AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_DETAL_THEME);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, redraws all items so changes made on the detail
        // screen show up; the null check covers a result that arrives before the view was set up.
        if(_adapter != null){
            _adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The subscription is disposed in both onDetach and onDestroy, and nulling the field makes
        // the second call skip it.
        if (_disposable != null){
            _disposable.dispose();
            _disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_disposable != null){
            _disposable.dispose();
            _disposable = null;
        }
    }
}
