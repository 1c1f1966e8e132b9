package com.t20000.lvji;

public final class R {

    public static final class id {
        public static final int umeng_socialize_spinner_txt = 0x7f0b051e;
        public static final int umeng_socialize_switcher = 0x7f0b04b3;
        public static final int umeng_socialize_text = 0x7f0b04ee;
        public static final int umeng_socialize_text_view = 0x7f0b04b9;
        public static final int umeng_socialize_tipinfo = 0x7f0b04d7;
        public static final int umeng_socialize_title = 0x7f0b04bd;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f0b051f;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f0b0520;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f0b0521;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f0b0524;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0b0525;
        public static final int umeng_socialize_title_middle_left = 0x7f0b0522;
        public static final int umeng_socialize_title_middle_right = 0x7f0b0523;
        public static final int umeng_socialize_title_tv = 0x7f0b0529;
        public static final int umeng_socialize_titlebar = 0x7f0b04fc;
        public static final int umeng_socialize_toggle = 0x7f0b0533;
        public static final int umeng_socialize_ucenter_info = 0x7f0b0527;
        public static final int umeng_socialize_user_center_bt = 0x7f0b04cd;
        public static final int umeng_xp_ScrollView = 0x7f0b04f6;
        public static final int user_head = 0x7f0b025b;
        public static final int user_head_iv = 0x7f0b01a4;
        public static final int user_hend = 0x7f0b0271;
        public static final int user_icon_iv = 0x7f0b0354;
        public static final int user_info = 0x7f0b0063;
        public static final int user_iv = 0x7f0b00dc;
        public static final int user_name = 0x7f0b0065;
        public static final int user_name_tv = 0x7f0b00dd;
        public static final int user_tv = 0x7f0b025c;
        public static final int user_tx = 0x7f0b0272;
        public static final int userheader = 0x7f0b0494;
        public static final int validity_date = 0x7f0b036d;
        public static final int vertical = 0x7f0b0013;
        public static final int vibrate_rl = 0x7f0b01ad;
        public static final int vibrate_sb = 0x7f0b01af;
        public static final int vibrate_tv = 0x7f0b01ae;
        public static final int view = 0x7f0b0101;
        public static final int viewPager = 0x7f0b0097;
        public static final int view_pager = 0x7f0b01d6;
        public static final int viewfinder_view = 0x7f0b003c;
        public static final int viewpager = 0x7f0b0163;
        public static final int visible_range_rl = 0x7f0b0196;
        public static final int visible_tv = 0x7f0b0199;
        public static final int voice = 0x7f0b01bc;
        public static final int voiceIcon = 0x7f0b010a;
        public static final int voiceIconIv = 0x7f0b0000;
        public static final int voiceLl = 0x7f0b043b;
        public static final int voiceRl = 0x7f0b0109;
        public static final int voiceSv = 0x7f0b010d;
        public static final int voiceTv = 0x7f0b0001;
        public static final int vp_contains = 0x7f0b02af;
        public static final int wallet_ticket_head = 0x7f0b0432;
        public static final int wallet_ticket_tail = 0x7f0b0435;
        public static final int webView = 0x7f0b0215;
        public static final int webview = 0x7f0b000f;
        public static final int weixinIcon = 0x7f0b01c4;
        public static final int weixinRl = 0x7f0b01c3;
        public static final int weixinTv = 0x7f0b01c5;
        public static final int weixin_pay_tv = 0x7f0b0034;
        public static final int weixinfriendsIcon = 0x7f0b01cd;
        public static final int weixinfriendsRl = 0x7f0b01cc;
        public static final int weixinfriendsTv = 0x7f0b01ce;
        public static final int wheel = 0x7f0b01cf;
        public static final int wifi_rl = 0x7f0b0200;
        public static final int wifi_sb = 0x7f0b0202;
        public static final int wifi_tv = 0x7f0b0201;
        public static final int year = 0x7f0b0160;

    }

