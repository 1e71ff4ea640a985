/*
 * Holds fixed int identifiers grouped by kind in nested classes, plus Styleable arrays that gather
 * attribute identifiers into ordered sets. Each Styleable index constant gives the position of one
 * attribute in its array, so an array and its index constants have to change together. The classes
 * have no behaviour or state beyond these constants. Every group uses its own numeric range, and
 * within a group the values rise in the order the fields are listed.
 */
package resources;

public final class Resources {
    /**
     * Seventeen of these eighteen values are copied as literals into the Styleable arrays;
     * coordinatorLayoutStyle is the only one found in none. The arrays repeat the numbers instead
     * of referring to these fields, so editing a value here does not update the matching array
     * entry.
     */
    public static final class Attr {
        public static final int coordinatorLayoutStyle = 2130903167;
        public static final int font = 2130903205;
        /**
         * The six fontProvider values, 2130903207 to 2130903212, make up Styleable.FontFamily in
         * this same order, at indices 0 to 5.
         */
        public static final int fontProviderAuthority = 2130903207;
        public static final int fontProviderCerts = 2130903208;
        public static final int fontProviderFetchStrategy = 2130903209;
        public static final int fontProviderFetchTimeout = 2130903210;
        public static final int fontProviderPackage = 2130903211;
        public static final int fontProviderQuery = 2130903212;
        public static final int fontStyle = 2130903213;
        public static final int fontWeight = 2130903214;
        /**
         * keylines and statusBarBackground together form Styleable.CoordinatorLayout, at indices 0
         * and 1 in ascending order.
         */
        public static final int keylines = 2130903235;
        /**
         * These six consecutive values, 2130903238 to 2130903243, fill indices 1 to 6 of
         * Styleable.CoordinatorLayout_Layout in the same order.
         */
        public static final int layout_anchor = 2130903238;
        public static final int layout_anchorGravity = 2130903239;
        public static final int layout_behavior = 2130903240;
        public static final int layout_dodgeInsetEdges = 2130903241;
        public static final int layout_insetEdge = 2130903242;
        public static final int layout_keyline = 2130903243;
        public static final int statusBarBackground = 2130903367;
    }

    /**
     * Like every scalar field in this file, this is a static final int initialised with a literal,
     * so Java copies its value into any class that reads it. A change here reaches such code only
     * after that code is compiled again.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    /**
     * Seven entries from 2131034280 to 2131034309, with the first three consecutive.
     */
    public static final class Color2 {
        public static final int notification_action_color_filter = 2131034280;
        public static final int notification_icon_bg_color = 2131034281;
        public static final int notification_material_background_media_default_color = 2131034282;
        public static final int primary_text_default_material_dark = 2131034293;
        public static final int ripple_material_light = 2131034307;
        public static final int secondary_text_default_material_dark = 2131034308;
        public static final int secondary_text_default_material_light = 2131034309;
    }

