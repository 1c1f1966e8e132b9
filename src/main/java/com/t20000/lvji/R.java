package com.t20000.lvji;

public final class R {
	public static final class anim {
		public static final int bottom_to_center=0x7f040000;

		public static final int center_to_top=0x7f040001;

		public static final int chat_loading=0x7f040002;

		public static final int cycle=0x7f040003;

		public static final int dialog_enter_anim=0x7f040004;

		public static final int dialog_exit_anim=0x7f040005;

		public static final int fade_ins=0x7f040006;

		public static final int hold=0x7f040007;

		public static final int loading=0x7f040008;

		public static final int push_bottom_in=0x7f040009;

		public static final int push_bottom_in_2=0x7f04000a;

		public static final int push_left_in=0x7f04000b;

		public static final int push_left_out=0x7f04000c;

		public static final int push_up_out=0x7f04000d;

		public static final int shake_umeng_socialize_cycle_5=0x7f04000e;

		public static final int shake_umeng_socialize_dlg_alpha=0x7f04000f;

		public static final int shake_umeng_socialize_dlg_scale=0x7f040010;

		public static final int shake_umeng_socialize_edit_anim=0x7f040011;

		public static final int shake_umeng_socialize_imageview_rotate=0x7f040012;

		public static final int shake_umeng_socialize_scrshot_dlg=0x7f040013;

		public static final int shake_y=0x7f040014;

		public static final int umeng_socialize_fade_in=0x7f040015;

		public static final int umeng_socialize_fade_out=0x7f040016;

		public static final int umeng_socialize_shareboard_animation_in=0x7f040017;

		public static final int umeng_socialize_shareboard_animation_out=0x7f040018;

		public static final int umeng_socialize_slide_in_from_bottom=0x7f040019;

		public static final int umeng_socialize_slide_out_from_bottom=0x7f04001a;

	}
	public static final class array {
		public static final int days_28=0x7f0a0002;

		public static final int days_29=0x7f0a0003;

		public static final int days_30=0x7f0a0004;

		public static final int days_31=0x7f0a0005;

		public static final int months=0x7f0a0001;

		public static final int years=0x7f0a0000;

	}
	public static final class attr {
		public static final int allowSingleTap=0x7f010001;

		public static final int animateOnClick=0x7f010000;

		public static final int bottomOffset=0x7f010003;

		public static final int content=0x7f010004;

		public static final int orientation=0x7f010005;

		public static final int topOffset=0x7f010002;

	}
	public static final class color {
		public static final int TextColorBlack=0x7f060000;

		public static final int TextColorGray=0x7f060002;

		public static final int TextColorWhite=0x7f060001;

		public static final int ToastBgColor=0x7f060003;

		public static final int about_us_blue=0x7f06002b;

		public static final int about_us_brack=0x7f06002c;

		public static final int about_us_grey=0x7f06002a;

		public static final int about_us_item_bg=0x7f060028;

		public static final int about_us_red=0x7f060029;

		public static final int audio_bg=0x7f060061;

		public static final int audio_guide_title_bg=0x7f060025;

		public static final int bbbbbb=0x7f060062;

		public static final int bg=0x7f06001c;

		public static final int bgColor=0x7f060008;

		public static final int black=0x7f060032;

		public static final int btnColor=0x7f060004;

		public static final int buttom_dailog=0x7f060039;

		public static final int chat_bg=0x7f06001d;

		public static final int contacts_4black_text=0x7f060057;

		public static final int detail_comment_divider=0x7f060023;

		public static final int detail_comment_tv=0x7f060022;

		public static final int detail_select_bg=0x7f060021;

		public static final int detail_tab_Selected_text=0x7f06001f;

		public static final int detail_tab_text=0x7f06001e;

		public static final int detail_text_black=0x7f060024;

		public static final int detail_title_bg=0x7f060020;

		public static final int dialog_blue=0x7f060037;

		public static final int dialog_blue_textcolor=0x7f060044;

		public static final int dialog_gray_textcolor=0x7f060043;

