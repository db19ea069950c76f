package zalvonor;

/** Static hosts of the wallpaper images that a wallpaper notification opens. */
public final class UrlConfig {
    public static final String STATIC_WALLPAPER = "http://static.themes.example/wallpaper/";
    public static final String STATIC_WALLPAPER_THUMB = STATIC_WALLPAPER + "thumbs/";

    private UrlConfig() {
    }
}