    /**
     * The values run in two consecutive blocks: 2131099739 to 2131099743 for the compat_ entries,
     * and 2131099809 to 2131099823 for the notification_ entries. Both blocks follow the
     * alphabetical order of the names.
     */
    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 2131099739;
        public static final int compat_button_inset_vertical_material = 2131099740;
        public static final int compat_button_padding_horizontal_material = 2131099741;
        public static final int compat_button_padding_vertical_material = 2131099742;
        public static final int compat_control_corner_material = 2131099743;
        public static final int notification_action_icon_size = 2131099809;
        public static final int notification_action_text_size = 2131099810;
        public static final int notification_big_circle_margin = 2131099811;
        public static final int notification_content_margin_start = 2131099812;
        public static final int notification_large_icon_height = 2131099813;
        public static final int notification_large_icon_width = 2131099814;
        public static final int notification_main_column_padding_top = 2131099815;
        public static final int notification_media_narrow_margin = 2131099816;
        public static final int notification_right_icon_size = 2131099817;
        public static final int notification_right_side_padding_top = 2131099818;
        public static final int notification_small_icon_background_padding = 2131099819;
        public static final int notification_small_icon_size_as_large = 2131099820;
        public static final int notification_subtext_size = 2131099821;
        public static final int notification_top_pad = 2131099822;
        public static final int notification_top_pad_large_text = 2131099823;
    }

    /**
     * Twelve consecutive values from 2131165387 to 2131165398, one per name in alphabetical order.
     */
    public static final class Drawable {
        public static final int notification_action_background = 2131165387;
        public static final int notification_bg = 2131165388;
        public static final int notification_bg_low = 2131165389;
        public static final int notification_bg_low_normal = 2131165390;
        public static final int notification_bg_low_pressed = 2131165391;
        public static final int notification_bg_normal = 2131165392;
        public static final int notification_bg_normal_pressed = 2131165393;
        public static final int notification_icon_background = 2131165394;
        public static final int notification_template_icon_bg = 2131165395;
        public static final int notification_template_icon_low_bg = 2131165396;
        public static final int notification_tile_bg = 2131165397;
        public static final int notify_panel_notification_icon_bg = 2131165398;
    }

    /**
     * The values rise with the alphabetical order of the names; for example, line1 is 2131230990
     * and line3 is 2131230991. No two fields here share a value.
     */
    public static final class Id {
        public static final int action0 = 2131230743;
        public static final int action_container = 2131230753;
        public static final int action_divider = 2131230756;
        public static final int action_image = 2131230760;
        public static final int action_text = 2131230767;
        public static final int actions = 2131230771;
        public static final int async = 2131230787;
        public static final int blocking = 2131230799;
        public static final int bottom = 2131230800;
        public static final int cancel_action = 2131230829;
        public static final int chronometer = 2131230841;
        public static final int end = 2131230893;
        public static final int end_padder = 2131230894;
        public static final int forever = 2131230945;
        public static final int icon = 2131230960;
        public static final int icon_group = 2131230962;
        public static final int info = 2131230967;
        public static final int italic = 2131230973;
        public static final int left = 2131230989;
        public static final int line1 = 2131230990;
        public static final int line3 = 2131230991;
        public static final int media_actions = 2131231023;
        public static final int none = 2131231037;
        public static final int normal = 2131231039;
        public static final int notification_background = 2131231040;
        public static final int notification_main_column = 2131231041;
        public static final int notification_main_column_container = 2131231042;
        public static final int right = 2131231086;
        public static final int right_icon = 2131231087;
        public static final int right_side = 2131231088;
        public static final int start = 2131231143;
        public static final int status_bar_latest_event_content = 2131231145;
        public static final int tag_transition_group = 2131231156;
        public static final int text = 2131231157;
        public static final int text2 = 2131231168;
        public static final int time = 2131231191;
        public static final int title = 2131231193;
        public static final int top = 2131231198;
    }

    public static final class Integers {
        public static final int cancel_button_image_alpha = 2131296259;
        public static final int status_bar_notification_info_maxnum = 2131296261;
    }

    /**
     * Fifteen consecutive values, 2131361890 to 2131361904, in alphabetical order of the names.
     */
    public static final class Layout {
        public static final int notification_action = 2131361890;
        public static final int notification_action_tombstone = 2131361891;
        public static final int notification_media_action = 2131361892;
        public static final int notification_media_cancel_action = 2131361893;
        public static final int notification_template_big_media = 2131361894;
        public static final int notification_template_big_media_custom = 2131361895;
        public static final int notification_template_big_media_narrow = 2131361896;
        public static final int notification_template_big_media_narrow_custom = 2131361897;
        public static final int notification_template_custom_big = 2131361898;
        public static final int notification_template_icon_group = 2131361899;
        public static final int notification_template_lines_media = 2131361900;
        public static final int notification_template_media = 2131361901;
        public static final int notification_template_media_custom = 2131361902;
        public static final int notification_template_part_chronometer = 2131361903;
        public static final int notification_template_part_time = 2131361904;
    }

    public static final class Strings {
        public static final int status_bar_notification_info_overflow = 2131624175;
    }

    /**
     * The TextAppearance_ entries are consecutive from 2131689726 to 2131689735. The three Widget_
     * entries form a second consecutive block starting at 2131689845.
     */
    public static final class Style {
        public static final int TextAppearance_Compat_Notification = 2131689726;
        public static final int TextAppearance_Compat_Notification_Info = 2131689727;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689728;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689729;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689730;
        public static final int TextAppearance_Compat_Notification_Media = 2131689731;
        public static final int TextAppearance_Compat_Notification_Time = 2131689732;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689733;
        public static final int TextAppearance_Compat_Notification_Title = 2131689734;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689735;
        public static final int Widget_Compat_NotificationActionContainer = 2131689845;
        public static final int Widget_Compat_NotificationActionText = 2131689846;
        public static final int Widget_Support_CoordinatorLayout = 2131689847;
    }

    /**
     * Each int[] lists attribute identifiers in ascending numeric order, and each int constant
     * named after the array and an attribute is that attribute's position in the array. For
     * example, CoordinatorLayout_Layout_layout_behavior is 3, and CoordinatorLayout_Layout[3] is
     * 2130903240, equal to Attr.layout_behavior. Adding or removing an identifier shifts every
     * later index, so the array and its index constants must be edited together.
     */
    public static final class Styleable {
        public static final int[] CoordinatorLayout = { 2130903235, 2130903367 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * The first entry, 16842931, is lower than every Attr value and has no Attr field in this
         * file. The name CoordinatorLayout_Layout_android_layout_gravity marks it as index 0.
         */
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = { 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Sorting by value decides the indices. The three values outside Attr come first, at 0 to
         * 2, and then font, fontStyle and fontWeight follow at 3 to 5. As a result,
         * android_fontWeight (1) comes before android_fontStyle (2), while fontStyle (4) comes
         * before fontWeight (5).
         */
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130903205, 2130903213, 2130903214 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
