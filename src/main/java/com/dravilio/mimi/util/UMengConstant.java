/*
 * Defines string keys for button taps and screen actions, as its comments describe, grouped by
 * section: launch, login, home, discover, map, search, chat, contacts, registration, about,
 * sharing and scenic spots. The class holds no methods or state. Each field is a public static
 * final String whose value is the same text as its field name, with hand_map_pay_zfb as the only
 * exception. These are constant expressions, so the Java compiler copies their values into calling
 * classes, and a changed value takes effect there only after those classes are recompiled.
 */
package com.dravilio.mimi.util;

public class UMengConstant {
	//= ##############启动主页################
	//启动页
	public static final String open_lvji = "open_lvji";
	//注册
	public static final String login_weixin = "login_weixin";//微信登录按钮
	/**
	 * One key for each sign-in route; the plain login and register keys further down belong to the
	 * buttons rather than to a route.
	 */
	public static final String login_qq = "login_qq";
	public static final String login_weibo = "login_weibo";
	public static final String login_account = "login_account";
	public static final String login = "login";       //点击登录按钮
	public static final String register = "register"; //点击注册按钮
	//环顾四周
	public static final String look_around = "look_around";
	//点击右上角加号：
	public static final String home_add_add_friend = "home_add_add_friend";//添加好友
	/**
	 * Keys for the entries under the home screen's plus menu; scan, album and take photo are
	 * grouped separately below.
	 */
	public static final String home_add_send_req = "home_add_send_req";//发起寻友请求
	//最顶部
	public static final String home_add = "home_add";
	public static final String home_add_suggest = "home_add_suggest";// 帮助与反馈
	/**
	 * Although it sits among the home keys, this key belongs to the plus button on the discover
	 * screen, as its comment says.
	 */
	public static final String publish_photo = "publish_photo";//点击滤镜右上角+号，发表动态
	// 点击右上角的
	public static final String home_add_scan = "home_add_scan";//扫一扫
	public static final String home_add_album = "home_add_album";
	public static final String home_add_take_photo = "home_add_take_photo";

	//= ##############滤镜################
	public static final String discover_my_info = "discover_my_info";//贴纸中部的头像--》 跳转到个人详细资料
	/**
	 * Discover panel entries; the two lv_circle_friend keys that follow are actions inside the
	 * friend circle opened from here.
	 */
	public static final String discover_lv_friend_circle = "discover_lv_friend_circle";//录记友圈
	//面板中
	public static final String lv_circle_friend_click_like = "lv_circle_friend_click_like";//点赞
	public static final String lv_circle_friend_comment_public = "lv_circle_friend_comment_public";//评论
	
	public static final String discover_my_locus = "discover_my_locus";//录记足迹
	public static final String discover_my_collect = "discover_my_collect";//我的收藏
	public static final String discover_offline_package = "discover_offline_package";//离线包，待定
	public static final String discover_my_album = "discover_my_album";//我的相册
	
	/**
	 * Square panel entry; the square_ keys below are actions taken inside it, parallel to the
	 * friend circle's like and comment keys.
	 */
	public static final String discover_square = "discover_square";//广场
	// 广场面板中：
	public static final String square_change_city = "square_change_city";
	public static final String square_click_like = "square_click_like";
	public static final String square_comment_public = "square_comment_public";
	
	public static final String discover_letter = "discover_letter";//圈子

	//＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃地图、手绘＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃==
	public static final String hand_map_public_mood = "hand_map_public_mood";
	/**
	 * Auto guide uses two separate keys instead of one key with a value, so the on or off state is
	 * carried by which key is used.
	 */
	public static final String hand_map_auto_guide_on = "hand_map_auto_guide_on";
	public static final String hand_map_auto_guide_off = "hand_map_auto_guide_off";
	public static final String hand_map_small_scenic_look_detail = "hand_map_small_scenic_look_detail";//点击小景点，查看详情
	//<li>今天去哪儿: 点击 hand_map_small_scenic_voice_play
	//点击事件监听  for hand_map_take_photo_btn
	public final static String hand_map_small_scenic_voice_play = "hand_map_small_scenic_voice_play";//语音讲解
	public final static String hand_map_take_photo_btn = "hand_map_take_photo_btn";
	
