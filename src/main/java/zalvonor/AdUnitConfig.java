/*
 * Holds, in static fields reached through a single instance, four numeric codes, fourteen CONFIG_
 * key strings and twenty-seven ad unit identifier strings split into an ADMOB_ group and a
 * FACEBOOK_ group, all filled in by one static initializer when the class loads. Every value is
 * readable through a getter on INSTANCE, but only the fourteen CONFIG_ keys have setters, and
 * those write the shared static fields, so a change is seen by every later read. Nothing here
 * computes or checks a value: each getter returns the field exactly as stored.
 */
package zalvonor;

public final class AdUnitConfig {

    /**
     * NONE is a blank final with no initializer here; it gets its only value, 0, in the static
     * block, and the compiler requires that block to assign it exactly once.
     */
    private static final long NONE ;
    /**
     * FACEBOOK, ADMOB and VMAX are not final, unlike NONE, but no code here reassigns them after
     * the static block sets them to 1, 2 and 3, so together with NONE the four codes are distinct,
     * 0 through 3.
     */
    private static long FACEBOOK ;
    private static long ADMOB ;
    private static long VMAX ;
    /**
     * Built before the static block runs, because static initializers run in textual order; this
     * works only while the private constructor reads no static field, since at that moment they
     * are all still null or zero.
     */
    public static final AdUnitConfig INSTANCE = new AdUnitConfig();
    /**
     * Instance getter over a static field, so the result does not depend on which instance is
     * used; with the private constructor, INSTANCE is the only one.
     */
    public final long getNONE() {
        return NONE;
    }

    public final long getFACEBOOK() {
        return FACEBOOK;
    }

    public final long getADMOB() {
        return ADMOB;
    }

    public final long getVMAX() {
        return VMAX;
    }

    /**
     * Fourteen key strings, such as ad_news_detail_frequency, whose values come from the static
     * block; unlike the ADMOB_ and FACEBOOK_ fields, each of these has a setter and can be
     * replaced at runtime.
     */
    private static String CONFIG_NEWS_DETAIL_FREQUENCY;
    private static String CONFIG_NEWS_INTERSTITIAL_VMAX_ID;
    private static String CONFIG_NEWS_BANNER_VMAX_ID;
    private static String CONFIG_NEWS_BANNER_BOTTOM_TYPE;
    private static String CONFIG_NEWS_INTERSTITIAL_TYPE;
    private static String CONFIG_SPIN_BANNER_BOTTOM_TYPE;
    private static String CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE;
    private static String CONFIG_SPIN_INTERSTITIAL_TYPE;
    private static String CONFIG_WEATHER_BANNER_BOTTOM_TYPE;
    private static String CONFIG_WEATHER_INTERSTITIAL_TYPE;
    private static String CONFIG_LUNAR_BANNER_BOTTOM_TYPE;
    private static String CONFIG_LUNAR_INTERSTITIAL_TYPE;
    private static String CONFIG_SIM_INTERSTITIAL_TYPE;
    private static String CONFIG_SIM_BANNER_BOTTOM_TYPE;

    public final String getCONFIG_NEWS_DETAIL_FREQUENCY() {
        return CONFIG_NEWS_DETAIL_FREQUENCY;
    }

    /**
     * Writes the static field through this, so the new key replaces the old one for every reader
     * of the class, not just this instance; nothing is checked, so null or an empty string is
     * stored as given and returned by the getter afterward.
     */
    public final void setCONFIG_NEWS_DETAIL_FREQUENCY(String CONFIG_NEWS_DETAIL_FREQUENCY) {
        this.CONFIG_NEWS_DETAIL_FREQUENCY = CONFIG_NEWS_DETAIL_FREQUENCY;
    }

    public final String getCONFIG_NEWS_INTERSTITIAL_VMAX_ID() {
        return CONFIG_NEWS_INTERSTITIAL_VMAX_ID;
    }

    public final void setCONFIG_NEWS_INTERSTITIAL_VMAX_ID(String CONFIG_NEWS_INTERSTITIAL_VMAX_ID) {
        this.CONFIG_NEWS_INTERSTITIAL_VMAX_ID = CONFIG_NEWS_INTERSTITIAL_VMAX_ID;
    }

    public final String getCONFIG_NEWS_BANNER_VMAX_ID() {
        return CONFIG_NEWS_BANNER_VMAX_ID;
    }

