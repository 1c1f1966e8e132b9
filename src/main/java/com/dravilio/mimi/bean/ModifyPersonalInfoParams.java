/*
 * A plain holder of string fields for a profile edit, with only getters and setters. Every value,
 * birthday and ids included, is text, and no format is checked.
 */
package com.dravilio.mimi.bean;

/**
 * 修改个人资料的参数，为空的字段不上传；pic、bgPic为本地图片路径
 */
public class ModifyPersonalInfoParams {

	private String nickname;
	/**
	 * pic and bgPic are separate paths; nothing here ties one to the other.
	 */
	private String pic;
	private String trip_friends_code;
	private String sex;
	private String city_id;
	private String signature;
	private String skill_id;
	private String bgPic;
	/**
	 * Stored next to bgPic; nothing in this class stops both from being set at once.
	 */
	private String bgsysPicId;
	private String birthday;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTrip_friends_code() {
		return trip_friends_code;
	}

	public void setTrip_friends_code(String trip_friends_code) {
		this.trip_friends_code = trip_friends_code;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(String skill_id) {
		this.skill_id = skill_id;
	}

	public String getBgPic() {
		return bgPic;
	}

	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
	}

	public String getBgsysPicId() {
		return bgsysPicId;
	}

	public void setBgsysPicId(String bgsysPicId) {
		this.bgsysPicId = bgsysPicId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