	//点击 手掌管家：right_btn
	public final static String hand_map_recommend_rout = "hand_map_recommend_rout"; //推荐
	public final static String hand_map_recommend_rout_change = "hand_map_recommend_rout_change";//换一条
	
	//点击：声优选择、激活按钮等
	public final static String hand_map_voice_select = "hand_map_voice_select";//声优选择
	public final static String hand_map_activate = "hand_map_activate";//激活
	/**
	 * Its value is the only one in this class that does not match its field name, so code must
	 * refer to the constant rather than build the string from the field name.
	 */
	public final static String hand_map_pay_zfb = "hand_map_pay_支付宝";//支付
	public final static String hand_map_pay_weixin = "hand_map_pay_weixin";//微信支付
	
	//= ##############搜索##############==
	//获取联系人：for trip_friend_in_contact
	//扫一扫：for trip_friend_in_two_dimension_code 
	//点击周边好友：for trip_friend_in_near  动作：展开面板
	//搜索：for trip_friend_in_search  动作：展开面板、连同自动输入
	//聊天页面：
	public final static String trip_friend_in_contact = "trip_friend_in_contact";
	/**
	 * Ways to find trip friends: contacts, code scan, nearby, search and map; the comment above
	 * the block lists the panel each one opens.
	 */
	public final static String trip_friend_in_two_dimension_code = "trip_friend_in_two_dimension_code";
	public final static String trip_friend_in_near = "trip_friend_in_near";
	public final static String trip_friend_in_search = "trip_friend_in_search";
	public final static String trip_friend_in_map = "trip_friend_in_map";
	
	//= ############## 聊天页面##############==
	public final static String trip_friend_in_chat_info = "trip_friend_in_chat_info";//聊天的详情，右上角
	//获取位置，: for chat_send_position
	//发送录记，for chat_send_voice
	//发送图片，for chat_send_pic
	//剪声:for chat_send_contact
	//发送表情：for chat_send_menglu
	//发送文字：for chat_send_text
	//改变电话号码按钮：for chat_telephone_change_btn
	public final static String chat_send_voice = "chat_send_voice";
	/**
	 * Chat send actions; they are declared in a different order from the comment list above, which
	 * has no effect on their values.
	 */
	public final static String chat_send_contact = "chat_send_contact";
	public final static String chat_send_pic = "chat_send_pic";
	public final static String chat_send_menglu = "chat_send_menglu";
	public final static String chat_send_position = "chat_send_position";
	public final static String chat_send_text = "chat_send_text";
	public final static String chat_telephone_change_btn = "chat_telephone_change_btn";
	//= ##############通讯录、联系人##############==
	//点击后面的：200密搜 为：trip_friend_in_map
	//点击：贴纸上面的好友头像、点击贴纸 ：为trip_friend_in_contact
	//点击通讯录：for contact_btn
	//加号添加好友：for contact_list_add_btn
	public final static String contact_btn = "contact_btn";
	/**
	 * Contact list buttons; the contact list and the friend avatar on the sticker share the
	 * trip_friend_in_contact key, as the section comment notes.
	 */
	public final static String contact_list_add_btn = "contact_list_add_btn";
	//通讯录里面，添加好友：trip_friend_add_to_contact 
	//验证消息：trip_friend_add_to_contact_send
	public final static String trip_friend_add_to_contact_send = "trip_friend_add_to_contact_send";
	/**
	 * Adding a friend from the contact list and sending its verification message are separate
	 * keys, declared here in reverse order.
	 */
	public final static String trip_friend_add_to_contact = "trip_friend_add_to_contact";
	//= ##############登录注册##############==
	//注册(下一步) for register_lvji（注册） --->register_into_lvji （加入录记）
	public final static String register_lvji = "register_lvji";
	/**
	 * Registration runs from register_lvji, the next-step button, to register_into_lvji;
	 * register_submit and register_head are separate keys in the same flow.
	 */
	public final static String register_into_lvji = "register_into_lvji";//提交注册
	public final static String register_submit = "register_submit";
	public final static String register_head = "register_head";//改变头像