    public static final class layout {
        public static final int activity_about_us = 0x7f030000;
        /**
         * activity_add_friend.xml 
         */
        public static final int activity_add_friend = 0x7f030001;
        /**
         * activity_address.xml
         */
        public static final int activity_address = 0x7f030002;
        /**
         * activity_advertisement.xml
         */
        public static final int activity_advertisement = 0x7f030003;
        /**
         * activity_advertisement_detail.xml
         */
        public static final int activity_advertisement_detail = 0x7f030004;
        /**
         * activity_agency_tickets.xml
         */
        public static final int activity_agency_tickets = 0x7f030005;
        /**
         * activity_altwho_message_list.xml
         */
        public static final int activity_altwho_message_list = 0x7f030006;
        /**
         * activity_attractions_comment.xml
         */
        public static final int activity_attractions_comment = 0x7f030007;
        /**
         * activity_audio_guide.xml
         */
        public static final int activity_audio_guide = 0x7f030008;
        /**
         * activity_blacklist.xml
         */
        public static final int activity_blacklist = 0x7f030009;
        /**
         * activity_brtbeacon_test.xml
         */
        public static final int activity_brtbeacon_test = 0x7f03000a;
        /**
         * activity_capture.xml
         */
        public static final int activity_capture = 0x7f03000b;
        /**
         * activity_chat.xml
         */
        public static final int activity_chat = 0x7f03000c;
        /**
         * activity_chat_config.xml
         */
        public static final int activity_chat_config = 0x7f03000d;
        /**
         * activity_chat_info.xml
         */
        public static final int activity_chat_info = 0x7f03000e;
        /**
         * activity_city.xml
         */
        public static final int activity_city = 0x7f03000f;
        /**
         * activity_comment.xml
         */
        public static final int activity_comment = 0x7f030010;
        /**
         * activity_commentary_detail.xml
         */
        public static final int activity_commentary_detail = 0x7f030011;
        /**
         * activity_contacts_listview.xml
         */
        public static final int activity_contacts_listview = 0x7f030012;
        /**
         * activity_datumset.xml
         */
        public static final int activity_datumset = 0x7f030013;
        /**
         * activity_download_offline.xml
         */
        public static final int activity_download_offline = 0x7f030014;
        /**
         * activity_downloading.xml
         */
        public static final int activity_downloading = 0x7f030015;
        /**
         * activity_drawnmap.xml
         */
        public static final int activity_drawnmap = 0x7f030016;
        /**
         * activity_edit_info.xml
         */
        public static final int activity_edit_info = 0x7f030017;
        /**
         * activity_favorites.xml
         */
        public static final int activity_favorites = 0x7f030018;
        /**
         * activity_guide.xml
         */
        public static final int activity_guide = 0x7f030019;
        /**
         * activity_guide1.xml
         */
        public static final int activity_guide1 = 0x7f03001a;
        /**
         * activity_home.xml
         */
        public static final int activity_home = 0x7f03001b;
        /**
         * activity_image_bucket.xml
         */
        public static final int activity_image_bucket = 0x7f03001c;
        /**
         * activity_image_grid.xml
         */
        public static final int activity_image_grid = 0x7f03001d;
        /**
         * activity_indoormap.xml
         */
        public static final int activity_indoormap = 0x7f03001e;
        /**
         * activity_inform.xml
         */
        public static final int activity_inform = 0x7f03001f;
        /**
         * activity_invite_friend.xml
         */
        public static final int activity_invite_friend = 0x7f030020;
        /**
         * activity_linkman_detail.xml
         */
        public static final int activity_linkman_detail = 0x7f030021;
        /**
         * activity_linkman_detailman_setting.xml
         */
        public static final int activity_linkman_detailman_setting = 0x7f030022;
        /**
         * activity_locus_detail.xml
         */
        public static final int activity_locus_detail = 0x7f030023;
        /**
         * activity_locus_list.xml
         */
        public static final int activity_locus_list = 0x7f030024;
        /**
         * activity_login_pwd.xml
         */
        public static final int activity_login_pwd = 0x7f030025;
        /**
         * activity_main.xml
         */
        public static final int activity_main = 0x7f030026;
        /**
         * activity_map_items.xml
         */
        public static final int activity_map_items = 0x7f030027;
        /**
         * activity_map_more.xml
         */
        public static final int activity_map_more = 0x7f030028;
        /**
         * activity_my_photo_detail.xml
         */
        public static final int activity_my_photo_detail = 0x7f030029;
        /**
         * activity_my_postion.xml
         */
        public static final int activity_my_postion = 0x7f03002a;
        /**
         * activity_my_wallet.xml
         */
        public static final int activity_my_wallet = 0x7f03002b;
        /**
         * activity_mylocation.xml
         */
        public static final int activity_mylocation = 0x7f03002c;
        /**
         * activity_new_trip_friends_list.xml
         */
        public static final int activity_new_trip_friends_list = 0x7f03002d;
        /**
         * activity_password_config.xml
         */
        public static final int activity_password_config = 0x7f03002e;
        /**
         * activity_personal_center.xml
         */
        public static final int activity_personal_center = 0x7f03002f;
        /**
         * activity_personal_info.xml
         */
        public static final int activity_personal_info = 0x7f030030;
        /**
         * activity_personal_information.xml
         */
        public static final int activity_personal_information = 0x7f030031;
        /**
         * activity_photo.xml
         */
        public static final int activity_photo = 0x7f030032;
        /**
         * activity_picture_gallery.xml
         */
        public static final int activity_picture_gallery = 0x7f030033;
        /**
         * activity_privacy_config.xml
         */
        public static final int activity_privacy_config = 0x7f030034;
        /**
         * activity_publish__mood.xml
         */
        public static final int activity_publish__mood = 0x7f030035;
        public static final int activity_publish_mood = 0x7f030036;
        /**
         * activity_qrcode_card.xml
         */
        public static final int activity_qrcode_card = 0x7f030037;
        /**
         * activity_remind_config.xml
         */
        public static final int activity_remind_config = 0x7f030038;
        /**
         * activity_scenery_classify.xml
         */
        public static final int activity_scenery_classify = 0x7f030039;
        /**
         * activity_scenery_detail.xml
         */
        public static final int activity_scenery_detail = 0x7f03003a;
        /**
         * activity_scenic_select_by_city.xml
         */
        public static final int activity_scenic_select_by_city = 0x7f03003b;
        /**
         * activity_search_scenery.xml
         */
        public static final int activity_search_scenery = 0x7f03003c;
        /**
         * activity_select_offline_package.xml
         */
        public static final int activity_select_offline_package = 0x7f03003d;
        /**
         * activity_selectimg.xml
         */
        public static final int activity_selectimg = 0x7f03003e;
        /**
         * activity_share.xml
         */
        public static final int activity_share = 0x7f03003f;
        /**
         * activity_shortcut.xml
         */
        public static final int activity_shortcut = 0x7f030040;
        /**
         * activity_show_locus.xml
         */
        public static final int activity_show_locus = 0x7f030041;
        /**
         * activity_show_locus_pic.xml
         */
        public static final int activity_show_locus_pic = 0x7f030042;
        /**
         * activity_show_mood_pic.xml
         */
        public static final int activity_show_mood_pic = 0x7f030043;
        /**
         * activity_small_scenic.xml
         */
        public static final int activity_small_scenic = 0x7f030044;
        /**
         * activity_square.xml
         */
        public static final int activity_square = 0x7f030045;
        /**
         * activity_squaredetailed.xml
         */
        public static final int activity_squaredetailed = 0x7f030046;
        /**
         * activity_tip.xml
         */
        public static final int activity_tip = 0x7f030047;
        /**
         * activity_trip_friends_circle_list.xml
         */
        public static final int activity_trip_friends_circle_list = 0x7f030048;
        /**
         * activity_trip_friends_classify.xml
         */
        public static final int activity_trip_friends_classify = 0x7f030049;
        /**
         * activity_user_config.xml
         */
        public static final int activity_user_config = 0x7f03004a;
        /**
         * activity_visible_range.xml
         */
        public static final int activity_visible_range = 0x7f03004b;
        /**
         * activity_web_view.xml
         */
        public static final int activity_web_view = 0x7f03004c;
        /**
         * activity_wel.xml
         */
        public static final int activity_wel = 0x7f03004d;
        /**
         * alipay.xml
         */
        public static final int alipay = 0x7f03004e;
        public static final int alipay_title = 0x7f03004f;
        /**
         * bottom_dialog.xml
         */
        public static final int bottom_dialog = 0x7f030050;
        /**
         * chat_sound.xml
         */
        public static final int chat_sound = 0x7f030051;
        /**
         * child_layout.xml
         */
        public static final int child_layout = 0x7f030052;
        /**
         * custom_edittext_with_biaoqing.xml
         */
        public static final int custom_edittext_with_biaoqing = 0x7f030053;
        /**
         * custom_fuction_block_bar.xml
         */
        public static final int custom_fuction_block_bar = 0x7f030054;
        /**
         * custom_fuction_block_bar_v2.xml
         */
        public static final int custom_fuction_block_bar_v2 = 0x7f030055;
        /**
         * custom_image_button.xml
         */
        public static final int custom_image_button = 0x7f030056;
        /**
         * custom_image_praise_and_comment_list.xml
         */
        public static final int custom_image_praise_and_comment_list = 0x7f030057;
        /**
         * custom_praise_and_comment_list.xml
         */
        public static final int custom_praise_and_comment_list = 0x7f030058;
        /**
         * dailog_reseting_login.xml
         */
        public static final int dailog_reseting_login = 0x7f030059;
        /**
         * dailog_sms_login.xml
         */
        public static final int dailog_sms_login = 0x7f03005a;
        /**
         * dialog_activate.xml
         */
        public static final int dialog_activate = 0x7f03005b;
        /**
         * dialog_add_friend.xml
         */
        public static final int dialog_add_friend = 0x7f03005c;
        /**
         * dialog_alert.xml
         */
        public static final int dialog_alert = 0x7f03005d;
        /**
         * dialog_big_pic.xml
         */
        public static final int dialog_big_pic = 0x7f03005e;
        /**
         * dialog_bottom_network_tip.xml
         */
        public static final int dialog_bottom_network_tip = 0x7f03005f;
        /**
         * dialog_chat_long_click.xml
         */
        public static final int dialog_chat_long_click = 0x7f030060;
        /**
         * dialog_clear_record.xml
         */
        public static final int dialog_clear_record = 0x7f030061;
        /**
         * dialog_default.xml
         */
        public static final int dialog_default = 0x7f030062;
        /**
         * dialog_delete.xml
         */
        public static final int dialog_delete = 0x7f030063;
        /**
         * dialog_favorites_classify.xml
         */
        public static final int dialog_favorites_classify = 0x7f030064;
        /**
         * dialog_gethead.xml
         */
        public static final int dialog_gethead = 0x7f030065;
        /**
         * dialog_grade.xml
         */
        public static final int dialog_grade = 0x7f030066;
        /**
         * dialog_invitation.xml
         */
        public static final int dialog_invitation = 0x7f030067;
        /**
         * dialog_load.xml
         */
        public static final int dialog_load = 0x7f030068;
        /**
         * dialog_loading.xml
         */
        public static final int dialog_loading = 0x7f030069;
        /**
         * dialog_loadmap_bg.xml
         */
        public static final int dialog_loadmap_bg = 0x7f03006a;
        /**
         * dialog_longclick.xml
         */
        public static final int dialog_longclick = 0x7f03006b;
        /**
         * dialog_map_tip.xml
         */
        public static final int dialog_map_tip = 0x7f03006c;
        /**
         * dialog_navigation.xml
         */
        public static final int dialog_navigation = 0x7f03006d;
        /**
         * dialog_not_network.xml
         */
        public static final int dialog_not_network = 0x7f03006e;
        /**
         * dialog_pictrue_browse.xml
         */
        public static final int dialog_pictrue_browse = 0x7f03006f;
        /**
         * dialog_precious_box.xml
         */
        public static final int dialog_precious_box = 0x7f030070;
        /**
         * dialog_qrcode_card_more.xml
         */
        public static final int dialog_qrcode_card_more = 0x7f030071;
        /**
         * dialog_set_location.xml
         */
        public static final int dialog_set_location = 0x7f030072;
        /**
         * dialog_trip_item_long_click.xml
         */
        public static final int dialog_trip_item_long_click = 0x7f030073;
        /**
         * dialog_update_app_tip.xml
         */
        public static final int dialog_update_app_tip = 0x7f030074;
        /**
         * dialog_verify_password.xml
         */
        public static final int dialog_verify_password = 0x7f030075;
        /**
         * download_manage.xml
         */
        public static final int download_manage = 0x7f030076;
        /**
         * download_style1.xml
         */
        public static final int download_style1 = 0x7f030077;
        /**
         * download_style2.xml
         */
        public static final int download_style2 = 0x7f030078;
        /**
         * download_style3.xml
         */
        public static final int download_style3 = 0x7f030079;
        /**
         * download_style4.xml
         */
        public static final int download_style4 = 0x7f03007a;
        /**
         * download_style5.xml
         */
        public static final int download_style5 = 0x7f03007b;
        /**
         * enforce.xml
         */
        public static final int enforce = 0x7f03007c;
        /**
         * expandble_child.xml
         */
        public static final int expandble_child = 0x7f03007d;
        /**
         * expandble_group_view.xml
         */
        public static final int expandble_group_view = 0x7f03007e;
        /**
         * expression.xml
         */
        public static final int expression = 0x7f03007f;
        /**
         * fragment_audio_guide.xml
         */
        public static final int fragment_audio_guide = 0x7f030080;
        /**
         * fragment_chat_add.xml
         */
        public static final int fragment_chat_add = 0x7f030081;
        /**
         * fragment_commentary.xml
         */
        public static final int fragment_commentary = 0x7f030082;
        /**
         * fragment_countenance.xml
         */
        public static final int fragment_countenance = 0x7f030083;
        /**
         * fragment_discover.xml
         */
        public static final int fragment_discover = 0x7f030084;
        /**
         * fragment_homemap.xml
         */
        public static final int fragment_homemap = 0x7f030085;
        /**
         * fragment_recently_expression.xml
         */
        public static final int fragment_recently_expression = 0x7f030086;
        /**
         * fragment_scenery_detail_tab1.xml
         */
        public static final int fragment_scenery_detail_tab1 = 0x7f030087;
        /**
         * fragment_scenery_detail_tab2.xml
         */
        public static final int fragment_scenery_detail_tab2 = 0x7f030088;
        /**
         * fragment_scenery_detail_tab3.xml
         */
        public static final int fragment_scenery_detail_tab3 = 0x7f030089;
        /**
         * fragment_scenery_detail_tab4.xml
         */
        public static final int fragment_scenery_detail_tab4 = 0x7f03008a;
        /**
         * fragment_scenery_detail_tab5.xml
         */
        public static final int fragment_scenery_detail_tab5 = 0x7f03008b;
        /**
         * fragment_strike.xml
         */
        public static final int fragment_strike = 0x7f03008c;
        /**
         * fragment_strike_list.xml
         */
        public static final int fragment_strike_list = 0x7f03008d;
        /**
         * fragment_trip_locus.xml
         */
        public static final int fragment_trip_locus = 0x7f03008e;
        /**
         * fragment_trip_photo_album.xml
         */
        public static final int fragment_trip_photo_album = 0x7f03008f;
        /**
         * friend_fragment.xml
         */
        public static final int friend_fragment = 0x7f030090;
        /**
         * guide_dialog_download_package.xml
         */
        public static final int guide_dialog_download_package = 0x7f030091;
        /**
         * guide_dialog_drammap.xml
         */
        public static final int guide_dialog_drammap = 0x7f030092;
        /**
         * guide_dialog_login.xml
         */
        public static final int guide_dialog_login = 0x7f030093;
        /**
         * guide_dialog_search.xml
         */
        public static final int guide_dialog_search = 0x7f030094;
        /**
         * head_img_dailog.xml
         */
        public static final int head_img_dailog = 0x7f030095;
        /**
         * hint_collect_empty.xml
         */
        public static final int hint_collect_empty = 0x7f030096;
        /**
         * hint_comment_empty.xml
         */
        public static final int hint_comment_empty = 0x7f030097;
        /**
         * hint_download_empty.xml
         */
        public static final int hint_download_empty = 0x7f030098;
        /**
         * hint_empty.xml
         */
        public static final int hint_empty = 0x7f030099;
        /**
         * hint_message_empty.xml
         */
        public static final int hint_message_empty = 0x7f03009a;
        /**
         * hint_square_detail_list_header.xml
         */
        public static final int hint_square_detail_list_header = 0x7f03009b;
        /**
         * home_map_function.xml
         */
        public static final int home_map_function = 0x7f03009c;
        /**
         * home_map_function_choice.xml
         */
        public static final int home_map_function_choice = 0x7f03009d;
        /**
         * home_map_function_search.xml
         */
        public static final int home_map_function_search = 0x7f03009e;
        /**
         * home_top_bar.xml
         */
        public static final int home_top_bar = 0x7f03009f;
        /**
         * identifying_code_dialog.xml
         */
        public static final int identifying_code_dialog = 0x7f0300a0;
        /**
         * include_login.xml
         */
        public static final int include_login = 0x7f0300a1;
        /**
         * include_mmap_btn_layer.xml
         */
        public static final int include_mmap_btn_layer = 0x7f0300a2;
        /**
         * item_add_from_contacts_row.xml
         */
        public static final int item_add_from_contacts_row = 0x7f0300a3;
        /**
         * item_agency_ticket.xml
         */
        public static final int item_agency_ticket = 0x7f0300a4;
        /**
         * item_altwho_message.xml
         */
        public static final int item_altwho_message = 0x7f0300a5;
        /**
         * item_blacklist_gv.xml
         */
        public static final int item_blacklist_gv = 0x7f0300a6;
        /**
         * item_businesslist.xml
         */
        public static final int item_businesslist = 0x7f0300a7;
        /**
         * item_children_feature_spot.xml
         */
        public static final int item_children_feature_spot = 0x7f0300a8;
        /**
         * item_city.xml
         */
        public static final int item_city = 0x7f0300a9;
        /**
         * item_contacts_row.xml
         */
        public static final int item_contacts_row = 0x7f0300aa;
        /**
         * item_contacts_section_view.xml
         */
        public static final int item_contacts_section_view = 0x7f0300ab;
        /**
         * item_coupon.xml
         */
        public static final int item_coupon = 0x7f0300ac;
        public static final int item_cycle_new_message_tip = 0x7f0300ad;
        /**
         * item_download_management.xml
         */
        public static final int item_download_management = 0x7f0300ae;
        /**
         * item_download_management_title.xml
         */
        public static final int item_download_management_title = 0x7f0300af;
        /**
         * item_expression.xml
         */
        public static final int item_expression = 0x7f0300b0;
        /**
         * item_expression_lu.xml
         */
        public static final int item_expression_lu = 0x7f0300b1;
        /**
         * item_favorites.xml
         */
        public static final int item_favorites = 0x7f0300b2;
        /**
         * item_favorites_classify_page1.xml
         */
        public static final int item_favorites_classify_page1 = 0x7f0300b3;
        /**
         * item_favorites_classify_page2.xml
         */
        public static final int item_favorites_classify_page2 = 0x7f0300b4;
        /**
         * item_feature.xml
         */
        public static final int item_feature = 0x7f0300b5;
        /**
         * item_first_favorites.xml
         */
        public static final int item_first_favorites = 0x7f0300b6;
        /**
         * item_friendlist.xml
         */
        public static final int item_friendlist = 0x7f0300b7;
        /**
         * item_group_feature_spot.xml
         */
        public static final int item_group_feature_spot = 0x7f0300b8;
        /**
         * item_guide.xml
         */
        public static final int item_guide = 0x7f0300b9;
        /**
         * item_image_bucket.xml
         */
        public static final int item_image_bucket = 0x7f0300ba;
        /**
         * item_image_grid.xml
         */
        public static final int item_image_grid = 0x7f0300bb;
        /**
         * item_image_praise_android_and_comment.xml
         */
        public static final int item_image_praise_android_and_comment = 0x7f0300bc;
        /**
         * item_inform_button.xml
         */
        public static final int item_inform_button = 0x7f0300bd;
        /**
         * item_inform_content.xml
         */
        public static final int item_inform_content = 0x7f0300be;
        /**
         * item_inform_reason.xml
         */
        public static final int item_inform_reason = 0x7f0300bf;
        /**
         * item_left_face.xml
         */
        public static final int item_left_face = 0x7f0300c0;
        /**
         * item_left_pic.xml
         */
        public static final int item_left_pic = 0x7f0300c1;
        /**
         * item_left_position.xml
         */
        public static final int item_left_position = 0x7f0300c2;
        /**
         * item_left_text.xml
         */
        public static final int item_left_text = 0x7f0300c3;
        /**
         * item_left_user.xml
         */
        public static final int item_left_user = 0x7f0300c4;
        /**
         * item_left_voice.xml
         */
        public static final int item_left_voice = 0x7f0300c5;
        /**
         * item_load_more.xml
         */
        public static final int item_load_more = 0x7f0300c6;
        /**
         * item_location.xml
         */
        public static final int item_location = 0x7f0300c7;
        /**
         * item_locus.xml
         */
        public static final int item_locus = 0x7f0300c8;
        /**
         * item_locus_detail.xml
         */
        public static final int item_locus_detail = 0x7f0300c9;
        /**
         * item_map_ioc.xml
         */
        public static final int item_map_ioc = 0x7f0300ca;
        /**
         * item_menu_gridview.xml
         */
        public static final int item_menu_gridview = 0x7f0300cb;
        /**
         * item_menu_home_add_listview.xml
         */
        public static final int item_menu_home_add_listview = 0x7f0300cc;
        /**
         * item_message.xml
         */
        public static final int item_message = 0x7f0300cd;
        /**
         * item_my_photo.xml
         */
        public static final int item_my_photo = 0x7f0300ce;
        /**
         * item_new_friend_reply.xml
         */
        public static final int item_new_friend_reply = 0x7f0300cf;
        /**
         * item_new_trip_friends.xml
         */
        public static final int item_new_trip_friends = 0x7f0300d0;
        /**
         * item_new_tripfriends_list.xml
         */
        public static final int item_new_tripfriends_list = 0x7f0300d1;
        /**
         * item_other_ticket.xml
         */
        public static final int item_other_ticket = 0x7f0300d2;
        /**
         * item_picture_grallery.xml
         */
        public static final int item_picture_grallery = 0x7f0300d3;
        /**
         * item_popupwindows.xml
         */
        public static final int item_popupwindows = 0x7f0300d4;
        /**
         * item_province.xml
         */
        public static final int item_province = 0x7f0300d5;
        /**
         * item_publish.xml
         */
        public static final int item_publish = 0x7f0300d6;
        /**
         * item_published_grida.xml
         */
        public static final int item_published_grida = 0x7f0300d7;
        /**
         * item_right_face.xml
         */
        public static final int item_right_face = 0x7f0300d8;
        /**
         * item_right_pic.xml
         */
        public static final int item_right_pic = 0x7f0300d9;
        /**
         * item_right_position.xml
         */
        public static final int item_right_position = 0x7f0300da;
        /**
         * item_right_text.xml
         */
        public static final int item_right_text = 0x7f0300db;
        /**
         * item_right_user.xml
         */
        public static final int item_right_user = 0x7f0300dc;
        /**
         * item_right_voice.xml
         */
        public static final int item_right_voice = 0x7f0300dd;
        /**
         * item_scenery_classify.xml
         */
        public static final int item_scenery_classify = 0x7f0300de;
        /**
         * item_scenery_commentary.xml
         */
        public static final int item_scenery_commentary = 0x7f0300df;
        /**
         * item_scenery_detail_collect.xml
         */
        public static final int item_scenery_detail_collect = 0x7f0300e0;
        /**
         * item_scenery_detial_comment.xml
         */
        public static final int item_scenery_detial_comment = 0x7f0300e1;
        /**
         * item_scenerylist.xml
         */
        public static final int item_scenerylist = 0x7f0300e2;
        /**
         * item_selection_contacts_row.xml
         */
        public static final int item_selection_contacts_row = 0x7f0300e3;
        /**
         * item_service_classify.xml
         */
        public static final int item_service_classify = 0x7f0300e4;
        /**
         * item_show_bigpic.xml
         */
        public static final int item_show_bigpic = 0x7f0300e5;
        /**
         * item_square.xml
         */
        public static final int item_square = 0x7f0300e6;
        /**
         * item_square_title.xml
         */
        public static final int item_square_title = 0x7f0300e7;
        /**
         * item_squaredetailed.xml
         */
        public static final int item_squaredetailed = 0x7f0300e8;
        /**
         * item_strike.xml
         */
        public static final int item_strike = 0x7f0300e9;
        /**
         * item_time_tx.xml
         */
        public static final int item_time_tx = 0x7f0300ea;
        /**
         * item_timeline.xml
         */
        public static final int item_timeline = 0x7f0300eb;
        /**
         * item_trip_friends_classify.xml
         */
        public static final int item_trip_friends_classify = 0x7f0300ec;
        /**
         * item_trip_locus.xml
         */
        public static final int item_trip_locus = 0x7f0300ed;
        /**
         * item_trip_photo.xml
         */
        public static final int item_trip_photo = 0x7f0300ee;
        /**
         * item_trip_photo_timeline.xml
         */
        public static final int item_trip_photo_timeline = 0x7f0300ef;
        /**
         * item_tripfriendslist.xml
         */
        public static final int item_tripfriendslist = 0x7f0300f0;
        /**
         * item_voice_package_select.xml
         */
        public static final int item_voice_package_select = 0x7f0300f1;
        /**
         * item_wallet.xml
         */
        public static final int item_wallet = 0x7f0300f2;
        /**
         * loginguide.xml
         */
        public static final int loginguide = 0x7f0300f3;
        /**
         * loginguide2.xml
         */
        public static final int loginguide2 = 0x7f0300f4;
        /**
         * loginguide3.xml
         */
        public static final int loginguide3 = 0x7f0300f5;
        /**
         * map_items.xml
         */
        public static final int map_items = 0x7f0300f6;
        /**
         * map_my_position.xml
         */
        public static final int map_my_position = 0x7f0300f7;
        /**
         * map_mylacotion.xml
         */
        public static final int map_mylacotion = 0x7f0300f8;
        /**
         * menu_home_add.xml
         */
        public static final int menu_home_add = 0x7f0300f9;
        /**
         * menu_ticket.xml
         */
        public static final int menu_ticket = 0x7f0300fa;
        /**
         * my_location_title.xml
         */
        public static final int my_location_title = 0x7f0300fb;
        /**
         * notification_download.xml
         */
        public static final int notification_download = 0x7f0300fc;
        /**
         * notification_message.xml
         */
        public static final int notification_message = 0x7f0300fd;
        /**
         * offline_map.xml
         */
        public static final int offline_map = 0x7f0300fe;
        /**
         * offline_title.xml
         */
        public static final int offline_title = 0x7f0300ff;
        /**
         * page1_scenery_bg.xml
         */
        public static final int page1_scenery_bg = 0x7f030100;
        /**
         * page_comment.xml
         */
        public static final int page_comment = 0x7f030101;
        /**
         * page_info.xml
         */
        public static final int page_info = 0x7f030102;
        /**
         * password_dailog.xml
         */
        public static final int password_dailog = 0x7f030103;
        /**
         * popupwindow_audio.xml
         */
        public static final int popupwindow_audio = 0x7f030104;
        /**
         * preciousbox.xml
         */
        public static final int preciousbox = 0x7f030105;
        /**
         * public_title.xml
         */
        public static final int public_title = 0x7f030106;
        /**
         * public_title_detail.xml
         */
        public static final int public_title_detail = 0x7f030107;
        /**
         * public_title_map.xml
         */
        public static final int public_title_map = 0x7f030108;
        /**
         * pull_header.xml
         */
        public static final int pull_header = 0x7f030109;
        /**
         * recently.xml
         */
        public static final int recently = 0x7f03010a;
        /**
         * recommended_feedback.xml
         */
        public static final int recommended_feedback = 0x7f03010b;
        /**
         * register_account_dailog_layout.xml
         */
        public static final int register_account_dailog_layout = 0x7f03010c;
        /**
         * reseting_code_dailog.xml
         */
        public static final int reseting_code_dailog = 0x7f03010d;
        /**
         * reseting_pwd_dailog.xml
         */
        public static final int reseting_pwd_dailog = 0x7f03010e;
        /**
         * scenery_commentary.xml
         */
        public static final int scenery_commentary = 0x7f03010f;
        /**
         * scenic_fragment.xml
         */
        public static final int scenic_fragment = 0x7f030110;
        public static final int shake_umeng_socialize_scrshot_snapshot = 0x7f030111;
        public static final int shake_umeng_socialize_share_dlg = 0x7f030112;
        /**
         * sms_indentying_code.xml
         */
        public static final int sms_indentying_code = 0x7f030113;
        /**
         * square_footer.xml
         */
        public static final int square_footer = 0x7f030114;
        /**
         * square_header.xml
         */
        public static final int square_header = 0x7f030115;
        /**
         * square_listheader.xml
         */
        public static final int square_listheader = 0x7f030116;
        /**
         * square_page_comment.xml
         */
        public static final int square_page_comment = 0x7f030117;
        /**
         * squaredetailed_pw.xml
         */
        public static final int squaredetailed_pw = 0x7f030118;
        /**
         * title_accost.xml
         */
        public static final int title_accost = 0x7f030119;
        /**
         * title_attractions.xml
         */
        public static final int title_attractions = 0x7f03011a;
        /**
         * title_audio_guide.xml
         */
        public static final int title_audio_guide = 0x7f03011b;
        /**
         * title_chat.xml
         */
        public static final int title_chat = 0x7f03011c;
        /**
         * title_home_map.xml
         */
        public static final int title_home_map = 0x7f03011d;
        /**
         * title_map.xml
         */
        public static final int title_map = 0x7f03011e;
        /**
         * title_preciousbox.xml
         */
        public static final int title_preciousbox = 0x7f03011f;
        /**
         * title_publish.xml
         */
        public static final int title_publish = 0x7f030120;
        /**
         * title_square.xml
         */
        public static final int title_square = 0x7f030121;
        /**
         * title_square_detailed.xml
         */
        public static final int title_square_detailed = 0x7f030122;
        /**
         * title_strike.xml
         */
        public static final int title_strike = 0x7f030123;
        /**
         * title_trip_friends_circle.xml
         */
        public static final int title_trip_friends_circle = 0x7f030124;
        /**
         * title_visible_range.xml
         */
        public static final int title_visible_range = 0x7f030125;
        
