/*
 * Holds fixed integer constants grouped by kind into nested classes. One class holds font family
 * indexes with their two arrays; the others hold ids for a notification string, notification
 * layouts, an integer, views, drawables, dimensions and colors. Nothing here computes or checks a
 * value. Callers read the constants as plain ints, so editing a value changes what every caller
 * looks up.
 */
package zalvonor;

public final class ResourceIds2 {

    public static final class FontFamilyIds {
        /**
         * The six FontFamilyFont_* values cover 0 to 5 once each, matching the six entries of the
         * FontFamilyFont array below, so each one is a position in that array; they are not listed
         * in numeric order.
         */
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000004;
        public static final int FontFamilyFont_fontStyle = 0x00000003;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        /**
         * In the same way, the six FontFamily_* values cover 0 to 5 once each and are positions in
         * the six-entry FontFamily array.
         */
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000003;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000004;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000005;
        public static final int FontFamily_fontProviderPackage = 0x00000001;
        public static final int FontFamily_fontProviderQuery = 0x00000002;
        /**
         * Indexed by the FontFamily_* constants; for example, FontFamily_fontProviderQuery (2)
         * selects the third entry. Reordering or removing entries without changing those constants
         * would point them at the wrong values.
         */
        public static final int[] FontFamily = new int[]{
                2130772319, 2130772320, 2130772321, 2130772322, 2130772323, 2130772324
        };
        /**
         * Indexed by the FontFamilyFont_* constants; for example, FontFamilyFont_font (4) selects
         * the fifth entry, so the order of entries must stay in step with those constants.
         */
        public static final int[] FontFamilyFont = new int[]{
                16844082, 16844083, 16844095, 2130772325, 2130772326, 2130772327
        };
    }

    /**
     * A single string id, kept in its own class so that ids stay grouped by kind.
     */
    public static final class NotificationStringIds {
        public static final int status_bar_notification_info_overflow = 2131230794;
    }

    /**
     * Layout ids; each is an independent constant, and none is derived from another.
     */
    public static final class NotificationLayoutIds {
        public static final int notification_action = 2130968846;
        public static final int notification_action_tombstone = 2130968847;
        public static final int notification_template_custom_big = 2130968862;
        public static final int notification_template_icon_group = 2130968863;
        public static final int notification_template_part_chronometer = 2130968867;
        public static final int notification_template_part_time = 2130968868;
    }

    /**
     * A single integer-resource id, grouped apart from the other kinds.
     */
    public static final class IntegerIds {
        public static final int status_bar_notification_info_maxnum = 2131492922;
    }

    /**
     * View ids, listed alphabetically rather than by value.
     */
    public static final class ViewIds {
        public static final int action_container = 2131690184;
        public static final int action_divider = 2131690288;
        public static final int action_image = 2131690261;
        public static final int action_text = 2131690262;
        public static final int actions = 2131690295;
        public static final int async = 2131689600;
        public static final int blocking = 2131689601;
        public static final int chronometer = 2131690292;
        public static final int forever = 2131689602;
        public static final int icon = 2131689490;
        public static final int icon_group = 2131690296;
        public static final int info = 2131690058;
        public static final int italic = 2131689603;
        public static final int line1 = 2131689492;
        public static final int line3 = 2131689493;
        public static final int normal = 2131689550;
        public static final int notification_background = 2131690293;
        public static final int notification_main_column = 2131690290;
        public static final int notification_main_column_container = 2131690289;
        public static final int right_icon = 2131690294;
        public static final int right_side = 2131690291;
        public static final int tag_transition_group = 2131689520;
        public static final int text = 2131689521;
        public static final int text2 = 2131689522;
        public static final int time = 2131689927;
        public static final int title = 2131689526;
    }

    /**
     * Drawable ids; values are independent and are not checked against each other.
     */
    public static final class DrawableIds {
        public static final int notification_action_background = 2130838325;
        public static final int notification_bg = 2130838326;
        public static final int notification_bg_low = 2130838327;
        public static final int notification_bg_low_normal = 2130838328;
        public static final int notification_bg_low_pressed = 2130838329;
        public static final int notification_bg_normal = 2130838330;
        public static final int notification_bg_normal_pressed = 2130838331;
        public static final int notification_icon_background = 2130838332;
        public static final int notification_tile_bg = 2130838333;
        public static final int notify_panel_notification_icon_bg = 2130838335;
        public static final int notification_template_icon_bg = 2130838506;
        public static final int notification_template_icon_low_bg = 2130838507;
    }

    /**
     * Dimension ids, listed alphabetically rather than by value.
     */
    public static final class DimenIds {
        public static final int compat_button_inset_horizontal_material = 2131296489;
        public static final int compat_button_inset_vertical_material = 2131296490;
        public static final int compat_button_padding_horizontal_material = 2131296491;
        public static final int compat_button_padding_vertical_material = 2131296492;
        public static final int compat_control_corner_material = 2131296493;
        public static final int notification_action_icon_size = 2131296612;
        public static final int notification_action_text_size = 2131296613;
        public static final int notification_big_circle_margin = 2131296617;
        public static final int notification_content_margin_start = 2131296384;
        public static final int notification_large_icon_height = 2131296620;
        public static final int notification_large_icon_width = 2131296621;
        public static final int notification_main_column_padding_top = 2131296385;
        public static final int notification_media_narrow_margin = 2131296386;
        public static final int notification_right_icon_size = 2131296622;
        public static final int notification_right_side_padding_top = 2131296381;
        public static final int notification_small_icon_background_padding = 2131296624;
        public static final int notification_small_icon_size_as_large = 2131296625;
        public static final int notification_subtext_size = 2131296626;
        public static final int notification_top_pad = 2131296631;
        public static final int notification_top_pad_large_text = 2131296632;
    }

    /**
     * Color ids; like the other groups, these are plain constants with no lookup logic.
     */
    public static final class ColorIds {
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624191;
        public static final int ripple_material_light = 2131624214;
        public static final int secondary_text_default_material_light = 2131624222;
    }
}
