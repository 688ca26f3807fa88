package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903283;
        public static final int fontProviderAuthority = 2130903285;
        public static final int fontProviderCerts = 2130903286;
        public static final int fontProviderFetchStrategy = 2130903287;
        public static final int fontProviderFetchTimeout = 2130903288;
        public static final int fontProviderPackage = 2130903289;
        public static final int fontProviderQuery = 2130903290;
        public static final int fontStyle = 2130903291;
        public static final int fontWeight = 2130903293;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034352;
        public static final int notification_icon_bg_color = 2131034353;
        public static final int notification_material_background_media_default_color = 2131034354;
        public static final int primary_text_default_material_dark = 2131034375;
        public static final int ripple_material_light = 2131034383;
        public static final int secondary_text_default_material_dark = 2131034391;
        public static final int secondary_text_default_material_light = 2131034392;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int notification_action_icon_size = 2131099855;
        public static final int notification_action_text_size = 2131099856;
        public static final int notification_big_circle_margin = 2131099857;
        public static final int notification_content_margin_start = 2131099858;
        public static final int notification_large_icon_height = 2131099859;
        public static final int notification_large_icon_width = 2131099860;
        public static final int notification_main_column_padding_top = 2131099861;
        public static final int notification_media_narrow_margin = 2131099862;
        public static final int notification_right_icon_size = 2131099863;
        public static final int notification_right_side_padding_top = 2131099864;
        public static final int notification_small_icon_background_padding = 2131099865;
        public static final int notification_small_icon_size_as_large = 2131099866;
        public static final int notification_subtext_size = 2131099867;
        public static final int notification_top_pad = 2131099868;
        public static final int notification_top_pad_large_text = 2131099869;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165403;
        public static final int notification_bg = 2131165404;
        public static final int notification_bg_low = 2131165405;
        public static final int notification_bg_low_normal = 2131165406;
        public static final int notification_bg_low_pressed = 2131165407;
        public static final int notification_bg_normal = 2131165408;
        public static final int notification_bg_normal_pressed = 2131165409;
        public static final int notification_icon_background = 2131165410;
        public static final int notification_template_icon_bg = 2131165411;
        public static final int notification_template_icon_low_bg = 2131165412;
        public static final int notification_tile_bg = 2131165413;
        public static final int notify_panel_notification_icon_bg = 2131165414;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230727;
        public static final int action_container = 2131230735;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230744;
        public static final int actions = 2131230745;
        public static final int async = 2131230755;
        public static final int blocking = 2131230760;
        public static final int cancel_action = 2131230826;
        public static final int chronometer = 2131230836;
        public static final int end_padder = 2131230866;
        public static final int forever = 2131230957;
        public static final int icon = 2131230972;
        public static final int icon_group = 2131230973;
        public static final int info = 2131230982;
        public static final int italic = 2131230984;
        public static final int line1 = 2131231060;
        public static final int line3 = 2131231061;
        public static final int media_actions = 2131231083;
        public static final int normal = 2131231095;
        public static final int notification_background = 2131231096;
        public static final int notification_main_column = 2131231097;
        public static final int notification_main_column_container = 2131231098;
        public static final int right_icon = 2131231129;
        public static final int right_side = 2131231130;
        public static final int status_bar_latest_event_content = 2131231190;
        public static final int text = 2131231210;
        public static final int text2 = 2131231211;
        public static final int time = 2131231221;
        public static final int title = 2131231222;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296261;
        public static final int google_play_services_version = 2131296265;
        public static final int status_bar_notification_info_maxnum = 2131296272;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427458;
        public static final int notification_action_tombstone = 2131427459;
        public static final int notification_media_action = 2131427460;
        public static final int notification_media_cancel_action = 2131427461;
        public static final int notification_template_big_media = 2131427462;
        public static final int notification_template_big_media_custom = 2131427463;
        public static final int notification_template_big_media_narrow = 2131427464;
        public static final int notification_template_big_media_narrow_custom = 2131427465;
        public static final int notification_template_custom_big = 2131427466;
        public static final int notification_template_icon_group = 2131427467;
        public static final int notification_template_lines_media = 2131427468;
        public static final int notification_template_media = 2131427469;
        public static final int notification_template_media_custom = 2131427470;
        public static final int notification_template_part_chronometer = 2131427471;
        public static final int notification_template_part_time = 2131427472;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131624031;
        public static final int status_bar_notification_info_overflow = 2131624343;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689756;
        public static final int TextAppearance_Compat_Notification_Info = 2131689757;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689758;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689759;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689760;
        public static final int TextAppearance_Compat_Notification_Media = 2131689761;
        public static final int TextAppearance_Compat_Notification_Time = 2131689762;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689763;
        public static final int TextAppearance_Compat_Notification_Title = 2131689764;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689765;
        public static final int Widget_Compat_NotificationActionContainer = 2131689931;
        public static final int Widget_Compat_NotificationActionText = 2131689932;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903285, 2130903286, 2130903287, 2130903288, 2130903289, 2130903290};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903283, 2130903291, 2130903292, 2130903293, 2130903621};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

}
