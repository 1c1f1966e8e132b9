/*
 * Holds one phone contact for a contact check: a name and number, a pinyin form of the name worked
 * out whenever the name is set, and fields for registration, friendship and profile. The
 * two-argument constructor gives every other field a "0" or empty-string value. The no-argument
 * constructor leaves all fields null. toString yields the pinyin form, or "0" when none is set.
 */
package com.dravilio.mimi.bean.json;

import com.dravilio.mimi.util.ChineseToEnglishUtil;

public class CheckContactsItemJS {

	private String friend_name;//string 是 朋友姓名
	private String friend_name_pinyin;//string 是 姓名中文转拼音结果
	private String phone;//string 是 电话
	private String is_reg;//string 是 是否注册用户，1是，0否
	private String user_id;//  string 是 用户ID
	private String is_friend;// string 是 是否是好友，1是，0否
	private String friend_code;//string 否 查询
	private String sex;//string 否 查询
	private String age;//string 否 查询
	private String rank_name;//string 否 查询
	private String user_head;//string 否 查询
	private String user_head_suffix;//string 否 查询

	/**
	 * Calls setFriend_name rather than assigning the field, so friend_name_pinyin is computed here
	 * too. The remaining fields start as "0" or empty strings, never null, so callers can read
	 * them without null checks.
	 */
	public CheckContactsItemJS(String name, String number) {
		setFriend_name(name);
		setPhone(number);
		is_reg = "0";
		user_id = "";
		is_friend = "0";
		friend_code="";
		sex="";
		age = "";
		rank_name="";
		user_head="";
		user_head_suffix = "";
		
	}

	public CheckContactsItemJS() {
		super();
	}
	
	

	public String getFriend_name_pinyin() {
		return friend_name_pinyin;
	}

	/**
	 * Replaces the pinyin without touching friend_name. The next setFriend_name call overwrites it
	 * again.
	 */
	public void setFriend_name_pinyin(String friend_name_pinyin) {
		this.friend_name_pinyin = friend_name_pinyin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIs_reg() {
		return is_reg;
	}

	public void setIs_reg(String is_reg) {
		this.is_reg = is_reg;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getFriend_name() {
		return friend_name;
	}

	/**
	 * Every name change also recomputes friend_name_pinyin from the new name through
	 * ChineseToEnglishUtil.getPingYin. The two fields stay paired as long as setFriend_name_pinyin
	 * is not called afterwards.
	 */
	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
		setFriend_name_pinyin(ChineseToEnglishUtil.getPingYin(friend_name));
	}

	public String getFriend_code() {
		return friend_code;
	}

	public void setFriend_code(String friend_code) {
		this.friend_code = friend_code;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getUser_head() {
		return user_head;
	}

	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}

	

	public String getUser_head_suffix() {
		return user_head_suffix;
	}

	public void setUser_head_suffix(String user_head_suffix) {
		this.user_head_suffix = user_head_suffix;
	}


	/**
	 * Falls back to "0" only when the pinyin is null, as after the no-argument constructor. An
	 * empty pinyin is returned as it is.
	 */
	@Override
	public String toString() {
		if (friend_name_pinyin == null ) {
			return "0";
		}
		
		return friend_name_pinyin;
	}

}
