/*
 * Sends news API requests through a lazily built Api that every call shares. Like and view reports
 * are fire-and-forget and only log the error code. List requests fetch the first page of 20 for
 * one category on the io scheduler, and can drop articles stored as read. The result goes to a
 * NewsCallback on the main thread: onNewses for a non-empty list, onError otherwise. Without a
 * network, reports are skipped silently, but list requests report Error.Network.
 */
package zalvonor;

import com.talrolor.App;
import com.talrolor.models.AResponse;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.News;
import com.talrolor.news.retrofit.Api;
import com.talrolor.news.retrofit.Error;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The news requests of the detail and account screens: likes and views of an article, the unread
 * articles of a category and the articles of a category picked at random. Lists come back to a
 * NewsCallback on the main thread.
 */
public class NewsRepository {
    /**
     * A string, as the request's size parameter takes it.
     */
    public static final String ITEM_PER_PAGE = "20";

    private Api _api;

    /**
     * The Api is built on the dispatcher's executor, as the other news requests do, and then the
     * call runs from there.
     */
    private void withApi(final Runnable call) {
        // Once the Api exists, the call runs at once on the caller's thread. Until then, each call
        // hops to the dispatcher's executor, which builds the Api and then runs the call.
        if (_api != null) {
            call.run();
            return;
        }
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                _api = ApiHelper.getRetrofit(Api.NEWS).create(Api.class);
                call.run();
            }
        });
    }

    /**
     * Every request carries its API method name under "method". Callers add their own fields
     * before ApiHelper.makeParams.
     */
    private static Map<String, Object> params(String method) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("method", method);
        return parameter;
    }

    /**
     * Tells the server the article was liked; the answer is not needed here.
     */
    public void requestNewsLiked(final String id) {
        send("news.like", id, true);
    }

    /**
     * Tells the server the article was read.
     */
    public void requestNewsViewed(final String id) {
        send("news.view", id, false);
    }

    private void send(final String method, final String id, final boolean like) {
        // A null id or no network drops the report without any notice, since no callback waits on
        // it.
        if (id == null || !NetworkUtils.isAvailable()) {
            return;
        }
        withApi(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> parameter = params(method);
                parameter.put("arid", id);
                Map<String, Object> query = ApiHelper.makeParams(parameter);
                // Both endpoints take the same query. Only the flag picks like or view.
                Observable<AResponse<ArrayList<String>>> call = like ? _api.likeNews(query) : _api.viewNews(query);
                // There is no observeOn, so the response is only logged, on the io thread.
                call.subscribeOn(Schedulers.io()).subscribe(new Consumer<AResponse<ArrayList<String>>>() {
                    @Override
                    public void accept(AResponse<ArrayList<String>> response) throws Exception {
                        Logger2.d("NewsRepository", method + " " + id + ": " + response.getErrorCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are printed and otherwise dropped.
                        throwable.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * The first page of the category without the articles already read (News rows stored with
     * read = 1).
     */
    public void getUnreadNewsByCategory(final int cid, final NewsCallback callback) {
        request(cid, true, callback);
    }

    /**
     * The first page of one of the active categories, chosen at random (any known category when
     * none is stored yet).
     */
    public void requestWithRamdomCategory(final NewsCallback callback) {
        ArrayList<Category> categories = App.getLiteOrm().query(new QueryBuilder<Category>(Category.class)
                .where("status = ?", Category.ACTIVE));
        int cid;
        // With no stored active category, the pick falls back to the fixed list of eight ids, each
        // equally likely.
        if (categories.isEmpty()) {
            int[] ids = {Category.LASTEST, Category.FAMOUS, Category.BUSINESS, Category.ENTERTAIMENT,
                    Category.SPORT, Category.LAW, Category.TECHNOLOGY, Category.CAR};
            cid = ids[new Random().nextInt(ids.length)];
        } else {
            // The random index lies in [0, size), so with 3 active categories each has a
            // one-in-three chance.
            cid = categories.get(new Random().nextInt(categories.size()))._id;
        }
        request(cid, false, callback);
    }

    private void request(final int cid, final boolean unread, final NewsCallback callback) {
        if (!NetworkUtils.isAvailable()) {
            // Without a network the callback hears at once, on the caller's thread, and no request
            // is sent.
            callback.onError(Error.Network);
            return;
        }
        withApi(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> parameter = params("news.getlist");
                parameter.put("cids", cid);
                // Always page 0: idx 0 with size 20 asks for the first 20 articles.
                parameter.put("idx", "0");
                parameter.put("size", ITEM_PER_PAGE);
                _api.getNewsByCategory1(ApiHelper.makeParams(parameter))
                        .subscribeOn(Schedulers.io())
                        .map(new io.reactivex.functions.Function<AResponse<ArrayList<News>>, ArrayList<News>>() {
                            @Override
                            public ArrayList<News> apply(AResponse<ArrayList<News>> response) throws Exception {
                                // Null data is treated as an empty list, which ends as Error.Empty
                                // below.
                                ArrayList<News> newses = response.getData() != null ? response.getData() : new ArrayList<News>();
                                // The read ids for this category are loaded from the local store
                                // for each response. A returned article whose _id is among them is
                                // dropped: 20 returned with 5 of them stored as read leaves 15.
                                if (unread) {
                                    Set<String> read = new HashSet<>();
                                    for (News news : App.getLiteOrm().query(new QueryBuilder<News>(News.class)
                                            .where("cid = ? AND read = ?", cid, 1))) {
                                        read.add(news._id);
                                    }
                                    ArrayList<News> left = new ArrayList<>();
                                    for (News news : newses) {
                                        if (!read.contains(news._id)) {
                                            left.add(news);
                                        }
                                    }
                                    newses = left;
                                }
                                return newses;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList<News>>() {
                            @Override
                            public void accept(ArrayList<News> newses) throws Exception {
                                // Runs on the main thread after observeOn. An empty list,
                                // including one emptied by the unread filter, is reported as
                                // Error.Empty and not delivered.
                                if (newses.isEmpty()) {
                                    callback.onError(Error.Empty);
                                } else {
                                    callback.onNewses(newses);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // Any failure of the request or of the map step ends here as
                                // Error.Request.
                                callback.onError(Error.Request);
                            }
                        });
            }
        });
    }
}