		public static final int dialog_red=0x7f060034;

		public static final int dialog_text_color=0x7f060036;

		public static final int dialog_tiltle_blue=0x7f06000e;

		public static final int downLoadBackFocus=0x7f06000c;

		public static final int downLoadBackNomal=0x7f06000b;

		public static final int downLoadBackPressed=0x7f06000d;

		public static final int downLoadTextNomal=0x7f060009;

		public static final int downLoadTextPressed=0x7f06000a;

		public static final int download_divider_color=0x7f06004b;

		public static final int download_management_grey_tv=0x7f06003c;

		public static final int download_management_item_bg=0x7f06003e;

		public static final int download_management_red_tv=0x7f06003b;

		public static final int download_management_title_bg=0x7f06003d;

		public static final int expandber_group=0x7f060060;

		public static final int feedback_text_bg=0x7f060027;

		public static final int function_btn_grey=0x7f060063;

		public static final int function_btn_red=0x7f060064;

		public static final int gray=0x7f060035;

		public static final int highlight=0x7f06003f;

		public static final int hint_color=0x7f06004c;

		public static final int hint_tv_color=0x7f060058;

		public static final int keep_on_textcolor=0x7f060042;

		public static final int line_bg=0x7f060038;

		public static final int listdivider=0x7f060052;

		public static final int locus_detail_black_textcolor=0x7f06002e;

		public static final int locus_detail_blue_textcolor=0x7f06002d;

		public static final int locus_mask=0x7f06002f;

		public static final int login_bnt_text=0x7f06004f;

		public static final int look_text=0x7f06004e;

		public static final int map_color_title_n=0x7f060051;

		public static final int map_color_title_p=0x7f060050;

		public static final int map_dialog_divider_color=0x7f060046;

		public static final int map_dialog_textcolor=0x7f060045;

		public static final int message_item_bg=0x7f06003a;

		public static final int possible_result_points=0x7f06005e;

		public static final int pw_text=0x7f06005b;

		public static final int red=0x7f060033;

		public static final int result_view=0x7f06005c;

		public static final int route_textcolor=0x7f060040;

		public static final int scenery_commentary_bg=0x7f060026;

		public static final int secondbtntextColor=0x7f060006;

		public static final int seleced_red=0x7f060048;

		public static final int send_color=0x7f06004d;

		public static final int square_content=0x7f060059;

		public static final int square_number=0x7f06005a;

		public static final int swipe_list_msg=0x7f060055;

		public static final int swipe_list_nikename=0x7f060054;

		public static final int swipe_list_p=0x7f060053;

		public static final int swipe_list_time=0x7f060056;

		public static final int textColorforCheckBox=0x7f060007;

		public static final int textColorforItemTitle=0x7f060005;

		public static final int timelint_text_day=0x7f060031;

		public static final int timelint_text_month=0x7f060030;

		public static final int transparent=0x7f060047;

		public static final int transparent_background=0x7f060041;

		public static final int two_code_title=0x7f06005f;

		public static final int umeng_socialize_color_group=0x7f060010;

		public static final int umeng_socialize_comments_bg=0x7f06000f;

		public static final int umeng_socialize_divider=0x7f060013;

		public static final int umeng_socialize_edit_bg=0x7f06001a;

		public static final int umeng_socialize_grid_divider_line=0x7f06001b;

		public static final int umeng_socialize_list_item_bgcolor=0x7f060012;

		public static final int umeng_socialize_list_item_textcolor=0x7f060011;

		public static final int umeng_socialize_text_friends_list=0x7f060016;

		public static final int umeng_socialize_text_share_content=0x7f060017;

		public static final int umeng_socialize_text_time=0x7f060014;

		public static final int umeng_socialize_text_title=0x7f060015;

		public static final int umeng_socialize_text_ucenter=0x7f060019;

		public static final int umeng_socialize_ucenter_bg=0x7f060018;

		public static final int unseleced_grey=0x7f060049;

		public static final int viewfinder_mask=0x7f06005d;