    public final void setCONFIG_NEWS_BANNER_VMAX_ID(String CONFIG_NEWS_BANNER_VMAX_ID) {
        this.CONFIG_NEWS_BANNER_VMAX_ID = CONFIG_NEWS_BANNER_VMAX_ID;
    }

    public final String getCONFIG_NEWS_BANNER_BOTTOM_TYPE() {
        return CONFIG_NEWS_BANNER_BOTTOM_TYPE;
    }

    public final void setCONFIG_NEWS_BANNER_BOTTOM_TYPE(String CONFIG_NEWS_BANNER_BOTTOM_TYPE) {
        this.CONFIG_NEWS_BANNER_BOTTOM_TYPE = CONFIG_NEWS_BANNER_BOTTOM_TYPE;
    }

    public final String getCONFIG_NEWS_INTERSTITIAL_TYPE() {
        return CONFIG_NEWS_INTERSTITIAL_TYPE;
    }

    public final void setCONFIG_NEWS_INTERSTITIAL_TYPE(String CONFIG_NEWS_INTERSTITIAL_TYPE) {
        this.CONFIG_NEWS_INTERSTITIAL_TYPE = CONFIG_NEWS_INTERSTITIAL_TYPE;
    }

    public final String getCONFIG_SPIN_BANNER_BOTTOM_TYPE() {
        return CONFIG_SPIN_BANNER_BOTTOM_TYPE;
    }

    public final void setCONFIG_SPIN_BANNER_BOTTOM_TYPE(String CONFIG_SPIN_BANNER_BOTTOM_TYPE) {
        this.CONFIG_SPIN_BANNER_BOTTOM_TYPE = CONFIG_SPIN_BANNER_BOTTOM_TYPE;
    }

    public final String getCONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE() {
        return CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE;
    }

    public final void setCONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE(String CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE) {
        this.CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE = CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE;
    }

    public final String getCONFIG_SPIN_INTERSTITIAL_TYPE() {
        return CONFIG_SPIN_INTERSTITIAL_TYPE;
    }

    public final void setCONFIG_SPIN_INTERSTITIAL_TYPE(String CONFIG_SPIN_INTERSTITIAL_TYPE) {
        this.CONFIG_SPIN_INTERSTITIAL_TYPE = CONFIG_SPIN_INTERSTITIAL_TYPE;
    }

    public final String getCONFIG_WEATHER_BANNER_BOTTOM_TYPE() {
        return CONFIG_WEATHER_BANNER_BOTTOM_TYPE;
    }

    public final void setCONFIG_WEATHER_BANNER_BOTTOM_TYPE(String CONFIG_WEATHER_BANNER_BOTTOM_TYPE) {
        this.CONFIG_WEATHER_BANNER_BOTTOM_TYPE = CONFIG_WEATHER_BANNER_BOTTOM_TYPE;
    }

    public final String getCONFIG_WEATHER_INTERSTITIAL_TYPE() {
        return CONFIG_WEATHER_INTERSTITIAL_TYPE;
    }

    public final void setCONFIG_WEATHER_INTERSTITIAL_TYPE(String CONFIG_WEATHER_INTERSTITIAL_TYPE) {
        this.CONFIG_WEATHER_INTERSTITIAL_TYPE = CONFIG_WEATHER_INTERSTITIAL_TYPE;
    }

    public final String getCONFIG_LUNAR_BANNER_BOTTOM_TYPE() {
        return CONFIG_LUNAR_BANNER_BOTTOM_TYPE;
    }

    public final void setCONFIG_LUNAR_BANNER_BOTTOM_TYPE(String CONFIG_LUNAR_BANNER_BOTTOM_TYPE) {
        this.CONFIG_LUNAR_BANNER_BOTTOM_TYPE = CONFIG_LUNAR_BANNER_BOTTOM_TYPE;
    }

    public final String getCONFIG_LUNAR_INTERSTITIAL_TYPE() {
        return CONFIG_LUNAR_INTERSTITIAL_TYPE;
    }

    public final void setCONFIG_LUNAR_INTERSTITIAL_TYPE(String CONFIG_LUNAR_INTERSTITIAL_TYPE) {
        this.CONFIG_LUNAR_INTERSTITIAL_TYPE = CONFIG_LUNAR_INTERSTITIAL_TYPE;
    }

    public final String getCONFIG_SIM_INTERSTITIAL_TYPE() {
        return CONFIG_SIM_INTERSTITIAL_TYPE;
    }

