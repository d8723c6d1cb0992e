package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903040;
        public static final int font = 2130903060;
        public static final int fontProviderAuthority = 2130903061;
        public static final int fontProviderCerts = 2130903062;
        public static final int fontProviderFetchStrategy = 2130903063;
        public static final int fontProviderFetchTimeout = 2130903064;
        public static final int fontProviderPackage = 2130903065;
        public static final int fontProviderQuery = 2130903066;
        public static final int fontStyle = 2130903067;
        public static final int fontVariationSettings = 2130903068;
        public static final int fontWeight = 2130903069;
        public static final int ttcIndex = 2130903138;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034151;
        public static final int compat_button_inset_vertical_material = 2131034152;
        public static final int compat_button_padding_horizontal_material = 2131034153;
        public static final int compat_button_padding_vertical_material = 2131034154;
        public static final int compat_control_corner_material = 2131034155;
        public static final int compat_notification_large_icon_max_height = 2131034156;
        public static final int compat_notification_large_icon_max_width = 2131034157;
        public static final int notification_action_icon_size = 2131034191;
        public static final int notification_action_text_size = 2131034192;
        public static final int notification_big_circle_margin = 2131034193;
        public static final int notification_content_margin_start = 2131034194;
        public static final int notification_large_icon_height = 2131034195;
        public static final int notification_large_icon_width = 2131034196;
        public static final int notification_main_column_padding_top = 2131034197;
        public static final int notification_media_narrow_margin = 2131034198;
        public static final int notification_right_icon_size = 2131034199;
        public static final int notification_right_side_padding_top = 2131034200;
        public static final int notification_small_icon_background_padding = 2131034201;
        public static final int notification_small_icon_size_as_large = 2131034202;
        public static final int notification_subtext_size = 2131034203;
        public static final int notification_top_pad = 2131034204;
        public static final int notification_top_pad_large_text = 2131034205;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099734;
        public static final int notification_bg = 2131099735;
        public static final int notification_bg_low = 2131099736;
        public static final int notification_bg_low_normal = 2131099737;
        public static final int notification_bg_low_pressed = 2131099738;
        public static final int notification_bg_normal = 2131099739;
        public static final int notification_bg_normal_pressed = 2131099740;
        public static final int notification_icon_background = 2131099741;
        public static final int notification_template_icon_bg = 2131099742;
        public static final int notification_template_icon_low_bg = 2131099743;
        public static final int notification_tile_bg = 2131099744;
        public static final int notify_panel_notification_icon_bg = 2131099745;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230732;
        public static final int action_divider = 2131230733;
        public static final int action_image = 2131230734;
        public static final int action_text = 2131230735;
        public static final int actions = 2131230736;
        public static final int async = 2131230740;
        public static final int blocking = 2131230750;
        public static final int chronometer = 2131230765;
        public static final int forever = 2131230829;
        public static final int icon = 2131230843;
        public static final int icon_group = 2131230844;
        public static final int info = 2131230881;
        public static final int italic = 2131230883;
        public static final int line1 = 2131230894;
        public static final int line3 = 2131230895;
        public static final int normal = 2131230927;
        public static final int notification_background = 2131230930;
        public static final int notification_main_column = 2131230931;
        public static final int notification_main_column_container = 2131230932;
        public static final int right_icon = 2131230972;
        public static final int right_side = 2131230973;
        public static final int tag_transition_group = 2131231021;
        public static final int tag_unhandled_key_event_manager = 2131231022;
        public static final int tag_unhandled_key_listeners = 2131231023;
        public static final int text = 2131231025;
        public static final int text2 = 2131231026;
        public static final int time = 2131231060;
        public static final int title = 2131231062;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296258;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361821;
        public static final int notification_action_tombstone = 2131361822;
        public static final int notification_template_custom_big = 2131361829;
        public static final int notification_template_icon_group = 2131361830;
        public static final int notification_template_part_chronometer = 2131361834;
        public static final int notification_template_part_time = 2131361835;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558546;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131623943;
        public static final int TextAppearance_Compat_Notification_Info = 2131623944;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131623946;
        public static final int TextAppearance_Compat_Notification_Time = 2131623949;
        public static final int TextAppearance_Compat_Notification_Title = 2131623951;
        public static final int Widget_Compat_NotificationActionContainer = 2131623954;
        public static final int Widget_Compat_NotificationActionText = 2131623955;

        private style() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968597;
        public static final int notification_icon_bg_color = 2130968598;
        public static final int ripple_material_light = 2130968605;
        public static final int secondary_text_default_material_light = 2130968610;

        private color() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903040};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130903060, 2130903067,
                2130903068, 2130903069, 2130903138};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] GradientColor = new int[]{
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};

        private styleable() {
        }
    }
}