		public static final int white=0x7f06004a;

	}
	public static final class dimen {
		public static final int about_us_copyright_margin_top=0x7f090035;

		public static final int about_us_copyright_textsize=0x7f090030;

		public static final int about_us_item_height=0x7f090034;

		public static final int about_us_margin_top=0x7f090031;

		public static final int about_us_text_margin_left=0x7f090032;

		public static final int about_us_text_margin_right=0x7f090033;

		public static final int activity_horizontal_margin=0x7f090003;

		public static final int activity_vertical_margin=0x7f090004;

		public static final int alphabet_size=0x7f090000;

		public static final int audio_bnt=0x7f090044;

		public static final int audio_guide_default_height=0x7f090042;

		public static final int audio_guide_offset_height=0x7f090043;

		public static final int collection_margin_left=0x7f09003d;

		public static final int collection_margin_search_left=0x7f09003c;

		public static final int collection_margin_top=0x7f09003e;

		public static final int feedback_margin_top=0x7f090038;

		public static final int feedback_pading_size=0x7f090037;

		public static final int feedback_textsize=0x7f090036;

		public static final int home_menu_margin_top=0x7f090006;

		public static final int home_top_bar_textsize=0x7f090009;

		public static final int icon65dp=0x7f090053;

		public static final int inform_content_item_height=0x7f09004a;

		public static final int inform_padding=0x7f090047;

		public static final int inform_space=0x7f090048;

		public static final int inform_title_item_height=0x7f090049;

		public static final int margin124dp=0x7f090052;

		public static final int margin15dp=0x7f09004c;

		public static final int margin30dp=0x7f09004d;

		public static final int margin50dp=0x7f09004e;

		public static final int margin5dp=0x7f090051;

		public static final int margin60dp=0x7f09004f;

		public static final int message_items_margin_left=0x7f09003f;

		public static final int message_items_margin_top=0x7f090040;

		public static final int mmap_bottom_dialog_item_height=0x7f090041;

		public static final int padding15dp=0x7f09004b;

		public static final int personal_center_arrow_margin=0x7f090023;

		public static final int personal_center_icon_margin=0x7f090022;

		public static final int personal_center_item_height=0x7f09002b;

		public static final int personal_center_item_icon_margin=0x7f090024;

		public static final int personal_center_item_margin_top=0x7f090029;

		public static final int personal_center_item_textsize=0x7f090027;

		public static final int personal_center_item_textsize15sp=0x7f090028;

		public static final int personal_center_mmcode_textsize=0x7f090026;

		public static final int personal_center_name_item_height=0x7f09002a;

		public static final int personal_center_name_textsize=0x7f090025;

		public static final int personal_info_edit_textsize=0x7f09002f;

		public static final int personal_info_head_item_height=0x7f09002d;

		public static final int personal_info_hint_edit_textsize=0x7f09002e;

		public static final int personal_info_item_textsize=0x7f09002c;

		public static final int public_title_back_text_textsize=0x7f090008;

		public static final int public_title_text_textsize=0x7f090007;

		public static final int scenery_commentary_Img_divider=0x7f09003b;

		public static final int scenery_commentary_margin_left=0x7f09003a;

		public static final int scenery_commentary_margin_top=0x7f090039;

		public static final int share_margin_top=0x7f090046;

		public static final int share_padding=0x7f090045;

		public static final int space_height100dp=0x7f090050;

		public static final int textPT16=0x7f090015;

		public static final int textPT18=0x7f090016;

		public static final int textPT20=0x7f090017;

		public static final int textPT22=0x7f090018;

		public static final int textPT24=0x7f090019;

		public static final int textPT26=0x7f09001a;

		public static final int textPT28=0x7f09001b;

		public static final int textPT30=0x7f09001c;

		public static final int textPT32=0x7f09001d;

		public static final int textPT34=0x7f09001e;

		public static final int textPT36=0x7f09001f;

		public static final int textPT38=0x7f090020;

		public static final int textPT40=0x7f090021;

		public static final int textSP10=0x7f09000a;

