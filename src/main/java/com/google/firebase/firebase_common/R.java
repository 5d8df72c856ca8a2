package com.google.firebase.firebase_common;

public final class R {

    public static final class attr {
        public static final int font = 2130968848;
        public static final int fontProviderAuthority = 2130968850;
        public static final int fontProviderCerts = 2130968851;
        public static final int fontProviderFetchStrategy = 2130968852;
        public static final int fontProviderFetchTimeout = 2130968853;
        public static final int fontProviderPackage = 2130968854;
        public static final int fontProviderQuery = 2130968855;
        public static final int fontStyle = 2130968856;
        public static final int fontWeight = 2130968858;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099885;
        public static final int notification_icon_bg_color = 2131099886;
        public static final int notification_material_background_media_default_color = 2131099887;
        public static final int primary_text_default_material_dark = 2131099898;
        public static final int ripple_material_light = 2131099908;
        public static final int secondary_text_default_material_dark = 2131099916;
        public static final int secondary_text_default_material_light = 2131099917;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165264;
        public static final int compat_button_inset_vertical_material = 2131165265;
        public static final int compat_button_padding_horizontal_material = 2131165266;
        public static final int compat_button_padding_vertical_material = 2131165267;
        public static final int compat_control_corner_material = 2131165268;
        public static final int notification_action_icon_size = 2131165606;
        public static final int notification_action_text_size = 2131165607;
        public static final int notification_big_circle_margin = 2131165608;
        public static final int notification_content_margin_start = 2131165609;
        public static final int notification_large_icon_height = 2131165610;
        public static final int notification_large_icon_width = 2131165611;
        public static final int notification_main_column_padding_top = 2131165612;
        public static final int notification_media_narrow_margin = 2131165613;
        public static final int notification_right_icon_size = 2131165614;
        public static final int notification_right_side_padding_top = 2131165615;
        public static final int notification_small_icon_background_padding = 2131165616;
        public static final int notification_small_icon_size_as_large = 2131165617;
        public static final int notification_subtext_size = 2131165618;
        public static final int notification_top_pad = 2131165619;
        public static final int notification_top_pad_large_text = 2131165620;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231136;
        public static final int notification_bg = 2131231137;
        public static final int notification_bg_low = 2131231138;
        public static final int notification_bg_low_normal = 2131231139;
        public static final int notification_bg_low_pressed = 2131231140;
        public static final int notification_bg_normal = 2131231141;
        public static final int notification_bg_normal_pressed = 2131231142;
        public static final int notification_icon_background = 2131231143;
        public static final int notification_template_icon_bg = 2131231144;
        public static final int notification_template_icon_low_bg = 2131231145;
        public static final int notification_tile_bg = 2131231146;
        public static final int notify_panel_notification_icon_bg = 2131231147;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361829;
        public static final int action_container = 2131361838;
        public static final int action_divider = 2131361840;
        public static final int action_image = 2131361844;
        public static final int action_text = 2131361851;
        public static final int actions = 2131361852;
        public static final int async = 2131361868;
        public static final int blocking = 2131361884;
        public static final int cancel_action = 2131361993;
        public static final int chronometer = 2131362004;
        public static final int end_padder = 2131362090;
        public static final int forever = 2131362114;
        public static final int icon = 2131362190;
        public static final int icon_group = 2131362191;
        public static final int info = 2131362228;
        public static final int italic = 2131362241;
        public static final int line1 = 2131362295;
        public static final int line3 = 2131362296;
        public static final int media_actions = 2131362347;
        public static final int normal = 2131362376;
        public static final int notification_background = 2131362378;
        public static final int notification_main_column = 2131362379;
        public static final int notification_main_column_container = 2131362380;
        public static final int right_icon = 2131362474;
        public static final int right_side = 2131362475;
        public static final int status_bar_latest_event_content = 2131362551;
        public static final int text = 2131362562;
        public static final int text2 = 2131362563;
        public static final int time = 2131362682;
        public static final int title = 2131362686;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427336;
        public static final int status_bar_notification_info_maxnum = 2131427377;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558651;
        public static final int notification_action_tombstone = 2131558652;
        public static final int notification_media_action = 2131558653;
        public static final int notification_media_cancel_action = 2131558654;
        public static final int notification_template_big_media = 2131558655;
        public static final int notification_template_big_media_custom = 2131558656;
        public static final int notification_template_big_media_narrow = 2131558657;
        public static final int notification_template_big_media_narrow_custom = 2131558658;
        public static final int notification_template_custom_big = 2131558659;
        public static final int notification_template_icon_group = 2131558660;
        public static final int notification_template_lines_media = 2131558661;
        public static final int notification_template_media = 2131558662;
        public static final int notification_template_media_custom = 2131558663;
        public static final int notification_template_part_chronometer = 2131558664;
        public static final int notification_template_part_time = 2131558665;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131820791;
        public static final int status_bar_notification_info_overflow = 2131821173;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886363;
        public static final int TextAppearance_Compat_Notification_Info = 2131886364;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886365;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886366;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886367;
        public static final int TextAppearance_Compat_Notification_Media = 2131886368;
        public static final int TextAppearance_Compat_Notification_Time = 2131886369;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886370;
        public static final int TextAppearance_Compat_Notification_Title = 2131886371;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886372;
        public static final int Widget_Compat_NotificationActionContainer = 2131886578;
        public static final int Widget_Compat_NotificationActionText = 2131886579;

        private style() {
        }
    }

    public static final class styleable {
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968848, 2130968856, 2130968857, 2130968858, 2130969306};

        private styleable() {
        }
    }

    private R() {
    }
}
