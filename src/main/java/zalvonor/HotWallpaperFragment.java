/*
 * Shows wallpapers for one category in a two-column grid, first from the local cache and then from
 * paged network requests. onViewCreated wires pull-to-refresh to request(0) and scroll-to-end to a
 * request at the current item count. It then calls loadFromDatabase, which fills the adapter from
 * stored WallpaperHot rows and calls request(0) only when nothing was cached. request builds the
 * API client lazily and fetches one page at a time, guarded by _requesting; a first page replaces
 * both the stored rows and the adapter contents. Every subscription lives in _disposables, which
 * onDestroyView clears.
 */
package zalvonor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.AResponse;
import com.talrolor.stores.retrofit.Api;
import com.talrolor.stores.wallpaper.models.WallpaperHot;
import com.litesuits.orm.LiteOrm;
import com.we.base.widget.MultiStateView;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HotWallpaperFragment extends BaseFragment {

    /**
     * Stores the category under ARG_CATEGORY for onCreate to read; a fragment created without
     * these arguments gets null from getArguments() and onCreate throws.
     */
    public static HotWallpaperFragment newInstance(int cat) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_CATEGORY", cat);
        HotWallpaperFragment fm = new HotWallpaperFragment();
        fm.setArguments(bundle);
        return fm;
    }

    private RelativeLayout mContent;
    private LoadMoreRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MultiStateView mStateView;

    private RecyclerView.LayoutManager _manager;
    private HotWallpaperAdapter _adapter;
    private Api _api;
    /**
     * Holds the cache query and every network request so onDestroyView can cancel them together;
     * clear() leaves it usable for the next view.
     */
    private final CompositeDisposable _disposables = new CompositeDisposable();

    /**
     * True while a network request is running. Blocks overlapping requests until an error,
     * completion or view teardown clears it.
     */
    private boolean _requesting;
    /**
     * Set by the success callback of request (true when the page had any item) and read at
     * completion to tell the list whether load-more may fire again.
     */
    private boolean _hasmore;
    /**
     * Sent as the cat parameter of every request.
     */
    private int _category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        _category = bundle.getInt("ARG_CATEGORY");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_wallpaper_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        mContent = (RelativeLayout) view.findViewById(R.id.content);
        mStateView = (MultiStateView) view.findViewById(R.id.state_view);

        _manager = new GridLayoutManager(getActivity(), 2);
        mRefreshLayout.setColorSchemeResources(R.color.store_swipe_color);

        _adapter = new HotWallpaperAdapter();
        mRecyclerView.setLayoutManager(_manager);
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the number of items already shown as the next offset: with 40 items shown,
                // the request asks for idx 40 and count 20.
                request(_adapter.getItemCount());
            }
        });
        mRecyclerView.setAdapter(_adapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 marks a refresh, so a non-empty reply replaces the cached rows and the
                // adapter list.
                request(0);
            }
        });

        // Shows cached rows first; the network is asked automatically only when the cache yields
        // nothing.
        loadFromDatabase();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending cache query and network request so their callbacks never touch the
        // old views; because the completion and error callbacks then never run, _requesting has to
        // be reset here, or the next view could never request again.
        _disposables.clear();
        _requesting = false;
        super.onDestroyView();
    }

    private void loadFromDatabase() {
        _disposables.add(Observable.defer(new Callable<ObservableSource<WallpaperHot>>() {
            @Override
            public ObservableSource<WallpaperHot> call() throws Exception {
                // Deferring runs the query at subscription time, so with subscribeOn it happens on
                // the io thread rather than the caller's.
                return Observable.fromIterable(App.getLiteOrm().query(WallpaperHot.class));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WallpaperHot>() {
                    @Override
                    public void accept(WallpaperHot value) throws Exception {
                        // Rows are added without notifying the adapter; the completion callback
                        // calls notifyDataSetChanged once for all of them.
                        _adapter.add(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed cache read is handled like an empty cache: fetch the first
                        // page, or enable load-more if some rows did arrive.
                        if (_adapter.getItemCount() == 0) {
                            request(0);
                        } else {
                            mRecyclerView.notifyMoreFinish(true);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        _adapter.notifyDataSetChanged();
                        // With cached rows, notifyMoreFinish(true) lets scrolling to the end fetch
                        // the next page at an offset equal to the cached count.
                        if (_adapter.getItemCount() == 0) {
                            request(0);
                        } else {
                            mRecyclerView.notifyMoreFinish(true);
                        }
                    }
                }));
    }

    private void request(final int start) {
        // Until the client exists, the call is deferred: the client is built on the HTTP
        // dispatcher's executor, then request(start) is posted back to the main thread with the
        // same start, and this call returns without setting _requesting.
        if (_api == null) {
            // Build the API client off the main thread, then retry
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("http://s1.store.example/mapi/v1/").create(Api.class);
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            request(start);
                        }
                    });
                }
            });
            return;
        }

        // Drops this call while a request is in flight; for example, a load-more during a refresh
        // is ignored, not queued.
        if (_requesting) {
            return;
        }

        _requesting = true;

        HashMap<String, Object> params = new HashMap<>();
        params.clear();
        params.put("idx", start);
        // Page size: each request asks for at most 20 items starting at idx.
        params.put("count", 20);
        params.put("method", "getbycat");
        params.put("scrtype", "2");
        params.put("cat", _category);

        final LiteOrm liteOrm = App.getLiteOrm();

        _disposables.add(_api.getWallpapers(ApiHelper.makeParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AResponse<List<WallpaperHot>>>() {
                    @Override
                    public void accept(AResponse<List<WallpaperHot>> value) throws Exception {
                        List<WallpaperHot> hots = value.getData();
                        // An empty page means the end of the list: _hasmore becomes false and
                        // neither the cache nor the adapter changes, even on a refresh.
                        if (hots.size() > 0) {
                            if (start == 0) {
                                // Only a refresh (start 0) with a non-empty reply wipes the stored
                                // rows and the adapter, so the cache holds the newest first page
                                // plus any pages appended after it.
                                liteOrm.delete(WallpaperHot.class);
                                _adapter.clear();
                            }
                            liteOrm.save(hots);
                            for (int i = 0; i < hots.size(); i++) {
                                _adapter.add(hots.get(i));
                            }
                            // Any non-empty page, even one shorter than 20 items, leaves load-more
                            // enabled; the next empty page turns it off.
                            _hasmore = true;
                        } else {
                            _hasmore = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Resetting _requesting and calling notifyMoreFinish(true) let the user
                        // retry by refreshing or by scrolling again.
                        _adapter.notifyDataSetChanged();
                        _requesting = false;
                        mRefreshLayout.setRefreshing(false);
                        mRecyclerView.notifyMoreFinish(true);
                        // With nothing to show, the state view reports a network error when
                        // offline and empty otherwise; with items already shown, a snackbar
                        // offering a retry at the same start appears only when offline, and other
                        // failures show nothing.
                        if (_adapter.getItemCount() == 0) {
                            if (!NetworkUtils.isAvailable()) {
                                mStateView.setState(MultiStateView.ContentState.ERROR_NETWORK);
                            } else {
                                mStateView.setState(MultiStateView.ContentState.EMPTY);
                            }
                        } else {
                            if (!NetworkUtils.isAvailable()) {
                                Snackbar
                                        .make(mContent, R.string.network_error, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.try_again, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                request(start);
                                            }
                                        }).show();
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only after a successful stream, never after an error; the adapter
                        // is refreshed once for the whole page, load-more follows _hasmore, and
                        // the state view switches between empty and content.
                        _adapter.notifyDataSetChanged();
                        _requesting = false;
                        mRefreshLayout.setRefreshing(false);
                        mRecyclerView.notifyMoreFinish(_hasmore);
                        if (_adapter.getItemCount() == 0) {
                            mStateView.setState(MultiStateView.ContentState.EMPTY);
                        } else {
                            mStateView.setState(MultiStateView.ContentState.CONTENT);
                        }
                    }
                }));
    }
}