		public static final int textSP11=0x7f09000b;

		public static final int textSP12=0x7f09000c;

		public static final int textSP13=0x7f09000d;

		public static final int textSP14=0x7f09000e;

		public static final int textSP15=0x7f09000f;

		public static final int textSP16=0x7f090010;

		public static final int textSP17=0x7f090011;

		public static final int textSP18=0x7f090012;

		public static final int textSP19=0x7f090013;

		public static final int textSP20=0x7f090014;

		public static final int titilebar_height=0x7f090005;

		public static final int umeng_socialize_pad_window_height=0x7f090001;

		public static final int umeng_socialize_pad_window_width=0x7f090002;

	}
	public static final class drawable {
		public static final int about_us_item_bg=0x7f020000;

		public static final int accost_bg=0x7f020001;

		public static final int accost_collect=0x7f020002;

		public static final int accost_collect_n=0x7f020003;

		public static final int accost_collect_p=0x7f020004;

		public static final int accost_grey_btn=0x7f020005;

		public static final int accost_locus=0x7f020006;

		public static final int accost_locus_n=0x7f020007;

		public static final int accost_locus_p=0x7f020008;

		public static final int accost_offline=0x7f020009;

		public static final int accost_offline_n=0x7f02000a;

		public static final int accost_offline_p=0x7f02000b;

		public static final int accost_photo=0x7f02000c;

		public static final int accost_photo_n=0x7f02000d;

		public static final int accost_photo_p=0x7f02000e;

		public static final int accost_red_btn=0x7f02000f;

		public static final int account_lay_bg=0x7f020010;

		public static final int account_lay_bg_select=0x7f020011;

		public static final int add_blacklist_btn=0x7f020012;

		public static final int add_blacklist_btn_bg=0x7f020013;

		public static final int add_blacklist_pressed_btn=0x7f020014;

		public static final int add_download_btn=0x7f020015;

		public static final int add_friend_btn=0x7f020016;

		public static final int add_friend_btn_bg=0x7f020017;

		public static final int add_friend_pressed_btn=0x7f020018;

		public static final int add_friends_btn=0x7f020019;

		public static final int add_friends_btn_bg=0x7f02001a;

		public static final int add_friends_pressed_btn=0x7f02001b;

		public static final int add_from_contacts=0x7f02001c;

		public static final int add_head=0x7f02001d;

		public static final int addioc=0x7f02001e;

		public static final int address=0x7f02001f;

		public static final int address_icon=0x7f020020;

		public static final int address_list=0x7f020021;

		public static final int alipay_icon=0x7f020022;

		public static final int alipay_pay=0x7f020023;

		public static final int all_pause_btn_bg=0x7f020024;

		public static final int all_pause_press_btn=0x7f020025;

		public static final int all_pause_unpress_btn=0x7f020026;

		public static final int arrow_up=0x7f020027;

		public static final int arrowhead_bottom=0x7f020028;

		public static final int arrowhead_expandble=0x7f020029;

		public static final int arrowhead_top=0x7f02002a;

		public static final int audio_guide=0x7f02002b;

		public static final int audio_guide_title=0x7f02002c;

		public static final int audio_pause=0x7f02002d;

		public static final int audio_pause_btn=0x7f02002e;

		public static final int audio_pause_press_btn=0x7f02002f;

		public static final int audio_pause_select=0x7f020030;

		public static final int audio_pause_unselect=0x7f020031;

		public static final int audio_play_btn=0x7f020032;

		public static final int audio_play_btn_bg=0x7f020033;

		public static final int audio_play_press_btn=0x7f020034;

		public static final int audio_start=0x7f020035;

		public static final int audio_start_select=0x7f020036;

		public static final int audio_start_unselect=0x7f020037;

		public static final int audiowave_1=0x7f020038;

		public static final int audiowave_10=0x7f020039;

		public static final int audiowave_2=0x7f02003a;

		public static final int audiowave_3=0x7f02003b;

		public static final int audiowave_4=0x7f02003c;