    public final void setCONFIG_SIM_INTERSTITIAL_TYPE(String CONFIG_SIM_INTERSTITIAL_TYPE) {
        this.CONFIG_SIM_INTERSTITIAL_TYPE = CONFIG_SIM_INTERSTITIAL_TYPE;
    }

    public final String getCONFIG_SIM_BANNER_BOTTOM_TYPE() {
        return CONFIG_SIM_BANNER_BOTTOM_TYPE;
    }

    /**
     * Like every CONFIG_ setter, this is a plain write to a non-volatile static field with no
     * locking, so a value set on one thread is not guaranteed to be seen on another without
     * outside ordering.
     */
    public final void setCONFIG_SIM_BANNER_BOTTOM_TYPE(String CONFIG_SIM_BANNER_BOTTOM_TYPE) {
        this.CONFIG_SIM_BANNER_BOTTOM_TYPE = CONFIG_SIM_BANNER_BOTTOM_TYPE;
    }

    /**
     * ADMOB_ getters have no matching setters, so the strings fixed by the static block are what
     * every caller gets for as long as the class is loaded.
     */
    public final String getADMOB_NEWS_BANNER() {
        return ADMOB_NEWS_BANNER;
    }

    public final String getADMOB_NEWS_INTERSTITIAL() {
        return ADMOB_NEWS_INTERSTITIAL;
    }

    public final String getADMOB_LUNAR_INTERSTITIAL() {
        return ADMOB_LUNAR_INTERSTITIAL;
    }

    public final String getADMOB_LUNAR_BANNER() {
        return ADMOB_LUNAR_BANNER;
    }

    public final String getADMOB_SPIN_BANNER() {
        return ADMOB_SPIN_BANNER;
    }

    public final String getADMOB_SPIN_SETTINGS_BANNER() {
        return ADMOB_SPIN_SETTINGS_BANNER;
    }

    public final String getADMOB_SPIN_INTERSTITIAL() {
        return ADMOB_SPIN_INTERSTITIAL;
    }

    public final String getADMOB_WEATHER_BANNER() {
        return ADMOB_WEATHER_BANNER;
    }

    public final String getADMOB_WEATHER_INTERSTITIAL() {
        return ADMOB_WEATHER_INTERSTITIAL;
    }

    public final String getADMOB_SIM_BANNER() {
        return ADMOB_SIM_BANNER;
    }

    public final String getADMOB_SIM_INTERSTITIAL() {
        return ADMOB_SIM_INTERSTITIAL;
    }

    /**
     * FACEBOOK_ getters; their fields are declared further down, after the static block, but a
     * method body may refer to any field of its class regardless of declaration order.
     */
    public final String getFACEBOOK_NEWS_DETAIL_BANNER() {
        return FACEBOOK_NEWS_DETAIL_BANNER;
    }

    public final String getFACEBOOK_NEWS_DETAIL_INTERSTITIAL() {
        return FACEBOOK_NEWS_DETAIL_INTERSTITIAL;
    }

    public final String getFACEBOOK_NEWS_DETAIL_NATIVE() {
        return FACEBOOK_NEWS_DETAIL_NATIVE;
    }

    /**
     * Returns the same string as getFACEBOOK_NEWS_DETAIL_NATIVE, because the static block assigns
     * one identical literal to both fields.
     */
    public final String getFACEBOOK_NEWS_LIST_NATIVE() {
        return FACEBOOK_NEWS_LIST_NATIVE;
    }

    public final String getFACEBOOK_LUNAR_BANNER() {
        return FACEBOOK_LUNAR_BANNER;
    }

    public final String getFACEBOOK_LUNAR_INTERSTITIAL() {
        return FACEBOOK_LUNAR_INTERSTITIAL;
    }

    public final String getFACEBOOK_BOOSTER() {
        return FACEBOOK_BOOSTER;
    }

    public final String getFACEBOOK_SPIN_BANNER() {
        return FACEBOOK_SPIN_BANNER;
    }

    public final String getFACEBOOK_SPIN_INTERSTITIAL() {
        return FACEBOOK_SPIN_INTERSTITIAL;
    }

    public final String getFACEBOOK_SPIN_NATIVE() {
        return FACEBOOK_SPIN_NATIVE;
    }

    public final String getFACEBOOK_SPIN_SETTINGS_BANNER() {
        return FACEBOOK_SPIN_SETTINGS_BANNER;
    }

    public final String getFACEBOOK_SPIN_REWARD() {
        return FACEBOOK_SPIN_REWARD;
    }