        public static final int umeng_bak_at_list = 0x7f030126;
        public static final int umeng_bak_at_list_item = 0x7f030127;
        public static final int umeng_bak_platform_item_simple = 0x7f030128;
        public static final int umeng_bak_platform_selector_dialog = 0x7f030129;
        public static final int umeng_socialize_actionbar = 0x7f03012a;
        public static final int umeng_socialize_at_item = 0x7f03012b;
        public static final int umeng_socialize_at_overlay = 0x7f03012c;
        public static final int umeng_socialize_at_view = 0x7f03012d;
        public static final int umeng_socialize_base_alert_dialog = 0x7f03012e;
        public static final int umeng_socialize_base_alert_dialog_button = 0x7f03012f;
        public static final int umeng_socialize_bind_select_dialog = 0x7f030130;
        public static final int umeng_socialize_comment_content = 0x7f030131;
        public static final int umeng_socialize_comment_detail = 0x7f030132;
        public static final int umeng_socialize_comment_detail_nomap = 0x7f030133;
        public static final int umeng_socialize_comment_item = 0x7f030134;
        public static final int umeng_socialize_comment_more = 0x7f030135;
        public static final int umeng_socialize_comment_view = 0x7f030136;
        public static final int umeng_socialize_composer_header = 0x7f030137;
        public static final int umeng_socialize_facebook_login_activity_layout = 0x7f030138;
        public static final int umeng_socialize_failed_load_page = 0x7f030139;
        public static final int umeng_socialize_full_alert_dialog = 0x7f03013a;
        public static final int umeng_socialize_full_alert_dialog_item = 0x7f03013b;
        public static final int umeng_socialize_full_curtain = 0x7f03013c;
        public static final int umeng_socialize_oauth_dialog = 0x7f03013d;
        public static final int umeng_socialize_post_comment = 0x7f03013e;
        public static final int umeng_socialize_post_comment_platform = 0x7f03013f;
        public static final int umeng_socialize_post_share = 0x7f030140;
        public static final int umeng_socialize_pull_to_refresh_header = 0x7f030141;
        public static final int umeng_socialize_shareboard_item = 0x7f030142;
        public static final int umeng_socialize_simple_spinner_item = 0x7f030143;
        public static final int umeng_socialize_titile_bar = 0x7f030144;
        public static final int umeng_socialize_titile_bar_comment = 0x7f030145;
        public static final int umeng_socialize_ucenter = 0x7f030146;
        public static final int umeng_socialize_ucenter_platform_item = 0x7f030147;
        public static final int update_app_notification = 0x7f030148;
        /**
         * viewspot.xml
         */
        public static final int viewspot = 0x7f030149;
        /**
         * wheel_view_layout.xml
         */
        public static final int wheel_view_layout = 0x7f03014a;
    }

