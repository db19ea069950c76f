/*
 * Public static values for the lucky spin feature: preference and argument keys, a placement id,
 * small integer codes and error codes.
 */
package zalvonor;

public class LuckyConstants {
    /**
     * None of these fields is final, so any code can reassign them at runtime and every later
     * reader sees the new value.
     */
    public static String LUCKY_AUDIENCE_ID = "YOUR_FACEBOOK_LUCKY_PLACEMENT_ID";

    public static boolean LUCKY_DEFAULT_KEYS_PREFERENCES = false;

    public static String ARG_LUCKY_SPIN_LUCKYINFO = "ARG_LUCKY_SPIN_LUCKYINFO";

    public static String LUCKY_IS_NOTIFICATION_ON = "LUCKY_IS_NOTIFICATION_ON";

    public static String LUCKY_IS_SOUND_ON = "LUCKY_IS_SOUND_ON";

    public static String LUCKY_TURNS = "LUCKY_TURNS";
    public static String LUCKY_CURRENT_POINT = "LUCKY_CURRENT_POINT";
    public static String LUCKY_ARG_CARDS = "LUCKY_ARG_CARDS";

    public static String ARG_LUCKY_SPIN_NUMBER_SPIN = "ARG_LUCKY_SPIN_NUMBER_SPIN";
    public static String LUCKY_NUMBER_SPIN = "LUCKY_NUMBER_SPIN";
    public static String K_LUCKYSPIN_VIDEO_LASTTIME_VIEW = "cyber://luckyspin_video_lasttime_view";
    public static int LUCKYSPIN_VIDEO_DELAY_PER_VIEW = 5;

    public static int LUCKY_SETTINGS = 100;
    /**
     * VIETTEL, VINA and MOBILE take 1, 2 and 3, and LUCKY_SETTINGS takes 100, so none of them
     * equals another code in this class.
     */
    public static int VIETTEL = 1;
    public static int VINA = 2;
    public static int MOBILE = 3;

    /**
     * Error codes run from 1001 to 1006, one per field, so each is distinct and none overlaps the
     * codes 1 to 3 or 100 above.
     */
    public static int LUCKY_ERROR_NETWORK = 1001;
    public static int LUCKY_ERROR_LOCATION = 1002;
    public static int LUCKY_ERROR_REQUEST = 1003;
    public static int LUCKY_ERROR_EMPTY = 1004;
    public static int LUCKY_ERROR_EXCEPTION = 1005;
    public static int LUCKY_ERROR_UNKNOW = 1006;
}