    public final String getFACEBOOK_WEATHER_BANNER() {
        return FACEBOOK_WEATHER_BANNER;
    }

    public final String getFACEBOOK_WEATHER_INTERSTITIAL() {
        return FACEBOOK_WEATHER_INTERSTITIAL;
    }

    public final String getFACEBOOK_SIM_BANNER() {
        return FACEBOOK_SIM_BANNER;
    }

    public final String getFACEBOOK_SIM_INTERSTITIAL() {
        return FACEBOOK_SIM_INTERSTITIAL;
    }

    /**
     * Declared ahead of the static block with no initializers, so the block's assignments are
     * their only values.
     */
    private static String ADMOB_NEWS_BANNER ;
    private static String ADMOB_NEWS_INTERSTITIAL ;
    private static String ADMOB_LUNAR_INTERSTITIAL ;
    private static String ADMOB_LUNAR_BANNER ;
    private static String ADMOB_SPIN_BANNER ;
    private static String ADMOB_SPIN_SETTINGS_BANNER ;
    private static String ADMOB_SPIN_INTERSTITIAL ;
    private static String ADMOB_WEATHER_BANNER ;
    private static String ADMOB_WEATHER_INTERSTITIAL ;
    private static String ADMOB_SIM_BANNER ;
    private static String ADMOB_SIM_INTERSTITIAL ;

    static {
        // Runs once during class initialization, after INSTANCE has been constructed; until it
        // finishes, every getter would return null or zero.
        NONE = 0;
        FACEBOOK = 1;
        ADMOB = 2;
        VMAX = 3;
        // Each CONFIG_ field starts as a lower-case key beginning with ad_, which a setter may
        // later overwrite.
        CONFIG_NEWS_DETAIL_FREQUENCY = "ad_news_detail_frequency";
        CONFIG_NEWS_INTERSTITIAL_VMAX_ID = "ad_news_interstitial_vmax_id";
        CONFIG_NEWS_BANNER_VMAX_ID = "ad_news_banner_vmax_id";
        CONFIG_NEWS_BANNER_BOTTOM_TYPE = "ad_news_banner_bottom_type";
        CONFIG_NEWS_INTERSTITIAL_TYPE = "ad_news_interstitial_type";
        CONFIG_SPIN_BANNER_BOTTOM_TYPE = "ad_spin_banner_bottom_type";
        CONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE = "ad_spin_settings_banner_bottom_type";
        CONFIG_SPIN_INTERSTITIAL_TYPE = "ad_spin_interstitial_type";
        CONFIG_WEATHER_BANNER_BOTTOM_TYPE = "ad_weather_banner_bottom_type";
        CONFIG_WEATHER_INTERSTITIAL_TYPE = "ad_weather_interstitial_type";
        CONFIG_LUNAR_BANNER_BOTTOM_TYPE = "ad_lunar_banner_bottom_type";
        CONFIG_LUNAR_INTERSTITIAL_TYPE = "ad_lunar_interstitial_type";
        CONFIG_SIM_INTERSTITIAL_TYPE = "ad_sim_interstitial_type";
        CONFIG_SIM_BANNER_BOTTOM_TYPE = "ad_sim_banner_bottom_type";


        // Eleven ADMOB_ assignments, one for each field declared above the block; with no setters,
        // these literals never change after this point.
        ADMOB_NEWS_BANNER = "YOUR_ADMOB_NEWS_BANNER_UNIT_ID";
        ADMOB_NEWS_INTERSTITIAL = "YOUR_ADMOB_NEWS_INTERSTITIAL_UNIT_ID";
        ADMOB_LUNAR_INTERSTITIAL = "YOUR_ADMOB_LUNAR_INTERSTITIAL_UNIT_ID";
        ADMOB_LUNAR_BANNER = "YOUR_ADMOB_LUNAR_BANNER_UNIT_ID";
        ADMOB_SPIN_BANNER = "YOUR_ADMOB_SPIN_BANNER_UNIT_ID";
        ADMOB_SPIN_SETTINGS_BANNER = "YOUR_ADMOB_SPIN_SETTINGS_BANNER_UNIT_ID";
        ADMOB_SPIN_INTERSTITIAL = "YOUR_ADMOB_SPIN_INTERSTITIAL_UNIT_ID";
        ADMOB_WEATHER_BANNER = "YOUR_ADMOB_WEATHER_BANNER_UNIT_ID";
        ADMOB_WEATHER_INTERSTITIAL = "YOUR_ADMOB_WEATHER_INTERSTITIAL_UNIT_ID";
        ADMOB_SIM_BANNER = "YOUR_ADMOB_SIM_BANNER_UNIT_ID";
        ADMOB_SIM_INTERSTITIAL = "YOUR_ADMOB_SIM_INTERSTITIAL_UNIT_ID";


        // These fields are declared below the block; Java allows this forward reference because
        // the simple name is the left side of an assignment, and the later declarations carry no
        // initializer, so the values set here survive.
        FACEBOOK_NEWS_DETAIL_BANNER = "YOUR_FACEBOOK_NEWS_DETAIL_BANNER_PLACEMENT_ID";
        FACEBOOK_NEWS_DETAIL_INTERSTITIAL = "YOUR_FACEBOOK_NEWS_DETAIL_INTERSTITIAL_PLACEMENT_ID";
        FACEBOOK_NEWS_DETAIL_NATIVE = "YOUR_FACEBOOK_NEWS_NATIVE_PLACEMENT_ID";
        FACEBOOK_NEWS_LIST_NATIVE = "YOUR_FACEBOOK_NEWS_NATIVE_PLACEMENT_ID";
        FACEBOOK_LUNAR_BANNER = "YOUR_FACEBOOK_LUNAR_BANNER_PLACEMENT_ID";
        FACEBOOK_LUNAR_INTERSTITIAL = "YOUR_FACEBOOK_LUNAR_INTERSTITIAL_PLACEMENT_ID";
        FACEBOOK_BOOSTER = "YOUR_FACEBOOK_BOOSTER_PLACEMENT_ID";
        FACEBOOK_SPIN_BANNER = "YOUR_FACEBOOK_SPIN_BANNER_PLACEMENT_ID";
        FACEBOOK_SPIN_INTERSTITIAL = "YOUR_FACEBOOK_SPIN_INTERSTITIAL_PLACEMENT_ID";
        FACEBOOK_SPIN_NATIVE = "YOUR_FACEBOOK_SPIN_NATIVE_PLACEMENT_ID";
        FACEBOOK_SPIN_SETTINGS_BANNER = "YOUR_FACEBOOK_SPIN_SETTINGS_BANNER_PLACEMENT_ID";
        FACEBOOK_SPIN_REWARD = "YOUR_FACEBOOK_SPIN_REWARD_PLACEMENT_ID";
        FACEBOOK_WEATHER_BANNER = "YOUR_FACEBOOK_WEATHER_BANNER_PLACEMENT_ID";
        FACEBOOK_WEATHER_INTERSTITIAL = "YOUR_FACEBOOK_WEATHER_INTERSTITIAL_PLACEMENT_ID";
        FACEBOOK_SIM_BANNER = "YOUR_FACEBOOK_SIM_BANNER_PLACEMENT_ID";
        FACEBOOK_SIM_INTERSTITIAL = "YOUR_FACEBOOK_SIM_INTERSTITIAL_PLACEMENT_ID";
    }

