package zalvonor;

/**
 * Holds only int constants in two nested groups, ColorResources and IdResources, with no methods
 * and no mutable state. Callers read a constant by its qualified name, such as
 * AppResources2.ColorResources.black. Each field is static final and set from an int literal, so
 * each is a compile-time constant. javac copies the number itself into every class that uses it.
 * Changing a value here therefore has no effect on callers that were already compiled until they
 * are compiled again.
 */
public final class AppResources2 {
    /**
     * Groups the constants whose names describe colors. Every value here lies between 2131623936
     * (notification_action_color_filter) and 2131624351 (tab_color), a span of 415. Every
     * IdResources value is at least 2131689472. A number taken from this group therefore never
     * equals one from the id group, and one int can never match constants in both classes.
     */
    public static final class ColorResources {
        /**
         * Fields appear in name order, not value order, so the numbers jump around. This one is
         * 2131624308, while abc_input_method_navigation_guard a few lines down is 2131623937. When
         * editing, search by name and do not expect a neighbouring field to hold the next number.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131624308;
        public static final int abc_background_cache_hint_selector_material_light = 2131624309;
        public static final int abc_btn_colored_borderless_text_material = 2131624310;
        public static final int abc_btn_colored_text_material = 2131624311;
        public static final int abc_color_highlight_material = 2131624312;
        public static final int abc_hint_foreground_material_dark = 2131624313;
        public static final int abc_hint_foreground_material_light = 2131624314;
        /**
         * 2131623937 sits far below its neighbours, 2131624313 above and 2131624315 below. Values
         * in this group form a low run from 2131623936 to 2131624302 and a high run from
         * 2131624308 to 2131624351. Sorting by name interleaves members of both runs.
         */
        public static final int abc_input_method_navigation_guard = 2131623937;
        public static final int abc_primary_text_disable_only_material_dark = 2131624315;
        public static final int abc_primary_text_disable_only_material_light = 2131624316;
        public static final int abc_primary_text_material_dark = 2131624317;
        public static final int abc_primary_text_material_light = 2131624318;
        /**
         * The unsuffixed name holds 2131624319 in the high run. The three suffixed names on the
         * next lines hold consecutive low values: 2131623938, 2131623939 and 2131623940. The plain
         * name and the _normal name are different constants, and using one in place of the other
         * gives a different number.
         */
        public static final int abc_search_url_text = 2131624319;
        public static final int abc_search_url_text_normal = 2131623938;
        public static final int abc_search_url_text_pressed = 2131623939;
        public static final int abc_search_url_text_selected = 2131623940;
        public static final int abc_secondary_text_material_dark = 2131624320;
        public static final int abc_secondary_text_material_light = 2131624321;
        /**
         * These six abc_tint_ constants take consecutive high-run values from 2131624322 to
         * 2131624327, in the same order as their names.
         */
        public static final int abc_tint_btn_checkable = 2131624322;
        public static final int abc_tint_default = 2131624323;
        public static final int abc_tint_edittext = 2131624324;
        public static final int abc_tint_seek_thumb = 2131624325;
        public static final int abc_tint_spinner = 2131624326;
        public static final int abc_tint_switch_track = 2131624327;
        /**
         * Here the _dark name is one below its _light partner: 2131623941 and 2131623942. The same
         * holds for the other pairs checked, such as background_material at 2131623959 and
         * 2131623960, and primary_material at 2131624201 and 2131624202. That spacing comes only
         * from the literals. Editing one member of a pair does not move the other.
         */
        public static final int accent_material_dark = 2131623941;
        public static final int accent_material_light = 2131623942;
        public static final int action_item_focused = 2131623943;
        /**
         * These eight constants form four pairs, with each _false value directly below its _true
         * partner. They run from ads (2131623944 and 2131623945) to title (2131623950 and
         * 2131623951), covering all eight numbers in between.
         */
        public static final int ad_read_night_ads_false = 2131623944;
        public static final int ad_read_night_ads_true = 2131623945;
        public static final int ad_read_night_bg_false = 2131623946;
        public static final int ad_read_night_bg_true = 2131623947;
        public static final int ad_read_night_text_false = 2131623948;
        public static final int ad_read_night_text_true = 2131623949;
        public static final int ad_read_night_title_false = 2131623950;
        public static final int ad_read_night_title_true = 2131623951;
        /**
         * No field in this group holds 2131623952 or 2131623953, so background at 2131623954 does
         * not follow the previous value by one. Nothing here relates one value to the next.
         */
        public static final int background = 2131623954;
        public static final int background_dim = 2131623955;
        public static final int background_floating_material_dark = 2131623956;
        public static final int background_floating_material_light = 2131623957;
        public static final int background_light = 2131623958;
        public static final int background_material_dark = 2131623959;
        public static final int background_material_light = 2131623960;
        public static final int background_tab_pressed = 2131623961;
        public static final int background_tab_trip = 2131623962;
        public static final int bg_alert_internet = 2131623963;
        public static final int black = 2131623964;
        /**
         * The name black_linght is spelled as it stands, and callers must use exactly that
         * spelling because Java resolves fields by their literal names. Its value 2131623965 falls
         * between black (2131623964) and black_semi_transparent (2131623966), so the three are
         * consecutive.
         */
        public static final int black_linght = 2131623965;
        public static final int black_semi_transparent = 2131623966;
        public static final int blue_semi_transparent = 2131623968;
        public static final int blue_semi_transparent_pressed = 2131623969;
        public static final int bright_foreground_disabled_material_dark = 2131623970;
        public static final int bright_foreground_disabled_material_light = 2131623971;
        public static final int bright_foreground_inverse_material_dark = 2131623972;
        public static final int bright_foreground_inverse_material_light = 2131623973;
        public static final int bright_foreground_material_dark = 2131623974;
        public static final int bright_foreground_material_light = 2131623975;
        public static final int btn_color_ads = 2131623976;
        public static final int button_material_dark = 2131623982;
        public static final int button_material_light = 2131623983;
        public static final int cardview_dark_background = 2131623984;
        public static final int cardview_light_background = 2131623985;
        public static final int cardview_shadow_end_color = 2131623986;
        public static final int cardview_shadow_start_color = 2131623987;
        public static final int category_focus_color = 2131623988;
        /**
         * colorAccent, colorPrimary and colorPrimaryDark use camel case, unlike most fields here.
         * Java names are case-sensitive, so a reference written color_accent would not compile.
         * Their values are 2131623991, 2131623994 and 2131623995. colorAccent sorts before
         * color_text_search because an upper-case letter sorts before the underscore.
         */
        public static final int colorAccent = 2131623991;
        public static final int colorPrimary = 2131623994;
        public static final int colorPrimaryDark = 2131623995;
        public static final int color_text_search = 2131624003;
        /**
         * The com_ block that starts here takes low values from 2131624004 to 2131624021 in name
         * order. The two text_color names inside it are the exception: they sit in the high run at
         * 2131624330 and 2131624331. The com_smart_login_code entry that follows continues the low
         * run at 2131624022.
         */
        public static final int com_facebook_blue = 2131624004;
        public static final int com_facebook_button_background_color = 2131624005;
        public static final int com_facebook_button_background_color_disabled = 2131624006;
        public static final int com_facebook_button_background_color_focused = 2131624007;
        public static final int com_facebook_button_background_color_focused_disabled = 2131624008;
        public static final int com_facebook_button_background_color_pressed = 2131624009;
        public static final int com_facebook_button_background_color_selected = 2131624010;
        public static final int com_facebook_button_border_color_focused = 2131624011;
        public static final int com_facebook_button_login_background_color = 2131624012;
        public static final int com_facebook_button_login_silver_background_color = 2131624013;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131624014;
        public static final int com_facebook_button_send_background_color = 2131624015;
        public static final int com_facebook_button_send_background_color_pressed = 2131624016;
        public static final int com_facebook_button_text_color = 2131624330;
        public static final int com_facebook_device_auth_text = 2131624017;
        public static final int com_facebook_likeboxcountview_border_color = 2131624018;
        public static final int com_facebook_likeboxcountview_text_color = 2131624019;
        public static final int com_facebook_likeview_text_color = 2131624020;
        public static final int com_facebook_messenger_blue = 2131624021;
        public static final int com_facebook_send_button_text_color = 2131624331;
        public static final int com_smart_login_code = 2131624022;
        /**
         * In this signin_btn_text block, the plain _dark and _light names and the _tint name take
         * high-run values 2131624332, 2131624333 and 2131624334. Their _default, _disabled,
         * _focused and _pressed variants take the eight consecutive low values from 2131624023 to
         * 2131624030, dark first.
         */
        public static final int common_google_signin_btn_text_dark = 2131624332;
        public static final int common_google_signin_btn_text_dark_default = 2131624023;
        public static final int common_google_signin_btn_text_dark_disabled = 2131624024;
        public static final int common_google_signin_btn_text_dark_focused = 2131624025;
        public static final int common_google_signin_btn_text_dark_pressed = 2131624026;
        public static final int common_google_signin_btn_text_light = 2131624333;
        public static final int common_google_signin_btn_text_light_default = 2131624027;
        public static final int common_google_signin_btn_text_light_disabled = 2131624028;
        public static final int common_google_signin_btn_text_light_focused = 2131624029;
        public static final int common_google_signin_btn_text_light_pressed = 2131624030;
        public static final int common_google_signin_btn_tint = 2131624334;
        /**
         * cpb_default_color (2131624033) and spb_default_color (2131624228) have the same suffix
         * but unrelated values. Like every name here, each prefix marks a separate constant.
         */
        public static final int cpb_default_color = 2131624033;
        public static final int default_overlay_color = 2131624038;
        public static final int design_bottom_navigation_shadow_color = 2131624041;
        /**
         * design_error (2131624335) and design_tint_password_toggle (2131624336) sit in the high
         * run. The other design_ names are low. For example, the seven design_fab_ names run
         * consecutively from 2131624042 to 2131624048.
         */
        public static final int design_error = 2131624335;
        public static final int design_fab_shadow_end_color = 2131624042;
        public static final int design_fab_shadow_mid_color = 2131624043;
        public static final int design_fab_shadow_start_color = 2131624044;
        public static final int design_fab_stroke_end_inner_color = 2131624045;
        public static final int design_fab_stroke_end_outer_color = 2131624046;
        public static final int design_fab_stroke_top_inner_color = 2131624047;
        public static final int design_fab_stroke_top_outer_color = 2131624048;
        public static final int design_snackbar_background_color = 2131624049;
        public static final int design_tint_password_toggle = 2131624336;
        public static final int dim_foreground_disabled_material_dark = 2131624050;
        public static final int dim_foreground_disabled_material_light = 2131624051;
        public static final int dim_foreground_material_dark = 2131624052;
        public static final int dim_foreground_material_light = 2131624053;
        public static final int error_color_material = 2131624058;
        public static final int foreground_material_dark = 2131624065;
        public static final int foreground_material_light = 2131624066;
        public static final int global_bg = 2131624068;
        /**
         * gplus_color_1 to gplus_color_4 take 2131624069 to 2131624072. refresh_color1 to
         * refresh_color4 take 2131624209 to 2131624212, and swipe_color_1 to swipe_color_4 take
         * 2131624233 to 2131624236. The refresh names have no underscore before the digit, and a
         * reference must match that exactly.
         */
        public static final int gplus_color_1 = 2131624069;
        public static final int gplus_color_2 = 2131624070;
        public static final int gplus_color_3 = 2131624071;
        public static final int gplus_color_4 = 2131624072;
        public static final int gray = 2131624073;
        public static final int half_black = 2131624075;
        public static final int highlighted_text_material_dark = 2131624076;
        public static final int highlighted_text_material_light = 2131624077;
        public static final int img_background_color = 2131624078;
        public static final int indicator_normal = 2131624079;
        public static final int indicator_select = 2131624080;
        public static final int item_color_default = 2131624082;
        /**
         * ksw_md_back_color is in the high run at 2131624337. The other seven ksw_md_ names run
         * consecutively from 2131624097 to 2131624103 in name order.
         */
        public static final int ksw_md_back_color = 2131624337;
        public static final int ksw_md_ripple_checked = 2131624097;
        public static final int ksw_md_ripple_normal = 2131624098;
        public static final int ksw_md_solid_checked = 2131624099;
        public static final int ksw_md_solid_checked_disable = 2131624100;
        public static final int ksw_md_solid_disable = 2131624101;
        public static final int ksw_md_solid_normal = 2131624102;
        public static final int ksw_md_solid_shadow = 2131624103;
        public static final int light_blue = 2131624104;
        public static final int line_color = 2131624107;
        public static final int main_menu_bg = 2131624114;
        public static final int material_blue_grey_800 = 2131624116;
        public static final int material_blue_grey_900 = 2131624117;
        public static final int material_blue_grey_950 = 2131624118;
        public static final int material_deep_teal_200 = 2131624119;
        public static final int material_deep_teal_500 = 2131624120;
        /**
         * The numbers inside these names do not follow value order. material_grey_50 holds
         * 2131624123, above material_grey_300 at 2131624122, because sorting by name puts the
         * string 50 after 300. The full sequence is 100, 300, 50, 600, 800, 850 and 900, numbered
         * 2131624121 to 2131624127.
         */
        public static final int material_grey_100 = 2131624121;
        public static final int material_grey_300 = 2131624122;
        public static final int material_grey_50 = 2131624123;
        public static final int material_grey_600 = 2131624124;
        public static final int material_grey_800 = 2131624125;
        public static final int material_grey_850 = 2131624126;
        public static final int material_grey_900 = 2131624127;
        public static final int menu_category_color = 2131624128;
        public static final int menu_divider_color = 2131624129;
        public static final int menu_element_normal = 2131624130;
        public static final int menu_element_press = 2131624131;
        /**
         * At 2131623936 this is the smallest value in the group, yet sorting by name places it
         * near the middle.
         */
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624191;
        public static final int notification_material_background_media_default_color = 2131624192;
        public static final int orange = 2131624195;
        public static final int pink = 2131624197;
        public static final int pink_pressed = 2131624198;
        public static final int primary_dark_material_dark = 2131624199;
        public static final int primary_dark_material_light = 2131624200;
        public static final int primary_material_dark = 2131624201;
        public static final int primary_material_light = 2131624202;
        public static final int primary_text_default_material_dark = 2131624204;
        public static final int primary_text_default_material_light = 2131624205;
        public static final int primary_text_disabled_material_dark = 2131624206;
        public static final int primary_text_disabled_material_light = 2131624207;
        public static final int refresh_color1 = 2131624209;
        public static final int refresh_color2 = 2131624210;
        public static final int refresh_color3 = 2131624211;
        public static final int refresh_color4 = 2131624212;
        public static final int ripple_material_dark = 2131624213;
        public static final int ripple_material_light = 2131624214;
        /**
         * sb__button_text_color uses a double underscore and holds the low value 2131624215. The
         * sb__dim_white, sb__snack_bkgnd and sb__transparent names follow it at 2131624216 to
         * 2131624218. The _green, _red and _yellow variants and sb__default_button_text_color sit
         * in the high run at 2131624342 to 2131624345.
         */
        public static final int sb__button_text_color = 2131624215;
        public static final int sb__button_text_color_green = 2131624342;
        public static final int sb__button_text_color_red = 2131624343;
        public static final int sb__button_text_color_yellow = 2131624344;
        public static final int sb__default_button_text_color = 2131624345;
        public static final int sb__dim_white = 2131624216;
        public static final int sb__snack_bkgnd = 2131624217;
        public static final int sb__transparent = 2131624218;
        public static final int secondary_text_default_material_dark = 2131624221;
        public static final int secondary_text_default_material_light = 2131624222;
        public static final int secondary_text_disabled_material_dark = 2131624223;
        public static final int secondary_text_disabled_material_light = 2131624224;
        public static final int slider_color = 2131624226;
        public static final int slider_color_normal = 2131624227;
        public static final int spb_default_color = 2131624228;
        public static final int swipe_color_1 = 2131624233;
        public static final int swipe_color_2 = 2131624234;
        public static final int swipe_color_3 = 2131624235;
        public static final int swipe_color_4 = 2131624236;
        public static final int switch_thumb_disabled_material_dark = 2131624237;
        public static final int switch_thumb_disabled_material_light = 2131624238;
        /**
         * The two plain switch_thumb_material names are in the high run at 2131624349 and
         * 2131624350. The _disabled and _normal variants are low, at 2131624237 to 2131624240. The
         * name alone does not tell which run a field belongs to.
         */
        public static final int switch_thumb_material_dark = 2131624349;
        public static final int switch_thumb_material_light = 2131624350;
        public static final int switch_thumb_normal_material_dark = 2131624239;
        public static final int switch_thumb_normal_material_light = 2131624240;
        public static final int tab_background = 2131624241;
        /**
         * At 2131624351 this is the largest value in the group.
         */
        public static final int tab_color = 2131624351;
        public static final int tab_strip_background = 2131624244;
        public static final int tab_strip_divider = 2131624245;
        public static final int tab_strip_indicator = 2131624246;
        public static final int tab_strip_selected = 2131624247;
        public static final int tab_strip_unline = 2131624249;
        public static final int tab_text = 2131624250;
        /**
         * tab_text_normal (2131624253) and tab_text_nornal (2131624255) are two separate constants
         * with different values. A reference to either one compiles, so typing one name for the
         * other silently picks the other number.
         */
        public static final int tab_text_normal = 2131624253;
        public static final int tab_text_nornal = 2131624255;
        public static final int tab_text_selected = 2131624256;
        public static final int tab_top_selected = 2131624258;
        public static final int text_hint = 2131624263;
        public static final int text_normal_color = 2131624266;
        public static final int text_primary = 2131624267;
        public static final int text_secondary = 2131624268;
        public static final int text_title_color = 2131624272;
        public static final int theme_gray = 2131624273;
        public static final int tooltip_background_dark = 2131624274;
        public static final int tooltip_background_light = 2131624275;
        /**
         * The six vmax_ color names take consecutive values from 2131624280 to 2131624285.
         * vmax_transperant is spelled as it stands.
         */
        public static final int vmax_black = 2131624280;
        public static final int vmax_cta_not_selected = 2131624281;
        public static final int vmax_cta_selected = 2131624282;
        public static final int vmax_dark_gray = 2131624283;
        public static final int vmax_transperant = 2131624284;
        public static final int vmax_white = 2131624285;
        public static final int white = 2131624295;
        public static final int white_pressed = 2131624299;
        /**
         * These three hold 2131624300 to 2131624302. They are the last fields in the group, and
         * 2131624302 is the top of the low run.
         */
        public static final int whorlview_material_blue = 2131624300;
        public static final int whorlview_material_green = 2131624301;
        public static final int whorlview_material_red = 2131624302;
    }

