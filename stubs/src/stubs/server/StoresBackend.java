/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the theme
 * and wallpaper stores, and the static hosts of their pictures and theme files. What the stores
 * hold comes from data/stores/store.json.
 *
 * s1.launchergroup.example, s1.launcher-store.example, s1.store.example (the store Api's base URLs)
 *   GET mapi/v1/theme?method=getbycat&cat=&idx=&count=&scrtype=
 *        -> AResponse of a list of Theme {id, na, cd, ca, np, ty, th, wp, ss}: the themes of the
 *           category, most downloaded first, from idx on, at most count; np is the theme file made
 *           for the screen type (1 hd, 2 xhd, 3 xxhd)
 *       ?method=download&themeid=
 *        -> counts one download of the theme; AResponse of a list holding that theme
 *   GET mapi/v1/wallpaper?method=getbycat&cat=&idx=&count=
 *        -> AResponse of a list of Wallpaper {id, countView, countLike, cd, th, wall, sizePixels,
 *           sizeMb}, paged the same way
 * static.launchergroup.example, static.launcher-store.example, static.themes.example
 *   GET theme/thumbs/{id}.jpg, theme/screens/{id}/{n}.jpg, theme/wallpapers/{id}.jpg
 *        -> pictures in the theme's colour (any id: an unknown one gets a colour of its own)
 *   GET theme/data/{hd|xhd|xxhd}/{id}.cybertheme
 *        -> the theme package, a zip: media.xml (icon scale and offsets),
 *           res/drawable-hdpi/wallpaper_la.jpg sized for the screen type, and
 *           res/drawable-hdpi/{name}.png for each name of themeIcons
 *   GET wallpaper/thumbs/{id}.jpg, wallpaper/{full|hd}/{id}.jpg -> pictures of the wallpaper
 *   GET resource/themestore/{name}.png -> the store's own pictures (the gallery and live cells)
 * The pictures are PNG whatever their name says.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StoresBackend {
    static final String[] API_HOSTS = {"s1.launchergroup.example", "s1.launcher-store.example", "s1.store.example"};
    static final String[] STATIC_HOSTS = {"static.launchergroup.example", "static.launcher-store.example",
            "static.themes.example"};
    private static final String DATA = "stores/store.json";
    private static final String STATIC = "http://static.launchergroup.example/";
    private static final String THEME_FILES = "http://static.themes.example/theme/data/";
    private static final int T_ZIP_THEME = 3;

    private final ReplacementServer server;
    private final Map<Long, Integer> downloads = new ConcurrentHashMap<>();

    private StoresBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        StoresBackend backend = new StoresBackend(server);
        server.on(API_HOSTS, "GET", "mapi/v1/theme", backend::theme);
        server.on(API_HOSTS, "GET", "mapi/v1/wallpaper", backend::wallpaper);
        server.on(STATIC_HOSTS, "GET", "theme/thumbs/(\\d+)\\.jpg", backend::themeThumb);
        server.on(STATIC_HOSTS, "GET", "theme/screens/(\\d+)/(\\d+)\\.jpg", backend::themeScreen);
        server.on(STATIC_HOSTS, "GET", "theme/wallpapers/(\\d+)\\.jpg", backend::themeWallpaper);
        server.on(STATIC_HOSTS, "GET", "theme/data/([a-z]+)/(\\d+)\\.cybertheme", backend::themeFile);
        server.on(STATIC_HOSTS, "GET", "wallpaper/(thumbs|full|hd)/(\\w+)\\.jpg", backend::wallpaperPicture);
        server.on(STATIC_HOSTS, "GET", "resource/themestore/(\\w+)\\.png", backend::storePicture);
    }

    private Object store() {
        return server.data().json(DATA);
    }

    // ---------------------------------------------------------------- the store Api

    private Reply theme(Request request, Matcher match) {
        String method = request.param("method", "");
        if ("getbycat".equals(method)) {
            String root = Json.string(Json.map(store(), "screens"), request.param("scrtype", "2"));
            List<Object> themes = new ArrayList<>();
            for (Object theme : inCategory(Json.list(store(), "themes"), request)) {
                themes.add(themeJson(theme, root == null ? "xhd" : root));
            }
            return Reply.ok(page(themes, request));
        }
        if ("download".equals(method)) {
            Object theme = find(Json.list(store(), "themes"), "id", request.param("themeid", ""));
            if (theme == null) {
                return Reply.failure(2, "no theme " + request.param("themeid"));
            }
            downloads.merge((long) Json.number(theme, "id"), 1, Integer::sum);
            return Reply.ok(Json.array(themeJson(theme, "xhd")));
        }
        return Reply.failure(1, "unknown method " + method);
    }

    private Reply wallpaper(Request request, Matcher match) {
        String method = request.param("method", "");
        if (!"getbycat".equals(method)) {
            return Reply.failure(1, "unknown method " + method);
        }
        List<Object> wallpapers = new ArrayList<>();
        for (Object wallpaper : inCategory(Json.list(store(), "wallpapers"), request)) {
            String id = Json.string(wallpaper, "id");
            int width = (int) Json.number(wallpaper, "width");
            int height = (int) Json.number(wallpaper, "height");
            // What a JPEG of the picture would weigh, about a tenth of its pixels' bytes.
            double megabytes = width * height * 3 / 10.0 / (1024 * 1024);
            wallpapers.add(Json.object(
                    "id", id,
                    "countView", (long) Json.number(wallpaper, "views"),
                    "countLike", (long) Json.number(wallpaper, "likes"),
                    "cd", (long) Json.number(wallpaper, "downloads"),
                    "th", STATIC + "wallpaper/thumbs/" + id + ".jpg",
                    "wall", STATIC + "wallpaper/full/" + id + ".jpg",
                    "sizePixels", width + "x" + height,
                    "sizeMb", String.format(Locale.ROOT, "%.1f MB", megabytes)));
        }
        return Reply.ok(page(wallpapers, request));
    }

    private Map<String, Object> themeJson(Object theme, String root) {
        long id = (long) Json.number(theme, "id");
        List<Object> screens = new ArrayList<>();
        for (int n = 1; n <= (int) Json.number(theme, "screenshots"); n++) {
            screens.add(STATIC + "theme/screens/" + id + "/" + n + ".jpg");
        }
        return Json.object(
                "id", id,
                "na", Json.string(theme, "title"),
                "cd", (long) Json.number(theme, "downloads") + downloads.getOrDefault(id, 0),
                "ca", (long) Json.number(theme, "category"),
                "np", THEME_FILES + root + "/" + id + ".cybertheme",
                "ty", T_ZIP_THEME,
                "th", STATIC + "theme/thumbs/" + id + ".jpg",
                "wp", STATIC + "theme/wallpapers/" + id + ".jpg",
                "ss", screens);
    }

    /** The entries of the category named by cat (all of them when the request names none). */
    private static List<Object> inCategory(List<Object> entries, Request request) {
        double category = request.number("cat");
        List<Object> found = new ArrayList<>();
        for (Object entry : entries) {
            if (Double.isNaN(category) || Json.number(entry, "category") == category) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The entries from idx on (0 when missing), at most count of them (20 when missing). */
    private static List<Object> page(List<Object> entries, Request request) {
        double idx = request.number("idx");
        double count = request.number("count");
        int from = Double.isNaN(idx) ? 0 : (int) Math.max(0, idx);
        int size = Double.isNaN(count) ? 20 : (int) Math.max(0, count);
        if (from >= entries.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(entries.subList(from, Math.min(entries.size(), from + size)));
    }

    private static Object find(List<Object> entries, String key, String value) {
        for (Object entry : entries) {
            if (value.equals(Json.string(entry, key))) {
                return entry;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the static hosts

    /** The theme's colour, or one made from the id for a theme the store does not list. */
    private int themeColour(String id) {
        Object theme = find(Json.list(store(), "themes"), "id", id);
        if (theme != null) {
            return Png.colour(Json.string(theme, "colour"));
        }
        return (int) ((Long.parseLong(id) * 2654435761L) & 0xffffff) | 0x404040;
    }

    private static Reply picture(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    private Reply themeThumb(Request request, Matcher match) throws Exception {
        return picture(Png.picture(300, 500, themeColour(match.group(1))));
    }

    private Reply themeScreen(Request request, Matcher match) throws Exception {
        int colour = themeColour(match.group(1));
        int n = Integer.parseInt(match.group(2));
        // Each screenshot a little lighter than the one before.
        return picture(Png.picture(540, 960, lighter(colour, 0.15 * (n - 1))));
    }

    private Reply themeWallpaper(Request request, Matcher match) throws Exception {
        return picture(Png.picture(720, 640, themeColour(match.group(1))));
    }

    private Reply themeFile(Request request, Matcher match) throws Exception {
        String root = match.group(1);
        Object theme = find(Json.list(store(), "themes"), "id", match.group(2));
        List<Object> size = Json.list(Json.map(store(), "wallpaperSizes"), root);
        if (theme == null || size.isEmpty()) {
            return Reply.notFound(request.toString());
        }
        int colour = Png.colour(Json.string(theme, "colour"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String media = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<media>\n    <icon Scale=\""
                    + Json.number(theme, "scale") + "\" XOffsetPCT=\"0.0\" YOffsetPCT=\""
                    + Json.number(theme, "offsetY") + "\" />\n</media>\n";
            add(zip, "media.xml", media.getBytes(StandardCharsets.UTF_8));
            add(zip, "res/drawable-hdpi/wallpaper_la.jpg", Png.picture(((Number) size.get(0)).intValue(),
                    ((Number) size.get(1)).intValue(), colour));
            byte[] icon = Png.picture(72, 72, colour);
            for (Object name : Json.list(store(), "themeIcons")) {
                add(zip, "res/drawable-hdpi/" + name + ".png", icon);
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    private static void add(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    private Reply wallpaperPicture(Request request, Matcher match) throws Exception {
        Object wallpaper = find(Json.list(store(), "wallpapers"), "id", match.group(2));
        if (wallpaper == null) {
            return Reply.notFound(request.toString());
        }
        int colour = Png.colour(Json.string(wallpaper, "colour"));
        int width = (int) Json.number(wallpaper, "width");
        int height = (int) Json.number(wallpaper, "height");
        if ("thumbs".equals(match.group(1))) {
            // A thumbnail a sixth of the picture's size.
            return picture(Png.picture(width / 6, height / 6, colour));
        }
        return picture(Png.picture(width, height, colour));
    }

    private Reply storePicture(Request request, Matcher match) throws Exception {
        int colour = match.group(1).hashCode() & 0xffffff | 0x404040;
        return picture(Png.picture(360, 640, colour));
    }

    private static int lighter(int colour, double amount) {
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        r += (int) ((255 - r) * amount);
        g += (int) ((255 - g) * amount);
        b += (int) ((255 - b) * amount);
        return (r << 16) | (g << 8) | b;
    }
}
