/*
 * Sends app analytics to Firebase Analytics through one lazily created tracker that wraps a
 * FirebaseAnalytics instance got from the application context. The public strings are group names
 * (such as "booster") and short step codes for each group, which callers pass to the static
 * analytics overloads. Each overload fetches the tracker through _instance() on every call. One
 * reports the current screen, one logs a SELECT_CONTENT event with id, name and type, and one logs
 * an event named by the given code. No call order is needed, since the first call of any overload
 * creates the tracker.
 */
package zalvonor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talrolor.App;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsTracker {
    /**
     * Holds the single tracker; it is written only inside the synchronized _instance() method,
     * which shares this name.
     */
    private static AnalyticsTracker _instance;

    //<editor-fold desc="ANALYTICS EVENT">
    public static String TUTORIAL = "tutorial";

    /**
     * Step codes read as group number, underscore, step number: the 01 prefix belongs to the
     * tutorial group, which runs from 01 to 15, and two codes share step 10 and differ by a suffix
     * after a space.
     */
    public static String TUTORIAL_SHOW_WELCOME = "01_01";
    public static String TUTORIAL_CLICK_BUTTOM = "01_02";
    public static String TUTORIAL_RUN_ANIMATION = "01_03";
    public static String TUTORIAL_FINISH_ANIMATION = "01_04";
    public static String TUTORIAL_CLICK_CANCEL_APPLY_WALLPAPER = "01_05";
    public static String TUTORIAL_CLICK_OK_APPLY_WALLPAPER = "01_06";
    public static String TUTORIAL_SHOW_HOME_SCREEN = "01_07";
    public static String TUTORIAL_SHOW_LOADING = "01_08";
    public static String TUTORIAL_RUN_BOOSTER = "01_09";
    public static String TUTORIAL_REQUEST_VIETTEL_MOBILE = "01_10 mobile-network";
    public static String TUTORIAL_REQUEST_VIETTEL_WIFI = "01_10 wifi-network";
    public static String TUTORIAL_FINISH_BOOSTER = "01_11";
    public static String TUTORIAL_SHOW_POPUP_BOOSTER = "01_12";
    public static String TUTORIAL_CONFIRM_SET_DEFAUTL = "01_13";
    public static String TUTORIAL_CANCEL_SET_DEFAULT = "01_14";
    public static String TUTORIAL_SUGGEST_CONFIRM_DEFAULT = "01_15";


    /**
     * Group 02; the later groups follow in order, up to 08 for launcher.
     */
    public static String BOOSTER = "booster";

    public static String BOOSTER_CLICK_ICON = "02_01";
    public static String BOOSTER_OPEN_BOOSTER = "02_02";
    public static String BOOSTER_START_ONPEN_ANIMATION = "02_03";
    public static String BOOSTER_END_OPEN_ANIMATION = "02_04";
    public static String BOOSTER_CLOSE_BOOSTER = "02_05";
    public static String BOOSTER_START_CLOSE_ANIMATION = "02_06";
    public static String BOOSTER_END_CLOSE_ANIMATION = "02_07";
    public static String BOOSTER_CANCEL_CLOSE_ANIMATION = "02_08";
    public static String BOOSTER_SHOW_RESULT = "02_09";
    public static String BOOSTER_HIDE_RESULT = "02_10";

    public static String NEWS = "news";

    public static String NEWS_SHOW = "03_01";
    public static String NEWS_HIDE = "03_02";
    public static String NEWS_CLICK_RIGHT_MENU = "03_03";
    public static String NEWS_CLICK_LEFT_MENU = "03_04";
    public static String NEWS_CLICK_DETAIL = "03_05";
    public static String NEWS_SHARE_DETAIL = "03_06";
    public static String NEWS_LOGIN = "03-07";

    /**
     * Codes holding %s are templates to be filled before logging; for example
     * String.format(NEWS_ENABLE_NEWS, "1") gives "03_09|1", so the event name carries the chosen
     * value after the bar.
     */
    public static String NEWS_ENABLE_CATEGORY_NEWS = "03_07|%s|%s";
    public static String NEWS_ENABLE_LOAD_PICTURE_ON_3G = "03_08|%s";
    public static String NEWS_ENABLE_NEWS = "03_09|%s";

    public static String STORE = "store";

    public static String STORE_BY_THEME_ICON = "04_01";
    public static String STORE_BY_WALLPAPER_ICON = "04_02";
    public static String STORE_THEME_CLICK = "04_03";
    public static String STORE_WALLPAPER_CLICK = "04_04";
    public static String STORE_MINE_CLICK = "04_05";
    public static String STORE_DETAL_THEME = "04_06";
    public static String STORE_PERMISSION = "04_07|%s";
    public static String STORE_DOWNLOAD_THEME = "04_08";
    public static String STORE_APPLY_THEME = "04_09";
    public static String STORE_DOWNLOADED = "04_10";
    public static String STORE_DOWNLOAD_FAIL = "04_11";
    public static String STORE_APPLY_WALLPAPER = "04_12";
    public static String STORE_GALERRY = "04_13";
    public static String STORE_LIVE_WALLPAPER = "04_14";

    public static String LUCKY = "lucky";

    public static String LUCKY_LOGIN = "05_01";
    public static String LUCKY_SPIN = "05_02";
    public static String LUCKY_CLICK_POINT = "05_03";
    public static String LUCKY_BONUS = "05_04";
    public static String LUCKY_NOT_FOUND = "05_05";

    public static String PROMOTION = "promotion";

    public static String PROMOTION_SHOW = "06_01";
    public static String PROMOTION_GUIDE = "06_02";
    public static String PROMOTION_INFO = "06_03";
    public static String PROMOTION_PEMISSION = "06_04|%s";
    public static String PROMOTION_HAS_VIETTEL = "06_05|%s";
    public static String PROMOTION_SENT_VIETTEL = "06_06|%s";

    public static String CALL_PAY = "callpay";

    public static String CALL_PAY_SHOW = "07_01";
    public static String CALL_PAY_PERMISSION = "07_02|%s";
    public static String CALL_ENABLE_SIM1 = "07_03|%s";
    public static String CALL_ENABLE_SIM2 = "07_04|%s";
    public static String CALL_SIM1 = "07_05";
    public static String CALL_SIM2 = "07_06";


    public static String LAUNCHER = "launcher";

    public static String LAUNCHER_SENT_TO_DESKTOP = "08_01";
    public static String LAUNCHER_OPEN_FOLDER = "08_02";
    public static String LAUNCHER_WORKSPACE_MANAGER = "08_03";
    public static String LAUNCHER_WORKSPACE_MENU_WIDGET = "08_04";
    public static String LAUNCHER_WORKSPACE_MENU_WALLPAPER = "08_05";
    public static String LAUNCHER_WORKSPACE_MENU_SYSTEM = "08_06";
    public static String LAUNCHER_WORKSPACE_MENU_THEME = "08_07";
    public static String LAUNCHER_WORKSPACE_MENU_CYBER = "08_08";
    public static String LAUNCHER_SHOW_POPUP_DEFAULT = "08_09";


    //</editor-fold>
    private final FirebaseAnalytics _analytics;

    /**
     * Creates the tracker on first use. It is synchronized, so two threads calling at once still
     * get one instance.
     */
    public static synchronized AnalyticsTracker _instance() {
        if (_instance == null) {
            _instance = new AnalyticsTracker(App.getContext());
        }
        return _instance;
    }

    private AnalyticsTracker(Context context) {
        // The context is used only to get the FirebaseAnalytics instance; this class keeps no
        // reference to it.
        this._analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void analytics(Activity activity, String name, String className) {
        // Sets the activity as the current screen under the given screen and class names, rather
        // than logging a named event.
        _instance()._analytics.setCurrentScreen(activity, name, className);
    }

    public static void analytics(String _id, String name, String type) {
        Bundle bundle = new Bundle();
        // The three values go into the item id, item name and content type parameters of a
        // SELECT_CONTENT event, so all such calls share one event name and differ only by
        // parameters.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, _id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        _instance()._analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void analytics(String code, String addition) {
        Bundle bundle = new Bundle();
        // The event name is the code itself, and the single addition string is stored twice, as
        // item id and item name; analytics(BOOSTER_SHOW_RESULT, "x") logs event "02_09" with both
        // parameters set to "x".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, addition);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, addition);
        _instance()._analytics.logEvent(code, bundle);
    }

}
