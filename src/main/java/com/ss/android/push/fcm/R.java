package com.ss.android.push.fcm;

public final class R {
    public static final class string {
        public static final int app_name=0x7f090109;
        public static final int cloudpush_app_name=0x7f09013c;
        public static final int cloudpush_version_value=0x7f09013d;
        public static final int common_google_play_services_unknown_issue=0x7f090030;
        public static final int hours_ago=0x7f090172;
        public static final int hwpush_cancel=0x7f090173;
        public static final int hwpush_collect=0x7f090174;
        public static final int hwpush_collect_tip=0x7f090175;
        public static final int hwpush_collect_tip_known=0x7f090176;
        public static final int hwpush_delete=0x7f090177;
        public static final int hwpush_deltitle=0x7f090178;
        public static final int hwpush_dialog_limit_message=0x7f090179;
        public static final int hwpush_dialog_limit_ok=0x7f09017a;
        public static final int hwpush_dialog_limit_title=0x7f09017b;
        public static final int hwpush_forward=0x7f09017c;
        public static final int hwpush_goback=0x7f09017d;
        public static final int hwpush_loading_title=0x7f09017e;
        public static final int hwpush_msg_collect=0x7f09017f;
        public static final int hwpush_msg_favorites=0x7f090180;
        public static final int hwpush_no_collection=0x7f090181;
        public static final int hwpush_refresh=0x7f090182;
        public static final int hwpush_request_provider_permission=0x7f090183;
        public static final int hwpush_richmedia=0x7f090184;
        public static final int hwpush_selectall=0x7f090185;
        public static final int hwpush_unselectall=0x7f090186;
        public static final int just_now=0x7f090189;
        public static final int minutes_ago=0x7f0901a0;
    }
    public static final class plurals {
        public static final int hwpush_delete_tip=0x7f110000;
        public static final int hwpush_message_hint=0x7f110001;
    }
    public static final class menu {
        public static final int hwpush_collection_menu=0x7f120001;
        public static final int hwpush_msg_show_menu=0x7f120002;
    }
    public static final class layout {
        public static final int hwpush_buttons_layout=0x7f040079;
        public static final int hwpush_collect_tip_image=0x7f04007a;
        public static final int hwpush_collection_item=0x7f04007b;
        public static final int hwpush_collection_listview=0x7f04007c;
        public static final int hwpush_custom_titlebar=0x7f04007d;
        public static final int hwpush_icons_layout=0x7f04007e;
        public static final int hwpush_layout2=0x7f04007f;
        public static final int hwpush_layout4=0x7f040080;
        public static final int hwpush_layout7=0x7f040081;
        public static final int hwpush_layout8=0x7f040082;
        public static final int hwpush_msg_show=0x7f040083;
        public static final int push_expandable_big_image_notification=0x7f0400c1;
        public static final int push_expandable_big_text_notification=0x7f0400c2;
        public static final int push_pure_pic_notification=0x7f0400c3;
    }
    public static final class id {
        public static final int big_pic=0x7f100274;
        public static final int hwpush_bt_delete=0x7f10026b;
        public static final int hwpush_collect_tip_img=0x7f10025f;
        public static final int hwpush_collection_list=0x7f100266;
        public static final int hwpush_delCheck=0x7f100261;
        public static final int hwpush_favicon=0x7f100260;
        public static final int hwpush_menu_back=0x7f100346;
        public static final int hwpush_menu_collect=0x7f100349;
        public static final int hwpush_menu_delete=0x7f100344;
        public static final int hwpush_menu_forward=0x7f100347;
        public static final int hwpush_menu_refresh=0x7f100348;
        public static final int hwpush_menu_selectall=0x7f100345;
        public static final int hwpush_msg_show_view=0x7f100276;
        public static final int hwpush_no_collection_icon=0x7f100268;
        public static final int hwpush_no_collection_text=0x7f100269;
        public static final int hwpush_no_collection_view=0x7f100267;
        public static final int hwpush_progressbar=0x7f100275;
        public static final int hwpush_selfshowmsg_content=0x7f100264;
        public static final int hwpush_selfshowmsg_layout=0x7f100262;
        public static final int hwpush_selfshowmsg_title=0x7f100263;
        public static final int hwpush_title_bar_bottom_line=0x7f10026e;
        public static final int hwpush_titlebar=0x7f10026a;
        public static final int hwpush_txt_delitem=0x7f10026c;
        public static final int hwpush_txt_delnum=0x7f10026d;
        public static final int icon=0x7f1000c1;
        public static final int line1=0x7f100012;
        public static final int line3=0x7f100013;
        public static final int linear_buttons=0x7f100273;
        public static final int linear_icons=0x7f100272;
        public static final int listview_layout=0x7f100265;
        public static final int push_big_bigtext_defaultView=0x7f10030d;
        public static final int push_big_bigview_defaultView=0x7f10030e;
        public static final int push_big_defaultView=0x7f100305;
        public static final int push_big_notification=0x7f100308;
        public static final int push_big_notification_content=0x7f10030b;
        public static final int push_big_notification_date=0x7f100309;
        public static final int push_big_notification_icon=0x7f100306;
        public static final int push_big_notification_icon2=0x7f100307;
        public static final int push_big_notification_title=0x7f10030a;
        public static final int push_big_pic_default_Content=0x7f100304;
        public static final int push_big_text_notification_area=0x7f10030c;
        public static final int push_pure_bigview_banner=0x7f100310;
        public static final int push_pure_bigview_expanded=0x7f10030f;
        public static final int right_btn=0x7f100271;
        public static final int small_btn=0x7f10025e;
        public static final int smallicon=0x7f10026f;
        public static final int status_bar_latest_event_content=0x7f100270;
        public static final int text=0x7f100025;
        public static final int title=0x7f100029;
    }
    public static final class drawable {
        public static final int hwpush_ab_bottom_emui=0x7f0200fc;
        public static final int hwpush_background_emui=0x7f0200fd;
        public static final int hwpush_ic_cancel=0x7f0200fe;
        public static final int hwpush_ic_cancel_light=0x7f0200ff;
        public static final int hwpush_ic_tab_cancel_blue_normal=0x7f020100;
        public static final int hwpush_ic_tab_cancel_blue_pressed=0x7f020101;
        public static final int hwpush_ic_tab_cancel_white_normal=0x7f020102;
        public static final int hwpush_ic_tab_cancel_white_pressed=0x7f020103;
        public static final int hwpush_ic_toolbar_advance=0x7f020104;
        public static final int hwpush_ic_toolbar_all_blue_disabled=0x7f020105;
        public static final int hwpush_ic_toolbar_all_blue_normal=0x7f020106;
        public static final int hwpush_ic_toolbar_all_blue_pressed=0x7f020107;
        public static final int hwpush_ic_toolbar_back=0x7f020108;
        public static final int hwpush_ic_toolbar_back_disabled=0x7f020109;
        public static final int hwpush_ic_toolbar_back_normal=0x7f02010a;
        public static final int hwpush_ic_toolbar_back_normal_pressed=0x7f02010b;
        public static final int hwpush_ic_toolbar_collect=0x7f02010c;
        public static final int hwpush_ic_toolbar_collect_disabled=0x7f02010d;
        public static final int hwpush_ic_toolbar_collect_normal=0x7f02010e;
        public static final int hwpush_ic_toolbar_collect_normal_pressed=0x7f02010f;
        public static final int hwpush_ic_toolbar_delete=0x7f020110;
        public static final int hwpush_ic_toolbar_delete_blue_disabled=0x7f020111;
        public static final int hwpush_ic_toolbar_delete_blue_normal=0x7f020112;
        public static final int hwpush_ic_toolbar_delete_blue_pressed=0x7f020113;
        public static final int hwpush_ic_toolbar_forward_disabled=0x7f020114;
        public static final int hwpush_ic_toolbar_forward_normal=0x7f020115;
        public static final int hwpush_ic_toolbar_forward_normal_pressed=0x7f020116;
        public static final int hwpush_ic_toolbar_multiple=0x7f020117;
        public static final int hwpush_ic_toolbar_multiple1=0x7f020118;
        public static final int hwpush_ic_toolbar_refresh=0x7f020119;
        public static final int hwpush_ic_toolbar_refresh_blue_disabled=0x7f02011a;
        public static final int hwpush_ic_toolbar_refresh_blue_normal=0x7f02011b;
        public static final int hwpush_ic_toolbar_refresh_blue_pressed=0x7f02011c;
        public static final int hwpush_ic_toolbar_remove_blue_disabled=0x7f02011d;
        public static final int hwpush_ic_toolbar_remove_blue_pressed=0x7f02011e;
        public static final int hwpush_ic_toolbar_removel_blue_normal=0x7f02011f;
        public static final int hwpush_list_activated_emui=0x7f020120;
        public static final int hwpush_main_icon=0x7f020121;
        public static final int hwpush_no_collection=0x7f020122;
        public static final int hwpush_pic_ab_number=0x7f020123;
        public static final int hwpush_pic_ab_number_light=0x7f020124;
        public static final int hwpush_progress=0x7f020125;
        public static final int status_icon=0x7f020241;
        public static final int status_icon_l=0x7f020242;
    }
    public static final class color {
        public static final int hwpush_60_black_color=0x7f0d0103;
        public static final int hwpush_bgcolor=0x7f0d0104;
        public static final int hwpush_bgcolor_gray=0x7f0d0105;
        public static final int hwpush_black=0x7f0d0106;
        public static final int hwpush_black_color=0x7f0d0107;
        public static final int hwpush_bt_txt_nor=0x7f0d0108;
        public static final int hwpush_ffffff=0x7f0d0109;
        public static final int hwpush_select_color=0x7f0d010a;
        public static final int hwpush_text_color_history_url=0x7f0d010b;
        public static final int hwpush_text_color_snapshot_title=0x7f0d010c;
        public static final int hwpush_tip_color=0x7f0d010d;
        public static final int hwpush_white=0x7f0d010e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c000c;
        public static final int AppTheme=0x7f0c00c9;
        public static final int NotificationText=0x7f0c00b8;
        public static final int NotificationTitle=0x7f0c00b9;
        public static final int SswoActivityTheme=0x7f0c010a;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0f0011;
    }
}