    public static final class raw {
        /**
         * 在Android中，音效文件一般放在Res下的Raw目录中
         */
        public static final int beep = 0x7f050000;
        public static final int city_name = 0x7f050001;
        public static final int shake_sound = 0x7f050002;
    }

    public static final class string {
        public static final int A = 0x7f0700bb;
        public static final int AA = 0x7f0700ba;
        public static final int AAA = 0x7f0700b9;
        public static final int AAAA = 0x7f0700b8;
        public static final int AAAAA = 0x7f0700b7;
        public static final int AboutUsActivity = 0x7f070292;
        public static final int AddFriendActivity = 0x7f0702b4;
        public static final int AddFromContactsListActivity = 0x7f0702ac;
        public static final int AddressActivity = 0x7f070298;
        public static final int AdvertisementActivity = 0x7f0702c7;
        public static final int AdvertisementDetailActivity = 0x7f0702c8;
        public static final int AgencyTicketsActivity = 0x7f0702c2;
        public static final int AlbumActivity = 0x7f0702c0;
        public static final int AltWhoMessageActivity = 0x7f0702b6;
        public static final int AttractionsCommentActivity = 0x7f0702a0;
        public static final int AttractionsDetail = 0x7f070280;
        public static final int AudioGuideActivity = 0x7f070281;
        public static final int BlackListActivity = 0x7f0702a8;
        public static final int ChatActivity = 0x7f070297;
        public static final int ChatConfigActivity = 0x7f07029a;
        public static final int ChatInfoActivity = 0x7f070299;
        public static final int CityActivity = 0x7f07028a;
        public static final int CommentActivity = 0x7f0702b2;
    }

}