		public static final int audiowave_5=0x7f02003d;

		public static final int audiowave_6=0x7f02003e;

		public static final int audiowave_7=0x7f02003f;

		public static final int audiowave_8=0x7f020040;

		public static final int audiowave_9=0x7f020041;

		public static final int back=0x7f020042;

		public static final int back_against=0x7f020043;

		public static final int bg_click=0x7f020044;

		public static final int bg_discover_item=0x7f020045;

		public static final int bg_gray_solid_rectangle=0x7f020046;

		public static final int bg_home_map_function=0x7f020047;

		public static final int bg_red_solid_round=0x7f020048;

		public static final int bg_transparent=0x7f020049;

		public static final int bgd_relatly_line=0x7f02004a;

		public static final int blue_arrow_icon=0x7f02004b;

		public static final int bottom=0x7f02004c;

		public static final int bottom_black_arrow_icon=0x7f02004d;

		public static final int bt_add_pic=0x7f02004e;

		public static final int bt_bg1=0x7f02004f;

		public static final int bt_bg2=0x7f020050;

		public static final int bt_nobgd=0x7f020051;

		public static final int bt_queding=0x7f020052;

		public static final int bt_quxiao=0x7f020053;

		public static final int bt_shanchu=0x7f020054;

		public static final int btn_entry=0x7f020055;

		public static final int btn_inform_n=0x7f020056;

		public static final int btn_inform_p=0x7f020057;

		public static final int btn_pressed=0x7f020058;

		public static final int btn_share=0x7f020059;

		public static final int cache_loading=0x7f02005a;

		public static final int camera_btn=0x7f02005b;

		public static final int camera_btn_bg=0x7f02005c;

		public static final int camera_pressed_btn=0x7f02005d;

		public static final int card_holders=0x7f02005e;

		public static final int cate=0x7f02005f;

		public static final int center_dialog_bg=0x7f020060;

		public static final int chat_add=0x7f020061;

		public static final int chat_add_n=0x7f020062;

		public static final int chat_add_p=0x7f020063;

		public static final int chat_bottom_bg=0x7f020064;

		public static final int chat_camera=0x7f020065;

		public static final int chat_camera_n=0x7f020066;

		public static final int chat_camera_p=0x7f020067;

		public static final int chat_contact=0x7f020068;

		public static final int chat_contact_n=0x7f020069;

		public static final int chat_contact_p=0x7f02006a;

		public static final int chat_delete=0x7f02006b;

		public static final int chat_edittext=0x7f02006c;

		public static final int chat_expression=0x7f02006d;

		public static final int chat_expression_n=0x7f02006e;

		public static final int chat_expression_p=0x7f02006f;

		public static final int chat_left_arrow=0x7f020070;

		public static final int chat_left_bg=0x7f020071;

		public static final int chat_left_bg1=0x7f020072;

		public static final int chat_left_bg2=0x7f020073;

		public static final int chat_left_bg_n=0x7f020074;

		public static final int chat_left_bg_p=0x7f020075;

		public static final int chat_loading=0x7f020076;

		public static final int chat_location=0x7f020077;

		public static final int chat_location_bg=0x7f020078;

		public static final int chat_location_n=0x7f020079;

		public static final int chat_location_p=0x7f02007a;

		public static final int chat_photo=0x7f02007b;

		public static final int chat_photo_n=0x7f02007c;

		public static final int chat_photo_p=0x7f02007d;

		public static final int chat_right_arrow=0x7f02007e;

		public static final int chat_right_bg=0x7f02007f;

		public static final int chat_right_bg1=0x7f020080;

		public static final int chat_right_bg2=0x7f020081;

		public static final int chat_right_bg_n=0x7f020082;

		public static final int chat_right_bg_p=0x7f020083;

		public static final int chat_right_white=0x7f020084;

		public static final int chat_right_white_n=0x7f020085;

		public static final int chat_right_white_p=0x7f020086;

		public static final int chat_send=0x7f020087;

		public static final int chat_send_n=0x7f020088;

