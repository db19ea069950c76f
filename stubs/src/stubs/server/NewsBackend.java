/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the news
 * backend (its hosts: the base URLs of the news Api, of NewsPagerFragment and of
 * NewsAccountFragment) and its image host, answering from data/news/news.json. Replies are the
 * app's AResponse envelope {ec, em, da}; an article is a News {arid, title, src, desc, link, img,
 * tmb, pub (seconds), cid, co, c} plus its likes and views.
 *
 * GET mapi/v2/news?method=news.getlist&cids=&idx=&size=  -> the articles of the categories (a
 *                                                           comma list; 0, the latest news, is
 *                                                           every category), newest first, from
 *                                                           idx on, at most size
 *                 method=news.allCelebrity              -> every Celebrity {id, name, icon, follow}
 *                 method=news.like&arid=                -> counts a like, the ids of the liked articles
 *                 method=news.view&arid=                -> counts a view, the ids of the viewed articles
 * GET mapi/news?method=news.detail&arid=                 -> that article
 * img.news.example  GET (thumbs|photos|celebrities)/NAME.png -> data/news/images/NAME.png
 *
 * Publication times are counted back from now by each article's hoursAgo. Image addresses stay on
 * the image host (the app maps them with ApiHelper.url), except inside an article's HTML, which
 * the WebView loads as it is: there they name this server.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

final class NewsBackend {
    static final String[] HOSTS = {"news.launchergroup.example", "content.example", "api.example"};
    static final String IMAGE_HOST = "img.news.example";
    static final String DATA = "news/news.json";
    /** The category of the latest news: every category. */
    static final int LATEST = 0;

    private final ReplacementServer server;
    private final Map<String, AtomicInteger> likes = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> views = new ConcurrentHashMap<>();
    private final Set<String> liked = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<String> viewed = Collections.synchronizedSet(new LinkedHashSet<String>());

    private NewsBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        NewsBackend backend = new NewsBackend(server);
        server.on(HOSTS, "GET", "mapi/v2/news", backend::v2);
        server.on(HOSTS, "GET", "mapi/news", backend::detail);
        server.on(IMAGE_HOST, "GET", "(?:thumbs|photos|celebrities)/([A-Za-z0-9_-]+\\.png)", backend::image);
    }

    private Object data() {
        return server.data().json(DATA);
    }

    private Reply v2(Request request, Matcher match) {
        String method = request.param("method", "");
        switch (method) {
            case "news.getlist": {
                Set<Integer> cids = numbers(request.param("cids", ""));
                if (cids == null || cids.isEmpty()) {
                    return Reply.failure(1, "cids is required");
                }
                return page(request, byCategories(cids));
            }
            case "news.allCelebrity":
                return Reply.ok(Json.list(data(), "celebrities"));
            case "news.like":
                return count(request, likes, liked);
            case "news.view":
                return count(request, views, viewed);
            default:
                return Reply.failure(1, "unknown method " + method);
        }
    }

    private Reply detail(Request request, Matcher match) {
        String method = request.param("method", "");
        if (!"news.detail".equals(method)) {
            return Reply.failure(1, "unknown method " + method);
        }
        Object article = article(request.param("arid", ""));
        if (article == null) {
            return Reply.failure(4, "unknown article " + request.param("arid"));
        }
        return Reply.ok(news(article));
    }

    private Reply image(Request request, Matcher match) throws Exception {
        byte[] bytes = server.data().bytes("news/images/" + match.group(1));
        if (bytes == null) {
            return Reply.notFound(request.toString());
        }
        return new Reply(200, "image/png", bytes);
    }

    private Reply count(Request request, Map<String, AtomicInteger> counts, Set<String> ids) {
        String arid = request.param("arid", "");
        if (article(arid) == null) {
            return Reply.failure(4, "unknown article " + arid);
        }
        counts.computeIfAbsent(arid, key -> new AtomicInteger()).incrementAndGet();
        ids.add(arid);
        synchronized (ids) {
            return Reply.ok(new ArrayList<Object>(ids));
        }
    }

    // ---------------------------------------------------------------- choosing articles

    /** The numbers of a comma list, or null if one is no number. */
    private static Set<Integer> numbers(String list) {
        Set<Integer> numbers = new HashSet<>();
        for (String part : list.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                numbers.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return numbers;
    }

    private static int cid(Object article) {
        return (int) Json.number(article, "cid");
    }

    private List<Object> byCategories(Set<Integer> cids) {
        List<Object> articles = new ArrayList<>();
        for (Object article : Json.list(data(), "articles")) {
            if (cids.contains(LATEST) || cids.contains(cid(article))) {
                articles.add(article);
            }
        }
        return articles;
    }

    private Object article(String arid) {
        for (Object article : Json.list(data(), "articles")) {
            if (arid.equals(Json.string(article, "arid"))) {
                return article;
            }
        }
        return null;
    }

    /** Newest first, from idx on, at most size (20 unless asked). */
    private Reply page(Request request, List<Object> articles) {
        double idx = request.number("idx");
        double size = request.number("size");
        int from = Double.isNaN(idx) ? 0 : Math.max(0, (int) idx);
        int count = Double.isNaN(size) ? 20 : Math.max(0, (int) size);
        List<Object> sorted = new ArrayList<>(articles);
        sorted.sort(Comparator.comparingDouble(article -> Json.number(article, "hoursAgo")));
        List<Object> page = new ArrayList<>();
        for (int i = from; i < sorted.size() && page.size() < count; i++) {
            page.add(news(sorted.get(i)));
        }
        return Reply.ok(page);
    }

    // ---------------------------------------------------------------- writing an article

    private Map<String, Object> news(Object article) {
        String arid = Json.string(article, "arid");
        String image = Json.string(article, "image");
        String source = Json.string(article, "src");
        long pub = server.now().getEpochSecond() - (long) (Json.number(article, "hoursAgo") * 3600);
        List<Object> celebrities = new ArrayList<>();
        for (Object named : Json.list(article, "c")) {
            celebrities.add(((Number) named).longValue());
        }
        AtomicInteger likeCount = likes.get(arid);
        AtomicInteger viewCount = views.get(arid);
        return Json.object(
                "arid", arid,
                "title", Json.string(article, "title"),
                "src", source,
                "desc", Json.string(article, "desc"),
                "link", "http://" + source + ".news.example/" + arid + ".html",
                "img", "http://" + IMAGE_HOST + "/photos/" + image + ".png",
                "tmb", "http://" + IMAGE_HOST + "/thumbs/" + image + ".png",
                "pub", pub,
                "cid", cid(article),
                "co", content(article, image),
                "c", celebrities,
                "likes", likeCount == null ? 0 : likeCount.get(),
                "views", viewCount == null ? 0 : viewCount.get());
    }

    /** The article's HTML: its paragraphs around its photo, in one div, as the news sites send it. */
    private String content(Object article, String image) {
        List<Object> body = Json.list(article, "body");
        StringBuilder html = new StringBuilder("<div class=\"article\">");
        for (int i = 0; i < body.size(); i++) {
            html.append("<p>").append(escape(String.valueOf(body.get(i)))).append("</p>");
            if (i == 0) {
                html.append("<img src=\"").append(server.url()).append('/').append(IMAGE_HOST)
                        .append("/photos/").append(image).append(".png\">");
            }
        }
        return html.append("</div>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