    /**
     * If an initializer such as = null is ever added to any of these declarations, it will run
     * after the static block, because static initializers run in textual order, and overwrite the
     * value assigned there.
     */
    private static String FACEBOOK_NEWS_DETAIL_BANNER ;
    private static String FACEBOOK_NEWS_DETAIL_INTERSTITIAL ;
    private static String FACEBOOK_NEWS_DETAIL_NATIVE ;
    private static String FACEBOOK_NEWS_LIST_NATIVE ;
    private static String FACEBOOK_LUNAR_BANNER ;
    private static String FACEBOOK_LUNAR_INTERSTITIAL ;
    private static String FACEBOOK_BOOSTER ;
    private static String FACEBOOK_SPIN_BANNER ;
    private static String FACEBOOK_SPIN_INTERSTITIAL ;
    private static String FACEBOOK_SPIN_NATIVE ;
    private static String FACEBOOK_SPIN_SETTINGS_BANNER ;
    private static String FACEBOOK_SPIN_REWARD ;
    private static String FACEBOOK_WEATHER_BANNER ;
    private static String FACEBOOK_WEATHER_INTERSTITIAL ;
    private static String FACEBOOK_SIM_BANNER ;
    private static String FACEBOOK_SIM_INTERSTITIAL ;

    /**
     * Private, so no instance beyond INSTANCE can be created outside the class; it is empty, which
     * keeps its early call during static initialization harmless.
     */
    private AdUnitConfig() {
    }
}