		public static final int chat_send_p=0x7f020089;

		public static final int chat_send_text=0x7f02008a;

		public static final int chat_sound=0x7f02008b;

		public static final int chat_user=0x7f02008c;

		public static final int chat_user_n=0x7f02008d;

		public static final int chat_user_p=0x7f02008e;

		public static final int chat_voice=0x7f02008f;

		public static final int chat_voice_n=0x7f020090;

		public static final int chat_voice_p=0x7f020091;

		public static final int circle_friends=0x7f020092;

		public static final int city_listitem=0x7f020093;

		public static final int classify_female_btn=0x7f020094;

		public static final int classify_female_btn_bg=0x7f020095;

		public static final int classify_female_press_btn=0x7f020096;

		public static final int classify_man_btn=0x7f020097;

		public static final int classify_man_btn_bg=0x7f020098;

		public static final int classify_man_press_btn=0x7f020099;

		public static final int classify_select=0x7f02009a;

		public static final int classify_selected_bg=0x7f02009b;

		public static final int classify_unselect_bg=0x7f02009c;

		public static final int clear=0x7f02009d;

		public static final int collect=0x7f02009e;

		public static final int comment=0x7f02009f;

		public static final int comment_bg=0x7f0200a0;

		public static final int comment_btn=0x7f0200a1;

		public static final int comment_btn_bg=0x7f0200a2;

		public static final int comment_ioc=0x7f0200a3;

		public static final int comment_select_bg=0x7f0200a4;

		public static final int comment_unselect_bg=0x7f0200a5;

		public static final int commentary=0x7f0200a6;

		public static final int commentary_btn=0x7f0200a7;

		public static final int commentary_btn_pause=0x7f0200a8;

		public static final int commentary_btn_play=0x7f0200a9;

		public static final int commentary_name_bg=0x7f0200aa;

		public static final int commentary_pause_n=0x7f0200ab;

		public static final int commentary_pause_p=0x7f0200ac;

		public static final int commentary_play_n=0x7f0200ad;

		public static final int commentary_play_p=0x7f0200ae;

		public static final int commentary_text_bg=0x7f0200af;

		public static final int contacts=0x7f0200b0;

		public static final int contacts_select_btn_bg=0x7f0200b1;

		public static final int current_city=0x7f0200b2;

		public static final int current_point=0x7f0200b3;

		public static final int cutoff=0x7f0200b4;

		public static final int dailog_register_bn=0x7f0200b5;

		public static final int default_img=0x7f0200b6;

		public static final int delete_pic_btn=0x7f0200b7;

		public static final int delete_pic_btn_bg=0x7f0200b8;

		public static final int delete_pic_pressed_btn=0x7f0200b9;

		public static final int detail_icon=0x7f0200ba;

		public static final int detail_icon_n=0x7f0200bb;

		public static final int detail_icon_p=0x7f0200bc;

		public static final int detail_round_btn=0x7f0200bd;

		public static final int detail_tabs_bt=0x7f0200be;

		public static final int dialog_bg_click=0x7f0200bf;

		public static final int dialog_bg_normal=0x7f0200c0;

		public static final int dialog_bnt_left=0x7f0200c1;

		public static final int dialog_bnt_right=0x7f0200c2;

		public static final int dialog_bottom=0x7f0200c3;

		public static final int dialog_button_colorlist=0x7f0200c4;

		public static final int dialog_button_submit=0x7f0200c5;

		public static final int dialog_chat_bottom=0x7f0200c6;

		public static final int dialog_chat_bottom_n=0x7f0200c7;

		public static final int dialog_chat_bottom_p=0x7f0200c8;

		public static final int dialog_chat_center=0x7f0200c9;

		public static final int dialog_chat_top=0x7f0200ca;

		public static final int dialog_chat_top_n=0x7f0200cb;

		public static final int dialog_chat_top_p=0x7f0200cc;

		public static final int dialog_cut_line=0x7f0200cd;

		public static final int dialog_left_bnt_select=0x7f0200ce;

	}
}
