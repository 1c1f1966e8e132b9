package com.dravilio.mimi.db.model.chat;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;

@Table(name = "chat_set_list")
public class ChatSetList {
	@Id(column = "id")
	private int id;
	/** -1-通知列表外部id  */
	private String other_id = "";
	/** -1-通知列表外部id  */
	private String group_id = "";
	/**
	 * Background image for the chat screen. Its suffix is kept in a separate field.
	 */
	private String backgroung_pic = "";
	private String backgroung_pic_suffix = "";
	private String add_time = "";
	private String user_id = "";
	/** 是否有声音 0-有，1-无 */
	private String is_have_voice = "";
	/** voice_url 声音地址 */
	private String voice_url = "";
	/** 收到消息是否显示对方姓名 0-显示，1-不显示 */
	private String is_show_name = "";
	/** 是否开启震动，0-开启，1-关闭 */
	private String is_open_vibration = "";
	/**
	 * Ten reserved text columns. Their setters store "" in place of null.
	 */
	private String data1 = "";
	private String data2 = "";
	private String data3 = "";
	private String data4 = "";
	private String data5 = "";
	private String data6 = "";
	private String data7 = "";
	private String data8 = "";
	private String data9 = "";
	private String data10 = "";
	/**
	 * 获取id
	 * @return id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 设置id
	 * @param id id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 对方id 
	 * @return
	 */
	public String getOther_id() {
		return other_id;
	}

	/**
	 * 对方id
	 * @param other_id 对方id
	 */
	public void setOther_id(String other_id) {
		this.other_id = other_id == null ? "" : other_id;
	}
	
	/**
	 * 群组id 
	 * @return
	 */
	public String getGroup_id() {
		return group_id;
	}

	/**
	 * 群组id 
	 * @param group_id 群组id 
	 */
	public void setGroup_id(String group_id) {
		this.group_id = group_id == null ? "" : group_id;
	}
	
	/**
	 * 背景图片
	 * @return 背景图片
	 */
	public String getBackgroung_pic() {
		return backgroung_pic;
	}
	
	/**
	 * 背景图片
	 * @param backgroung_pic 背景图片
	 */
	public void setBackgroung_pic(String backgroung_pic) {
		this.backgroung_pic = backgroung_pic == null ? "" : backgroung_pic;
	}
	
	/**
	 * 背景图片的后缀
	 * @return 背景图片的后缀
	 */
	public String getBackgroung_pic_suffix() {
		return backgroung_pic_suffix;
	}
	
	/**
	 * 背景图片的后缀
	 * @param backgroung_pic_suffix 背景图片的后缀
	 */
	public void setBackgroung_pic_suffix(String backgroung_pic_suffix) {
		this.backgroung_pic_suffix = backgroung_pic_suffix == null ? "" : backgroung_pic_suffix;
	}
	
	/**
	 * 添加时间
	 * @return 添加时间
	 */
	public String getAdd_time() {
		return add_time;
	}

	/**
	 * 添加时间
	 * @param add_time 添加时间 
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time == null ? "" : add_time;
	}
	
	/**
	 * 用户id
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * 用户id
	 * @param user_id 用户id
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id == null ? "" : user_id;
	}
	
	/**
	 * 是否有声音 0-有，1-无
	 * @return 是否有声音
	 */
	public String getIs_have_voice() {
		return is_have_voice;
	}
	
	/**
	 * 是否有声音 0-有，1-无
	 * @param is_have_voice 是否有声音
	 */
	public void setIs_have_voice(String is_have_voice) {
		this.is_have_voice = is_have_voice == null ? "" : is_have_voice;
	}
	
	/**
	 * 声音地址
	 * @return 声音地址
	 */
	public String getVoice_url() {
		return voice_url;
	}
	
	/**
	 * 声音地址
	 * @param voice_url 声音地址
	 */
	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url == null ? "" : voice_url;
	}
	
	/**
	 * 收到消息是否显示对方姓名 0-显示，1-不显示
	 * @return 收到消息是否显示对方姓名
	 */
	public String getIs_show_name() {
		return is_show_name;
	}
	
	/**
	 * 收到消息是否显示对方姓名 0-显示，1-不显示
	 * @param is_show_name 收到消息是否显示对方姓名
	 */
	public void setIs_show_name(String is_show_name) {
		this.is_show_name = is_show_name == null ? "" : is_show_name;
	}
	
	/**
	 * 是否开启震动，0-开启，1-关闭
	 * @return 是否开启震动
	 */
	public String getIs_open_vibration() {
		return is_open_vibration;
	}
	
	/**
	 * 是否开启震动，0-开启，1-关闭
	 * @param is_open_vibration 是否开启震动
	 */
	public void setIs_open_vibration(String is_open_vibration) {
		this.is_open_vibration = is_open_vibration == null ? "" : is_open_vibration;
	}
	
	/**
	 * 保留字段
	 * @return
	 */
	public String getData1() {
		return data1;
	}

	/**
	 *  保留字段
	 * @param data1
	 */
	public void setData1(String data1) {
		this.data1 = data1 == null ? "" : data1;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData2() {
		return data2;
	}

	/**
	 *  保留字段
	 * @param data2
	 */
	public void setData2(String data2) {
		this.data2 = data2 == null ? "" : data2;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData3() {
		return data3;
	}

	/**
	 *  保留字段
	 * @param data3
	 */
	public void setData3(String data3) {
		this.data3 = data3 == null ? "" : data3;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData4() {
		return data4;
	}

	/**
	 *  保留字段
	 * @param data4
	 */
	public void setData4(String data4) {
		this.data4 = data4 == null ? "" : data4;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData5() {
		return data5;
	}

	/**
	 *  保留字段
	 * @param data5
	 */
	public void setData5(String data5) {
		this.data5 = data5 == null ? "" : data5;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData6() {
		return data6;
	}

	/**
	 *  保留字段
	 * @param data6
	 */
	public void setData6(String data6) {
		this.data6 = data6 == null ? "" : data6;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData7() {
		return data7;
	}

	/**
	 *  保留字段 
	 * @param data7
	 */
	public void setData7(String data7) {
		this.data7 = data7 == null ? "" : data7;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData8() {
		return data8;
	}

	/**
	 *  保留字段
	 * @param data8
	 */
	public void setData8(String data8) {
		this.data8 = data8 == null ? "" : data8;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData9() {
		return data9;
	}

	/**
	 *  保留字段
	 * @param data9
	 */
	public void setData9(String data9) {
		this.data9 = data9 == null ? "" : data9;
	}

	/**
	 *  保留字段
	 * @return
	 */
	public String getData10() {
		return data10;
	}

	/**
	 *  保留字段
	 * @param data10
	 */
	public void setData10(String data10) {
		this.data10 = data10 == null ? "" : data10;
	}
}
