/*
 * Shows a user's account screen: the avatar and display name from the "arg_user" extra of the host
 * activity's intent, a horizontal row of celebrities fetched from the API and saved to the local
 * ORM, and up to twenty news items from a repository request, inflated straight into a linear
 * container. onCreate must run before onViewCreated because the view binding reads _user.
 * request() builds the Api lazily on a background executor, then reposts itself to the main thread
 * through _handler and subscribes. _requesting keeps fetches from overlapping, and onDestroyView
 * disposes the subscription and drops pending posts. Tapping a news row opens DetailActivity with
 * the item parcelled under "arg_news", while back and logout finish the host activity.
 */
package com.talrolor.news.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.AResponse;
import com.talrolor.models.IModel;
import com.talrolor.news.activities.DetailActivity;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.Celebrity;
import com.talrolor.news.models.News;
import com.talrolor.news.retrofit.Api;
import com.talrolor.users.models.User;
import com.facebook.login.LoginManager;
import com.litesuits.orm.LiteOrm;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import zalvonor.BaseFragment;
import zalvonor.BaseItemAdapter;
import zalvonor.CelebrityAdapter;
import zalvonor.DensityUtils;
import zalvonor.NetworkUtils;
import zalvonor.NewsAdapter;
import zalvonor.NewsCallback;
import zalvonor.NewsRepository;
import zalvonor.ApiHelper;
import zalvonor.AnalyticsTracker;
import zalvonor.Logger2;
import com.talrolor.apps.launcher.R;
import zalvonor.SocialTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsAccountFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout _adContainer;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. request() uses it to get back to that thread after creating _api in the
     * background.
     */
    private final Handler _handler = new Handler();
    private boolean isLoad;
    private TextView mFollowed;
    private TextView mMarked;
    private LinearLayout mNews_container;
    private TextView mRecently_read;
    private RecyclerView mRecyclerView_celebrity;
    private NewsAdapter _newsAdapter;
    private CelebrityAdapter _celebrityAdapter;
    private User _user;
    private TextView _userName;
    private ImageView _avatar;
    /**
     * True from the start of a celebrity subscription until its error or completion callback runs.
     * While it is set, request() does nothing.
     */
    private boolean _requesting = false;
    private Disposable _disposable;
    private Api _api;
    /**
     * Reused query map. request() clears it before each call, so keys from an earlier call are
     * never sent.
     */
    private final Map<String, Object> _parameter = new HashMap<>();
    public final NewsRepository _newsController = new NewsRepository();
    /**
     * Opens DetailActivity with the clicked model parcelled under "arg_news" and logs the
     * detail-click analytics event.
     */
    private BaseItemAdapter.ItemClickListener _callback = new BaseItemAdapter.ItemClickListener() {
        @Override
        public void onClick(IModel iModel, int position) {
            Intent detailIntent = new Intent(getActivity(), DetailActivity.class);
            Bundle detailBundle = new Bundle();
            detailBundle.putParcelable("arg_news", iModel);
            detailIntent.putExtras(detailBundle);
            startActivity(detailIntent);
            AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_CLICK_DETAIL);
        }
    };
    private ImageView _back;
    private ImageView _logout;
    /**
     * Routes by view id. Only the back id does anything; the recently read, marked, followed and
     * logout ids return at once.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.recently_read) {
                return;
            }
            if (id == R.id.marked) {
                return;
            }
            if (id == R.id.followed) {
                return;
            }
            if (id == R.id.logout) {
                return;
            }
            if (id == R.id.back) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the user here is required because onViewCreated dereferences _user.avatar and
        // _user.dn. If the intent has no "arg_user" extra, _user stays null.
        _user = (User) getActivity().getIntent().getSerializableExtra("arg_user");
    }

    /**
     * Needed to satisfy View.OnClickListener, which the class implements. Each view here gets its
     * own listener instead.
     */
    public void onClick(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _back = (ImageView) view.findViewById(R.id.back);
        _back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        _logout = (ImageView) view.findViewById(R.id.logout);
        _logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoginManager.getInstance().logOut();
                // After the Facebook logout, stores true under "NEWS_IS_LOGOUT_FACEBOOK" in the
                // app preferences. The screen then closes the same way the back button does.
                App.getPreferences().getPreference("NEWS_IS_LOGOUT_FACEBOOK", (Boolean) null).set(Boolean.valueOf(true));
                onBackPressed();
            }
        });
        _avatar = (ImageView) view.findViewById(R.id.avatar);
        _userName = (TextView) view.findViewById(R.id.userName);
        mRecently_read = (TextView) view.findViewById(R.id.recently_read);
        mRecently_read.setOnClickListener(onClick);
        mMarked = (TextView) view.findViewById(R.id.marked);
        mMarked.setOnClickListener(onClick);
        mFollowed = (TextView) view.findViewById(R.id.followed);
        mFollowed.setOnClickListener(onClick);
        mRecyclerView_celebrity = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNews_container = (LinearLayout) view.findViewById(R.id.news_container);
        _adContainer = (LinearLayout) view.findViewById(R.id.ad_facebook);
        // The avatar path goes through ApiHelper.url before Glide loads it into the image view,
        // using the application context.
        Glide.with(App.getContext()).load(ApiHelper.url(_user.avatar)).into(_avatar);
        _userName.setText(_user.dn);
        _celebrityAdapter = new CelebrityAdapter();
        // A span count of 1 with orientation 0 (horizontal), not reversed, lays the celebrities
        // out as a single horizontal row.
        mRecyclerView_celebrity.setLayoutManager(new GridLayoutManager(App.getContext(), 1, 0, false));
        mRecyclerView_celebrity.setAdapter(_celebrityAdapter);
        _celebrityAdapter.notifyDataSetChanged();
        // Starts both the celebrity request and the news load before any saved state is restored.
        updateUiNews();
        // When restoring, the list saved under "arg_news" goes into _newsAdapter. If saved state
        // exists but that list is null or empty, the method returns early and isLoad stays false.
        if (savedInstanceState != null) {
            ArrayList _results = savedInstanceState.getParcelableArrayList("arg_news");
            if (_results != null && _results.size() != 0 && !_results.isEmpty()) {
                _newsAdapter.addAll(_results);
                _newsAdapter.notifyDataSetChanged();
            } else {
                return;
            }
        }
        isLoad = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_account_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending post, including a deferred request() queued after the
        // Api was created. Without this, it could run after the view is gone.
        _handler.removeCallbacksAndMessages(null);
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }
        // Reset so that a view created again later can start a fresh celebrity request.
        _requesting = false;
        super.onDestroyView();
    }

    /**
     * Starts the celebrity fetch, empties the news container, then asks the repository for news.
     * The callback fills the container on arrival.
     */
    public void updateUiNews() {
        request();
        this.mNews_container.removeAllViews();
        NewsCallback callback = new NewsCallback() {
            @Override
            public void onNewses(final ArrayList<News> list) {
                // The callback can arrive after the host activity is gone. In that case it returns
                // without touching any view.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    if (list != null) {
                        if (!list.isEmpty()) {
                            mNews_container.setVisibility(View.VISIBLE);
                            final LayoutInflater inflater = LayoutInflater.from(App.getContext());
                            // Removes entries with duplicate ids before the rows are built. The
                            // list passed in is modified in place.
                            final ArrayList<News> newses = NewsAccountFragment.getListNewses(list);
                            // Builds at most 20 rows, since Integer.parseInt("20") is 20. A list
                            // of 35 unique items therefore shows 20 rows.
                            for (int i = 0; i < newses.size() && i < Integer.parseInt("20"); i++) {
                                View view = inflater.inflate(R.layout.news_item_recycleview, null);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView source = (TextView) view.findViewById(R.id.source);
                                final ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
                                final ImageView bgThumb = (ImageView) view.findViewById(R.id.bg_thumb);
                                final News news = newses.get(i);
                                title.setText(news.title);
                                // The source line joins three parts with " | ": the news source,
                                // the title of its category resolved to a string resource, and the
                                // publish time formatted by SocialTimeFormatter with the argument
                                // 5.
                                source.setText(news.src + " | " + getString(Category.getTitleById(news.cid)) + " | " + SocialTimeFormatter.socialTimeFormat(App.getContext(), news.pub, 5));
                                if (TextUtils.isEmpty(news.tmb)) {
                                    thumb.setVisibility(View.GONE);
                                    bgThumb.setVisibility(View.GONE);
                                } else {
                                    int resizeHeight;
                                    int resizeWidth;
                                    thumb.setVisibility(View.VISIBLE);
                                    bgThumb.setVisibility(View.VISIBLE);
                                    // 0x11000000 is ARGB black at alpha 0x11 (17 of 255, about 7
                                    // percent). It serves as a faint placeholder in both image
                                    // views until the bitmap arrives.
                                    ColorDrawable imageHolder = new ColorDrawable(0x11000000);
                                    thumb.setImageDrawable(imageHolder);
                                    bgThumb.setImageDrawable(imageHolder);
                                    // Items of view type 1 request a bitmap of 100 by 70 dp
                                    // converted to pixels. Any other type passes -1 for both
                                    // dimensions to override.
                                    if (news.getViewType() == 1) {
                                        resizeWidth = DensityUtils.dip2px(100.0F);
                                        resizeHeight = DensityUtils.dip2px(70.0F);
                                    } else {
                                        resizeWidth = -1;
                                        resizeHeight = -1;
                                    }
                                    Glide.with(App.getContext()).load(ApiHelper.url(news.tmb)).asBitmap().override(resizeWidth, resizeHeight).into(new SimpleTarget<Bitmap>() {
                                        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                                            try {
                                                // Layer 0 is fully transparent and layer 1 is the
                                                // loaded bitmap, so the TransitionDrawable fades the
                                                // image in over 250 ms. Only thumb receives the
                                                // bitmap; bgThumb keeps the placeholder. If an
                                                // OutOfMemoryError is thrown, thumb also keeps the
                                                // placeholder.
                                                Drawable[] layers = new Drawable[2];
                                                Resources resource = App.getContext().getResources();
                                                layers[0] = new ColorDrawable(0);
                                                layers[1] = new BitmapDrawable(resource, bitmap);
                                                TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                                                thumb.setImageDrawable(transitionDrawable);
                                                transitionDrawable.startTransition(250);
                                            } catch (OutOfMemoryError e) {
                                            }
                                        }
                                    });
                                }
                                // Each row spans the container's full width and wraps its height.
                                mNews_container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // The listener captures this row's own news item, so each
                                        // row opens DetailActivity with its own entry and logs the
                                        // same analytics event as _callback.
                                        final Intent detailIntent = new Intent(getActivity(), DetailActivity.class);
                                        final Bundle detailBundle = new Bundle();
                                        detailBundle.putParcelable("arg_news", news);
                                        detailIntent.putExtras(detailBundle);
                                        startActivity(detailIntent);
                                        AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_CLICK_DETAIL);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // Errors change nothing. The container stays empty because it was cleared before the
            // repository call.
            @Override
            public void onError(com.talrolor.news.retrofit.Error error) {
            }
        };
        _newsController.requestWithRamdomCategory(callback);
    }

    // Removes later entries whose _id matches an earlier entry, keeping the first occurrence.
    public static ArrayList<News> getListNewses(ArrayList<News> newses) {
        // Scans from the end toward i, so removing index b never shifts an index still to be
        // checked. TextUtils.equals treats two null ids as equal. For example, ids [a,b,a,c,b]
        // become [a,b,c,b] when i is 0, then [a,b,c] when i is 1.
        int b = 0;
        for (int i = 0; i < newses.size(); i++) {
            for (b = newses.size() - 1; b > i; b--) {
                if (TextUtils.equals(newses.get(i)._id, newses.get(b)._id)) {
                    newses.remove(b);
                }
            }
        }
        return newses;
    }

    private void request() {
        // Does nothing when a request is already running or NetworkUtils reports no network.
        if (!_requesting && NetworkUtils.isAvailable()) {
            if (_api == null) {
                // Creates the Retrofit Api on the dispatcher's executor thread, then posts
                // request() back through _handler. That second call finds _api set and takes the
                // subscribing branch.
                ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                    public void run() {
                        _api = ApiHelper.getRetrofit("http://api.example/mapi/").create(Api.class);
                        _handler.post(new Runnable() {
                            public void run() {
                                request();
                            }
                        });
                    }
                });
            } else {
                Logger2.d("NewsAccountFragment", "request: ");
                // Set before subscribing so that calls arriving during the request are ignored
                // until a terminal callback clears the flag.
                _requesting = true;
                final LiteOrm liteOrm = App.getLiteOrm();
                _parameter.clear();
                _parameter.put("method", "news.allCelebrity");
                // Sends the parameters that ApiHelper.makeParams builds from the single entry
                // method=news.allCelebrity.
                _disposable = _api.getAllCelebrity(ApiHelper.makeParams(_parameter))
                        .subscribeOn(Schedulers.io()).map(new Function<AResponse<ArrayList<Celebrity>>, ArrayList<Celebrity>>() {
                    // Runs on the io scheduler. A non-empty celebrity list is saved to LiteOrm and
                    // then passed on; an empty list passes through unsaved.
                    public ArrayList<Celebrity> apply(AResponse<ArrayList<Celebrity>> response) throws Exception {
                        if (response.getData().size() > 0) {
                            ArrayList<Celebrity> all = response.getData();
                            liteOrm.save( response.getData());

                        }

                        return response.getData();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Celebrity>>() {
                    // Runs on the main thread. Old items are cleared only when the response has
                    // entries, so an empty response leaves the current row as it is. The adapter
                    // is set again on the recycler view after the items are appended.
                    public void accept(ArrayList<Celebrity> categories) throws Exception {
                        if (categories.size() > 0) {
                            NewsAccountFragment.this._celebrityAdapter.clear();
                        }
                        Logger2.d("NewsAccountFragment", "accept: ok  " + categories.size());
                        ArrayList<IModel> data = new ArrayList();
                        data.addAll(categories);
                        NewsAccountFragment.this._celebrityAdapter.addAll(data);
                        if (categories.size() > 0) {
                            NewsAccountFragment.this._celebrityAdapter.notifyDataSetChanged();
                        }
                        mRecyclerView_celebrity.setAdapter(NewsAccountFragment.this._celebrityAdapter);
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the flag is reset; the recycler view's visibility is left
                        // unchanged.
                        _requesting = false;

                        if (_celebrityAdapter.isEmpty()) {

                        }

                    }
                }, new Action() {
                    public void run() throws Exception {
                        // On completion the flag is reset and the recycler view is made visible.
                        _requesting = false;
                        mRecyclerView_celebrity.setVisibility(View.VISIBLE);
                        if (_celebrityAdapter.isEmpty()) {


                        }
                    }
                });
            }
        }
    }

    /**
     * Marks the screen as loaded and fetches celebrities again only when the adapter is empty.
     * Even then, request() applies its own guards on the running flag and the network.
     */
    public void load() {
        this.isLoad = true;
        if (_newsAdapter != null && _newsAdapter.isEmpty()) {

        }
        if (_celebrityAdapter.isEmpty()) {
            request();
        }
    }

    /**
     * Only clears isLoad; no request or subscription is stopped here.
     */
    public void pause() {
        this.isLoad = false;
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the host activity is finished, so leaving this fragment closes
        // the whole activity.
        super.onBackPressed();
        getActivity().finish();
    }
}