    /**
     * Groups the constants used as ids. Every value lies between 2131689472 (action) and
     * 2131690578 (masked), a span of 1106. Because each field is a compile-time constant, it can
     * serve as a case label in a switch. javac rejects a switch whose labels repeat a value, so
     * any constants used together in one switch must hold different numbers.
     */
    public static final class IdResources {
        /**
         * These six names sort first because upper-case letters sort before lower-case ones. Their
         * values run consecutively from 2131689611 to 2131689616, in name order.
         */
        public static final int ALT = 2131689611;
        public static final int CTRL = 2131689612;
        public static final int FUNCTION = 2131689613;
        public static final int META = 2131689614;
        public static final int SHIFT = 2131689615;
        public static final int SYM = 2131689616;
        /**
         * action holds 2131689472, the smallest id value. action0 holds 2131690284, far from it. A
         * trailing digit on a name says nothing about its number.
         */
        public static final int action = 2131689472;
        public static final int action0 = 2131690284;
        /**
         * Values cluster by something other than name. action_bar_root (2131689702),
         * action_mode_bar_stub (2131689703), action_mode_bar (2131689704), decor_content_parent
         * (2131689705), action_bar_container (2131689706) and action_bar (2131689707) form one
         * unbroken run, even though some of these fields are listed far apart.
         */
        public static final int action_bar = 2131689707;
        public static final int action_bar_activity_content = 2131689473;
        public static final int action_bar_container = 2131689706;
        public static final int action_bar_root = 2131689702;
        public static final int action_bar_spinner = 2131689474;
        public static final int action_bar_subtitle = 2131689675;
        public static final int action_bar_title = 2131689674;
        public static final int action_container = 2131690184;
        public static final int action_context_bar = 2131689708;
        public static final int action_divider = 2131690288;
        public static final int action_image = 2131690261;
        public static final int action_menu_divider = 2131689475;
        public static final int action_menu_presenter = 2131689476;
        public static final int action_mode_bar = 2131689704;
        public static final int action_mode_bar_stub = 2131689703;
        public static final int action_mode_close_button = 2131689676;
        public static final int action_text = 2131690262;
        public static final int actions = 2131690295;
        public static final int activity_chooser_view_content = 2131689677;
        /**
         * adSource sorts before ad_choices_container because the upper-case S comes before the
         * underscore. Its value 2131690474 is far from ad_choices_container at 2131689477.
         */
        public static final int adSource = 2131690474;
        public static final int ad_choices_container = 2131689477;
        public static final int ad_container = 2131689760;
        public static final int add = 2131689563;
        public static final int adjust_height = 2131689606;
        public static final int adjust_width = 2131689607;
        public static final int alertTitle = 2131689695;
        public static final int all = 2131689542;
        public static final int always = 2131689617;
        public static final int application = 2131689478;
        public static final int async = 2131689600;
        /**
         * audioActivityLayout (2131690461) and audioAdLayout (2131690464) share a stem but are not
         * adjacent in value.
         */
        public static final int audioActivityLayout = 2131690461;
        public static final int audioAdLayout = 2131690464;
        public static final int auto = 2131689571;
        public static final int auto_center = 2131689664;
        public static final int auto_fit = 2131689665;
        public static final int automatic = 2131689657;
        public static final int banner = 2131689479;
        public static final int basic = 2131689543;
        public static final int beginning = 2131689604;
        public static final int blocking = 2131689601;
        public static final int booster = 2131689798;
        public static final int bottom = 2131689578;
        public static final int box_count = 2131689654;
        public static final int button = 2131689655;
        public static final int buttonPanel = 2131689682;
        public static final int buttonTryAgain = 2131689919;
        public static final int cancel = 2131689480;
        public static final int cancel_action = 2131690285;
        public static final int cancel_button = 2131689867;
        public static final int center = 2131689572;
        public static final int chains = 2131689544;
        public static final int checkbox = 2131689698;
        public static final int chronometer = 2131690292;
        public static final int clamp = 2131689637;
        public static final int collapseActionView = 2131689618;
        /**
         * These ten com_ prefixed ids, together with confirmation_code, progress_bar and
         * cancel_button, fill the thirteen consecutive values from 2131689863 to 2131689875. The
         * three unprefixed names take 2131689864, 2131689865 and 2131689867. The run therefore
         * mixes names listed far apart.
         */
        public static final int com_facebook_body_frame = 2131689871;
        public static final int com_facebook_button_xout = 2131689873;
        public static final int com_facebook_device_auth_instructions = 2131689866;
        public static final int com_facebook_fragment_container = 2131689863;
        public static final int com_facebook_login_fragment_progress_bar = 2131689868;
        public static final int com_facebook_smart_instructions_0 = 2131689869;
        public static final int com_facebook_smart_instructions_or = 2131689870;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689875;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131689874;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689872;
        public static final int confirm = 2131689481;
        public static final int confirmation_code = 2131689864;
        public static final int container = 2131689482;
        public static final int container_ad = 2131689483;
        public static final int content = 2131689484;
        public static final int contentPanel = 2131689685;
        public static final int control = 2131689931;
        public static final int coordinator = 2131689883;
        public static final int cpb_loading = 2131690174;
        public static final int custom = 2131689692;
        public static final int customPanel = 2131689691;
        public static final int dark = 2131689643;
        public static final int decor_content_parent = 2131689705;
        public static final int default_activity_button = 2131689680;
        public static final int design_bottom_sheet = 2131689885;
        public static final int design_menu_item_action_area = 2131689892;
        public static final int design_menu_item_action_area_stub = 2131689891;
        public static final int design_menu_item_text = 2131689890;
        public static final int design_navigation_view = 2131689889;
        public static final int disableHome = 2131689552;
        public static final int display_always = 2131689658;
        public static final int doubleRipple = 2131689634;
        public static final int edit_query = 2131689709;
        public static final int email = 2131689781;
        /**
         * empty (2131689622), error_network (2131689623) and error_unknown (2131689624) are
         * consecutive. empty_tv is a separate constant at 2131690197.
         */
        public static final int empty = 2131689622;
        public static final int empty_tv = 2131690197;
        public static final int end = 2131689581;
        public static final int end_padder = 2131690297;
        public static final int error_network = 2131689623;
        public static final int error_title = 2131690067;
        public static final int error_unknown = 2131689624;
        public static final int expand_activities_button = 2131689678;
        public static final int expanded_menu = 2131689697;
        public static final int fab_expand_menu_button = 2131689485;
        public static final int fab_label = 2131689486;
        public static final int fast = 2131689671;
        public static final int fb_media_view = 2131690458;
        /**
         * ffwd belongs to a run of twelve consecutive ids from 2131689920 to 2131689931. In value
         * order they are prev, rew, play, ffwd, next, time_current, mediacontroller_progress,
         * time, video_frame, shutter, subtitles and control. iconStatus, textMessage and
         * buttonTryAgain hold the three values just below that run.
         */
        public static final int ffwd = 2131689923;
        public static final int fill = 2131689589;
        public static final int fit = 2131689546;
        public static final int fixed = 2131689649;
        public static final int fixed_height = 2131689547;
        public static final int fixed_width = 2131689548;
        public static final int fl_inner = 2131690341;
        public static final int fl_video_container = 2131690462;
        public static final int forever = 2131689602;
        public static final int freeGrowUpParentF = 2131690167;
        public static final int fullscreenLayout = 2131690505;
        public static final int fullscreen_content = 2131690438;
        public static final int ghost_view = 2131689487;
        /**
         * grid (2131689668) and gridview (2131689488) share a stem but have unrelated values. Each
         * is a separate constant.
         */
        public static final int grid = 2131689668;
        public static final int gridview = 2131689488;
        public static final int home = 2131689489;
        public static final int homeAsUp = 2131689553;
        public static final int icon = 2131689490;
        public static final int iconStatus = 2131689917;
        public static final int icon_group = 2131690296;
        public static final int icon_only = 2131689640;
        public static final int ifRoom = 2131689619;
        public static final int image = 2131689679;
        public static final int imageView = 2131690491;
        public static final int incontentDialogFragmentVideo = 2131690495;
        public static final int indicatorView = 2131690172;
        public static final int infeedElementContainer = 2131690492;
        public static final int info = 2131690058;
        public static final int inline = 2131689656;
        public static final int italic = 2131689603;
        public static final int itemRl = 2131690114;
        public static final int item_touch_helper_previous_elevation = 2131689491;
        public static final int iv = 2131690115;
        public static final int iv_backward = 2131690441;
        public static final int iv_cancel_button = 2131690472;
        public static final int iv_close_button = 2131690466;
        public static final int iv_close_button_bg = 2131690500;
        public static final int iv_close_button_bg1 = 2131690498;
        public static final int iv_forward = 2131690442;
        public static final int iv_icon = 2131690347;
        public static final int iv_orientation = 2131690444;
        public static final int iv_reload = 2131690443;
        public static final int iv_replay_video = 2131690503;
        public static final int iv_skipcircle_button = 2131690468;
        public static final int iv_sound_button = 2131690514;
        public static final int iv_vmax_fullscreen = 2131690506;
        public static final int iv_vmax_smallscreen = 2131690496;
        public static final int iv_web_close_button = 2131690440;
        /**
         * large (2131689660) and small (2131689661) are adjacent. largeLabel (2131689882) sits one
         * above smallLabel (2131689881), which is the reverse order.
         */
        public static final int large = 2131689660;
        public static final int largeLabel = 2131689882;
        public static final int left = 2131689573;
        public static final int light = 2131689644;
        public static final int line1 = 2131689492;
        public static final int line3 = 2131689493;
        public static final int linear = 2131689662;
        public static final int listMode = 2131689549;
        public static final int list_item = 2131689681;
        public static final int load_more_progress_bar = 2131690177;
        public static final int loading = 2131689596;
        public static final int loading_pb = 2131690179;
        public static final int loadmore = 2131690175;
        public static final int mVideoContainer = 2131690494;
        public static final int masked = 2131690578;
        public static final int match_header = 2131689670;
        public static final int media = 2131689494;
        public static final int media_actions = 2131690287;
        public static final int media_container = 2131689495;
        public static final int mediacontroller_progress = 2131689926;
        public static final int medium = 2131689672;
        public static final int menu_tab = 2131689496;
        public static final int message = 2131690387;
        public static final int messenger_send_button = 2131690194;
        public static final int middle = 2131689605;
        public static final int mini = 2131689599;
        public static final int mirror = 2131689638;
        public static final int multiply = 2131689564;
        public static final int nameTV = 2131690116;
        public static final int navigation_header_container = 2131689888;
        public static final int network_error = 2131689597;
        public static final int never = 2131689620;
        public static final int never_display = 2131689659;
        public static final int next = 2131689924;
        public static final int no_data = 2131689598;
        public static final int none = 2131689545;
        public static final int normal = 2131689550;
        /**
         * The notification_ ids here sit near action_divider and right_side.
         * notification_main_column_container is 2131690289, notification_main_column is 2131690290
         * and notification_background is 2131690293.
         */
        public static final int notification_background = 2131690293;
        public static final int notification_main_column = 2131690290;
        public static final int notification_main_column_container = 2131690289;
        public static final int open_graph = 2131689651;
        public static final int packed = 2131689540;
        public static final int page = 2131689652;
        public static final int pager_indicator = 2131689497;
        /**
         * parallax (2131689585) and pin (2131689586) are consecutive.
         */
        public static final int parallax = 2131689585;
        public static final int parent = 2131689537;
        public static final int parentPanel = 2131689684;
        public static final int parent_matrix = 2131689498;
        public static final int pb_billBoard_progress = 2131690473;
        public static final int pb_loading = 2131690437;
        public static final int pb_video_loading = 2131690463;
        public static final int pin = 2131689586;
        public static final int placeHolderImage = 2131690465;
        public static final int play = 2131689922;
        public static final int press = 2131689499;
        public static final int prev = 2131689920;
        public static final int progressBar = 2131690178;
        public static final int progressCount = 2131690471;
        public static final int progressLayout = 2131690470;
        public static final int progress_bar = 2131689865;
        public static final int progress_circular = 2131689500;
        public static final int progress_horizontal = 2131689501;
        /**
         * Value order differs from name order here. image is 2131690342 and progress is
         * 2131690343, then text is 2131690344 and sub_text is 2131690345. sub_text is listed
         * before text but numbered after it.
         */
        public static final int pull_to_refresh_image = 2131690342;
        public static final int pull_to_refresh_progress = 2131690343;
        public static final int pull_to_refresh_sub_text = 2131690345;
        public static final int pull_to_refresh_text = 2131690344;
        public static final int radio = 2131689700;
        public static final int recoverBannerImage = 2131690493;
        public static final int rectangle = 2131689635;
        public static final int refresh = 2131689943;
        public static final int refresh_layout = 2131689502;
        public static final int repeat = 2131689639;
        public static final int replayLayout = 2131690502;
        public static final int rew = 2131689921;
        public static final int right = 2131689574;
        public static final int right_icon = 2131690294;
        public static final int right_side = 2131690291;
        public static final int rl = 2131690169;
        public static final int root = 2131689503;
        public static final int rv = 2131690171;
        public static final int save_image_matrix = 2131689504;
        public static final int save_non_transition_alpha = 2131689505;
        public static final int save_scale_type = 2131689506;
        public static final int screen = 2131689565;
        /**
         * scrollView (2131689687) and scrollview (2131689507) differ only in case. Java treats
         * them as two constants with different values. scrollIndicatorUp (2131689686) and
         * scrollIndicatorDown (2131689690) sit on either side of scrollView.
         */
        public static final int scrollIndicatorDown = 2131689690;
        public static final int scrollIndicatorUp = 2131689686;
        public static final int scrollView = 2131689687;
        public static final int scrollable = 2131689650;
        public static final int scrollview = 2131689507;
        /**
         * Eleven ids run consecutively from 2131689710 to 2131689720. In value order they are
         * search_bar, search_badge, search_button, search_edit_frame, search_mag_icon,
         * search_plate, search_src_text, search_close_btn, submit_area, search_go_btn and
         * search_voice_btn, so submit_area falls inside the run.
         */
        public static final int search_badge = 2131689711;
        public static final int search_bar = 2131689710;
        public static final int search_button = 2131689712;
        public static final int search_close_btn = 2131689717;
        public static final int search_edit_frame = 2131689713;
        public static final int search_go_btn = 2131689719;
        public static final int search_mag_icon = 2131689714;
        public static final int search_plate = 2131689715;
        public static final int search_src_text = 2131689716;
        public static final int search_voice_btn = 2131689720;
        public static final int select_dialog_listview = 2131689721;
        public static final int shortcut = 2131689699;
        public static final int showCustom = 2131689554;
        public static final int showHome = 2131689555;
        public static final int showTitle = 2131689556;
        public static final int shutter = 2131689929;
        public static final int simpleRipple = 2131689636;
        public static final int skipLayout = 2131690467;
        public static final int skipdelayLayout = 2131690499;
        public static final int slidable_content = 2131689508;
        public static final int slidable_panel = 2131689509;
        public static final int slide = 2131690428;
        public static final int sliderIM = 2131690170;
        public static final int slow = 2131689673;
        public static final int small = 2131689661;
        public static final int smallLabel = 2131689881;
        public static final int smallscreenLayout = 2131690504;
        public static final int smart = 2131689663;
        public static final int snackButton = 2131689510;
        public static final int snackContainer = 2131689511;
        public static final int snackMessage = 2131689512;
        public static final int snackbar_action = 2131689887;
        public static final int snackbar_text = 2131689886;
        public static final int spacer = 2131689683;
        /**
         * These four spb_interpolator_ names take 2131689645 to 2131689648 in name order.
         */
        public static final int spb_interpolator_accelerate = 2131689645;
        public static final int spb_interpolator_acceleratedecelerate = 2131689646;
        public static final int spb_interpolator_decelerate = 2131689647;
        public static final int spb_interpolator_linear = 2131689648;
        public static final int split_action_bar = 2131689513;
        public static final int spread = 2131689538;
        public static final int spread_inside = 2131689541;
        /**
         * src_atop, src_in and src_over hold 2131689566 to 2131689568. The next values go to
         * uniform (2131689569) and wrap_content (2131689570). add (2131689563), multiply
         * (2131689564) and screen (2131689565) lie just below.
         */
        public static final int src_atop = 2131689566;
        public static final int src_in = 2131689567;
        public static final int src_over = 2131689568;
        public static final int staggered_grid = 2131689669;
        public static final int standard = 2131689641;
        public static final int start = 2131689583;
        public static final int status_bar_latest_event_content = 2131690286;
        public static final int submenuarrow = 2131689701;
        public static final int submit_area = 2131689718;
        public static final int subtitles = 2131689930;
        public static final int sv = 2131690168;
        public static final int tabMode = 2131689551;
        /**
         * In these six tab_ names, each _icon constant is exactly one above its base name. For
         * example, tab_mine is 2131689514 and tab_mine_icon is 2131689515. The whole set runs to
         * tab_wallpaper_icon at 2131689519.
         */
        public static final int tab_mine = 2131689514;
        public static final int tab_mine_icon = 2131689515;
        public static final int tab_theme = 2131689516;
        public static final int tab_theme_icon = 2131689517;
        public static final int tab_wallpaper = 2131689518;
        public static final int tab_wallpaper_icon = 2131689519;
        public static final int tag_transition_group = 2131689520;
        public static final int tap_to_retry = 2131690198;
        public static final int text = 2131689521;
        public static final int text2 = 2131689522;
        public static final int textMessage = 2131689918;
        public static final int textSpacerNoButtons = 2131689689;
        public static final int textSpacerNoTitle = 2131689688;
        public static final int text_input_password_toggle = 2131689893;
        public static final int textinput_counter = 2131689523;
        public static final int textinput_error = 2131689524;
        public static final int thumb = 2131689525;
        public static final int time = 2131689927;
        public static final int time_current = 2131689925;
        public static final int title = 2131689526;
        public static final int titleDividerNoCustom = 2131689696;
        public static final int title_layout = 2131690447;
        public static final int title_layout_main = 2131690446;
        public static final int title_template = 2131689694;
        public static final int toolbar = 2131689731;
        public static final int top = 2131689584;
        public static final int topPanel = 2131689693;
        public static final int touch_outside = 2131689884;
        /**
         * These five transition_ names take consecutive values from 2131689527 to 2131689531 in
         * name order.
         */
        public static final int transition_current_scene = 2131689527;
        public static final int transition_layout_save = 2131689528;
        public static final int transition_position = 2131689529;
        public static final int transition_scene_layoutid_cache = 2131689530;
        public static final int transition_transform = 2131689531;
        public static final int tv_skip_text = 2131690469;
        public static final int tv_title = 2131690346;
        public static final int uniform = 2131689569;
        public static final int unknown = 2131689653;
        public static final int up = 2131689532;
        public static final int useLogo = 2131689557;
        public static final int video_errortext = 2131690501;
        public static final int video_frame = 2131689928;
        public static final int video_item_label = 2131690180;
        public static final int view_offset_helper = 2131689533;
        public static final int viewpager = 2131689534;
        /**
         * visible (2131690577) and masked (2131690578) are the two largest id values. masked is
         * listed near the middle of the group.
         */
        public static final int visible = 2131690577;
        public static final int vmaxAdPlayer = 2131690515;
        public static final int vmax_adChoiceLayout = 2131690475;
        public static final int vmax_adchoice = 2131690476;
        public static final int vmax_adchoice_action = 2131690477;
        public static final int vmax_close_iconAd = 2131690486;
        /**
         * The vmax_ ids lie between 2131690445 (vmax_iv_icon) and 2131690515 (vmaxAdPlayer).
         * vmaxAdPlayer sorts first among them because the upper-case A comes before the
         * underscore.
         */
        public static final int vmax_cta = 2131690452;
        public static final int vmax_cta_cs = 2131690460;
        public static final int vmax_desc = 2131690490;
        public static final int vmax_icon = 2131690487;
        public static final int vmax_image = 2131690489;
        public static final int vmax_iv_cta_cs = 2131690510;
        public static final int vmax_iv_icon = 2131690445;
        public static final int vmax_iv_icon_cs = 2131690453;
        public static final int vmax_iv_largeimg_cs = 2131690456;
        public static final int vmax_iv_main_img_cs = 2131690512;
        public static final int vmax_iv_medium_img_cs = 2131690507;
        public static final int vmax_iv_otherimg_cs = 2131690457;
        public static final int vmax_iv_tile_img_cs = 2131690511;
        public static final int vmax_iv_title_cs = 2131690509;
        public static final int vmax_media_view = 2131690508;
        public static final int vmax_mediacontainer = 2131690478;
        public static final int vmax_rating_bar = 2131690451;
        public static final int vmax_sponsored = 2131690449;
        public static final int vmax_sponsored_cs = 2131690455;
        public static final int vmax_tile_iv_icon = 2131690513;
        public static final int vmax_title = 2131690488;
        public static final int vmax_tv_desc = 2131690450;
        public static final int vmax_tv_desc_cs = 2131690459;
        public static final int vmax_tv_title = 2131690448;
        public static final int vmax_tv_title_cs = 2131690454;
        public static final int vp = 2131690173;
        public static final int vv_vast_video = 2131690497;
        public static final int web_layout = 2131689535;
        public static final int webview = 2131689536;
        public static final int wide = 2131689642;
        public static final int withText = 2131689621;
        public static final int wrap = 2131689539;
        public static final int wrap_content = 2131689570;
        /**
         * This value 2131690439 lies in a run from 2131690437 to 2131690444. In value order the
         * run is pb_loading, fullscreen_content, this field, iv_web_close_button, iv_backward,
         * iv_forward, iv_reload and iv_orientation.
         */
        public static final int wv_secondary_view = 2131690439;
    }
}
