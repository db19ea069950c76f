package zalvonor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.GsonBuilder;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network plumbing: one OkHttp client whose dispatcher pool also runs the callers'
 * background work, one Retrofit per base URL (Gson bodies, RxJava 2 calls), the common query
 * parameters, and the worker scheduler the calls subscribe on.
 * <p>
 * When the system property {@value #SERVER_PROPERTY} is set (e.g. http://127.0.0.1:8080), every
 * outside URL given to {@link #getRetrofit(String)} or {@link #url(String)} is sent to that server
 * instead, keeping the host as the first path segment: http://api.waqi.info/feed/ becomes
 * http://127.0.0.1:8080/api.waqi.info/feed/.
 */
public class ApiHelper {
    public static final String SERVER_PROPERTY = "launcher.server";

    private static final Map<String, Retrofit> _retrofits = new HashMap<>();
    private static Dispatcher _dispatcher;
    private static OkHttpClient _client;
    private static Scheduler _workerScheduler;

    private ApiHelper() {
    }

    /**
     * The dispatcher of the shared client. Its executorService() is a pool of daemon threads that
     * callers also use to build their services off the main thread.
     */
    public static synchronized Dispatcher getDispatcher() {
        if (_dispatcher == null) {
            final AtomicInteger count = new AtomicInteger();
            _dispatcher = new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ApiHelper worker " + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            }));
        }
        return _dispatcher;
    }

    private static synchronized OkHttpClient getClient() {
        if (_client == null) {
            _client = new OkHttpClient.Builder().dispatcher(getDispatcher()).build();
        }
        return _client;
    }

    /**
     * One Retrofit per base URL (after the server mapping), created on first use. The base URL
     * must end in a slash. Bodies go through Gson over the @Expose fields only: the models mark
     * every JSON field so, and their other fields (Intent, Bitmap...) stay out of the JSON.
     */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        String target = url(baseUrl);
        Retrofit retrofit = _retrofits.get(target);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(target)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            _retrofits.put(target, retrofit);
        }
        return retrofit;
    }

    /**
     * Runs the calls on the dispatcher's pool.
     */
    public static synchronized Scheduler getRxWorkerScheduler() {
        if (_workerScheduler == null) {
            _workerScheduler = Schedulers.from(getDispatcher().executorService());
        }
        return _workerScheduler;
    }

    /**
     * The query of a call: the caller's entries plus the device language and platform, which
     * every backend receives. The caller's map is left as it is.
     */
    public static Map<String, Object> makeParams(Map<String, Object> params) {
        Map<String, Object> query = new HashMap<>(params);
        if (!query.containsKey("lang")) {
            query.put("lang", Locale.getDefault().getLanguage());
        }
        if (!query.containsKey("os")) {
            query.put("os", "android");
        }
        return query;
    }

    /**
     * The address to fetch for an outside http(s) URL (an API base, an image, a file): unchanged
     * unless {@value #SERVER_PROPERTY} is set, else SERVER/HOST/PATH (the port of the outside URL
     * is dropped). URLs of the server itself and anything that is not http(s) pass through.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null || url.startsWith(server)) {
            return url;
        }
        int start;
        if (url.regionMatches(true, 0, "http://", 0, 7)) {
            start = 7;
        } else if (url.regionMatches(true, 0, "https://", 0, 8)) {
            start = 8;
        } else {
            return url;
        }
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        String rest = url.substring(end);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return base + "/" + host.toLowerCase(Locale.ROOT) + rest;
    }
}