	//＝＝＝关于录记：about_us
	public final static String about_us_weibo = "about_us_weibo";//官方微博
	/**
	 * About page entries, followed by the help page and the suggestion submit key, which the
	 * comment ties to both feedback and help.
	 */
	public final static String about_us_often_question = "about_us_often_question";//常见问题
	public final static String help_lvji = "help_lvji";//帮助录记
	public final static String suggest_submit = "suggest_submit";//提交意见，提交帮助。
	
	//～～～～～～～～～～～～～～～～～分享～～～～～～～～～～～～～～～～～～～～～～～～
	public final static String share_sina = "share_sina";
	/**
	 * One key for each share destination, so the target is recorded by which key is used.
	 */
	public final static String share_weixin_circle = "share_weixin_circle";
	public final static String share_weixin_friend = "share_weixin_friend";
	public final static String share_qq_space= "share_qq_space";
	public final static String share_qq_friend= "share_qq_friend";
	
	//◙◙◙◙◙◙◙◙◙◙◙◙◙◙◙◙◙景点
	//景点列表城市
	public final static String scenic_city_list_btn = "scenic_city_list_btn";
	//景点列表里面的项
//	scenic_in_collect，for 收藏按钮
//	scenic_in_city_list, for列表切换按钮
//	scenic_in_map,for 地图切换按钮
//	scenic_in_filter,for 景区筛选
//	scenic_in_search,for 搜索
	public final static String scenic_in_collect = "scenic_in_collect";
	/**
	 * Scenic list controls: the collect button, the switches between city list and map, the filter
	 * and the search.
	 */
	public final static String scenic_in_city_list = "scenic_in_city_list";
	public final static String scenic_in_map = "scenic_in_map";
	public final static String scenic_in_filter = "scenic_in_filter";
	public final static String scenic_in_search = "scenic_in_search";
	//！！！！！！！！！！！！！
//	list_point_play_more 更多： 如果进行播放，则讲解录记和伴游录记 播放条变为关闭按钮， 点击以后重置播放器到另外界面。
//	list_point_play_play  播放按钮，每个景点一个
//	scenic_detail_ride_item ,乘车路线
//	scenic_detail_detail_item 详情
//	scenic_detail_pics_item图片项目，for 任意位置
//	scenic_detail_recommend_item，推荐景点，for 每一个项
//	scenic_detail_comment_item，点击某一个评论项，进行详细评论，（可以做赞扬等操作）for某一项
//	scenic_detail_public_comment ，发表评论
//	scenic_detail_auto_play展开面板，伴游设置，有选择
//	scenic_detail_summarize展开面板，此景点文化简介
//	scenic_detail_phone 拨打电话，for电话按钮
//	scenic_detail_address导航，for 地址模块
	public final static String scenic_detail_download = "scenic_detail_download";
	/**
	 * Scenic detail actions; the comment block above describes each one and where it applies, for
	 * example per item or per button.
	 */
	public final static String scenic_detail_list_point_play = "scenic_detail_list_point_play";
	/**
	 * These two keys lack the scenic_detail_ prefix of their neighbours, so a search by that
	 * prefix will not find them.
	 */
	public final static String list_point_play_more = "list_point_play_more";
	public final static String list_point_play_play = "list_point_play_play";
	public final static String scenic_detail_ride_item = "scenic_detail_ride_item";
	public final static String scenic_detail_detail_item = "scenic_detail_detail_item";
	public final static String scenic_detail_pics_item = "scenic_detail_pics_item";
	public final static String scenic_detail_recommend_item = "scenic_detail_recommend_item";
	public final static String scenic_detail_comment_item = "scenic_detail_comment_item";
	public final static String scenic_detail_public_comment = "scenic_detail_public_comment";
	public final static String scenic_detail_auto_play = "scenic_detail_auto_play";
	public final static String scenic_detail_summarize = "scenic_detail_summarize";
	public final static String scenic_detail_phone = "scenic_detail_phone";
	public final static String scenic_detail_address = "scenic_detail_address";
	//更多，切换到
	public final static String scenic_detail_more_btn = "scenic_detail_more_btn";
	//景区详情里：收藏、录记
	public final static String scenic_detail_lvji_btn = "scenic_detail_lvji_btn";
	/**
	 * Collect on the scenic detail page is a separate key from scenic_in_collect on the list page.
	 */
	public final static String scenic_detail_collect = "scenic_detail_collect";
}
