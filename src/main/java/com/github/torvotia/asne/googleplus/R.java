package com.github.torvotia.asne.googleplus;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int cameraBearing = 2130772015;
        public static final int cameraTargetLat = 2130772016;
        public static final int cameraTargetLng = 2130772017;
        public static final int cameraTilt = 2130772018;
        public static final int cameraZoom = 2130772019;
        public static final int mapType = 2130772014;
        public static final int uiCompass = 2130772020;
        public static final int uiRotateGestures = 2130772021;
        public static final int uiScrollGestures = 2130772022;
        public static final int uiTiltGestures = 2130772023;
        public static final int uiZoomControls = 2130772024;
        public static final int uiZoomGestures = 2130772025;
        public static final int useViewLifecycle = 2130772026;
        public static final int zOrderOnTop = 2130772027;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131230750;
        public static final int common_signin_btn_dark_text_default = 2131230751;
        public static final int common_signin_btn_dark_text_disabled = 2131230752;
        public static final int common_signin_btn_dark_text_focused = 2131230753;
        public static final int common_signin_btn_dark_text_pressed = 2131230754;
        public static final int common_signin_btn_default_background = 2131230755;
        public static final int common_signin_btn_light_text_default = 2131230756;
        public static final int common_signin_btn_light_text_disabled = 2131230757;
        public static final int common_signin_btn_light_text_focused = 2131230758;
        public static final int common_signin_btn_light_text_pressed = 2131230759;
        public static final int common_signin_btn_text_dark = 2131230813;
        public static final int common_signin_btn_text_light = 2131230814;
    }

    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 2130837616;
        public static final int common_signin_btn_icon_disabled_dark = 2130837617;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837618;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837619;
        public static final int common_signin_btn_icon_disabled_light = 2130837620;
        public static final int common_signin_btn_icon_focus_dark = 2130837621;
        public static final int common_signin_btn_icon_focus_light = 2130837622;
        public static final int common_signin_btn_icon_light = 2130837623;
        public static final int common_signin_btn_icon_normal_dark = 2130837624;
        public static final int common_signin_btn_icon_normal_light = 2130837625;
        public static final int common_signin_btn_icon_pressed_dark = 2130837626;
        public static final int common_signin_btn_icon_pressed_light = 2130837627;
        public static final int common_signin_btn_text_dark = 2130837628;
        public static final int common_signin_btn_text_disabled_dark = 2130837629;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837630;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837631;
        public static final int common_signin_btn_text_disabled_light = 2130837632;
        public static final int common_signin_btn_text_focus_dark = 2130837633;
        public static final int common_signin_btn_text_focus_light = 2130837634;
        public static final int common_signin_btn_text_light = 2130837635;
        public static final int common_signin_btn_text_normal_dark = 2130837636;
        public static final int common_signin_btn_text_normal_light = 2130837637;
        public static final int common_signin_btn_text_pressed_dark = 2130837638;
        public static final int common_signin_btn_text_pressed_light = 2130837639;
        public static final int ic_plusone_medium_off_client = 2130837654;
        public static final int ic_plusone_small_off_client = 2130837655;
        public static final int ic_plusone_standard_off_client = 2130837656;
        public static final int ic_plusone_tall_off_client = 2130837657;
    }

    public static final class id {
        public static final int hybrid = 2131361814;
        public static final int none = 2131361806;
        public static final int normal = 2131361802;
        public static final int satellite = 2131361815;
        public static final int terrain = 2131361816;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427329;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131492919;
        public static final int common_google_play_services_enable_text = 2131492920;
        public static final int common_google_play_services_enable_title = 2131492921;
        public static final int common_google_play_services_install_button = 2131492923;
        public static final int common_google_play_services_install_text_phone = 2131492924;
        public static final int common_google_play_services_install_text_tablet = 2131492925;
        public static final int common_google_play_services_install_title = 2131492926;
        public static final int common_google_play_services_invalid_account_text = 2131492927;
        public static final int common_google_play_services_invalid_account_title = 2131492928;
        public static final int common_google_play_services_network_error_text = 2131492930;
        public static final int common_google_play_services_network_error_title = 2131492931;
        public static final int common_google_play_services_unknown_issue = 2131492935;
        public static final int common_google_play_services_unsupported_text = 2131492936;
        public static final int common_google_play_services_unsupported_title = 2131492937;
        public static final int common_google_play_services_update_button = 2131492938;
        public static final int common_google_play_services_update_text = 2131492939;
        public static final int common_google_play_services_update_title = 2131492940;
        public static final int common_signin_button_text = 2131492942;
        public static final int common_signin_button_text_long = 2131492943;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = new int[]{R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
