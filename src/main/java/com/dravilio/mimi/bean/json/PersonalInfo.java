/*
 * Holds a user's profile as thirty string fields and moves it across Android components as a
 * Parcelable. The fields cover personal details, business details for merchant accounts, rank and
 * experience, and city. The Parcel constructor and writeToParcel treat these fields as one flat
 * sequence of strings that both sides must walk in the same order, and CREATOR ties that
 * constructor to the framework. Each accessor stores or returns its value unchanged.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInfo implements Parcelable {
	/**
	 * A fixed name string returned by the static getClassname; it is not written to the parcel.
	 */
	public final static String CLASSNAME = "PersonalInfo";
	/**
	 * The avatar URL and its suffix are stored separately, and nothing in this class combines
	 * them; the same holds for the background, logo and licence pairs.
	 */
	private String user_head;// 头像URL
	private String user_head_suffix;// 头像后缀
	private String nick_name;// 昵称
	private String trip_friends_code;// 同行码
	private String square_bg;// 计分牌背景
	private String square_bg_suffix;// 计分牌背景后缀
	private String sex;// 性别
	/**
	 * Age, credit and the experience values are strings, so any numeric use needs parsing first.
	 * For example, comparing user_exp with max_exp as text puts "9" after "10".
	 */
	private String age;// 年龄
	private String credit;// 好评度
	private String invitation_code;// 邀请码
	private String signature;// 个性签名
	private String skill;// 特长
	/**
	 * Kept as text rather than a boolean, so callers compare its content.
	 */
	private String is_business;// 是否是商家
	private String business_status;// 商家状态
	private String logo;// 商家LoGo
	private String logo_suffix;// 商家Logo后缀
	private String business_type;// 商家类型
	private String business_name;// 商家名称
	private String business_address;// 商家地址
	private String attractions;// 商家周边景区
	private String detail;// 商家说明
	private String business_phone;// 商家电话
	private String business_license;// 营业执照
	private String business_license_suffix;// 营业执照后缀
	/**
	 * A single string, not a list; any splitting into separate pictures happens outside this
	 * class.
	 */
	private String pics;// 商家相册
	private String rank_name;//段位名称
	private String max_exp;//下一个段位经验
	private String user_exp;//用户经验
	private String city_id;//城市id
	private String city_name;//城市名字

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public PersonalInfo() {
	}

	public static String getClassname() {
		return CLASSNAME;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUser_head() {
		return user_head;
	}
	public String getMax_exp() {
		return max_exp;
	}

	public void setMax_exp(String max_exp) {
		this.max_exp = max_exp;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}
	
	public String getUser_exp() {
		return user_exp;
	}

	public void setUser_exp(String user_exp) {
		this.user_exp = user_exp;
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

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTrip_friends_code() {
		return trip_friends_code;
	}

	public void setTrip_friends_code(String trip_friends_code) {
		this.trip_friends_code = trip_friends_code;
	}

	public String getSquare_bg() {
		return square_bg;
	}

	public void setSquare_bg(String square_bg) {
		this.square_bg = square_bg;
	}

	public String getSquare_bg_suffix() {
		return square_bg_suffix;
	}

	public void setSquare_bg_suffix(String square_bg_suffix) {
		this.square_bg_suffix = square_bg_suffix;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getIs_business() {
		return is_business;
	}

	public void setIs_business(String is_business) {
		this.is_business = is_business;
	}

	public String getBusiness_status() {
		return business_status;
	}

	public void setBusiness_status(String business_status) {
		this.business_status = business_status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo_suffix() {
		return logo_suffix;
	}

	public void setLogo_suffix(String logo_suffix) {
		this.logo_suffix = logo_suffix;
	}

	public String getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_address() {
		return business_address;
	}

	public void setBusiness_address(String business_address) {
		this.business_address = business_address;
	}

	public String getAttractions() {
		return attractions;
	}

	public void setAttractions(String attractions) {
		this.attractions = attractions;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getBusiness_phone() {
		return business_phone;
	}

	public void setBusiness_phone(String business_phone) {
		this.business_phone = business_phone;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	public String getBusiness_license_suffix() {
		return business_license_suffix;
	}

	public void setBusiness_license_suffix(String business_license_suffix) {
		this.business_license_suffix = business_license_suffix;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * Each readString takes the next string in the parcel, so this list is a positional contract
	 * with writeToParcel. Here max_exp is read before rank_name, matching the write side even
	 * though the fields are declared the other way round. A new field must be inserted at the same
	 * position in both methods, or every value after it shifts.
	 */
	public PersonalInfo(Parcel source) {
		user_head = source.readString();
		user_head_suffix = source.readString();
		nick_name = source.readString();
		trip_friends_code = source.readString();
		square_bg = source.readString();
		square_bg_suffix = source.readString();
		sex = source.readString();
		age = source.readString();
		credit = source.readString();
		invitation_code = source.readString();
		signature = source.readString();
		skill = source.readString();
		is_business = source.readString();
		business_status = source.readString();
		logo = source.readString();
		logo_suffix = source.readString();
		business_type = source.readString();
		business_name = source.readString();
		business_address = source.readString();
		attractions = source.readString();
		detail = source.readString();
		business_phone = source.readString();
		business_license = source.readString();
		business_license_suffix = source.readString();
		pics = source.readString();
		max_exp = source.readString();
		rank_name = source.readString();
		user_exp = source.readString();
		city_id = source.readString();
		city_name = source.readString();		
		
	}

	@Override
	public int describeContents() {
		// Zero means the contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(user_head);
		dest.writeString(user_head_suffix);
		dest.writeString(nick_name);
		dest.writeString(trip_friends_code);
		dest.writeString(square_bg);
		dest.writeString(square_bg_suffix);
		dest.writeString(sex);
		dest.writeString(age);
		dest.writeString(credit);
		dest.writeString(invitation_code);
		dest.writeString(signature);
		dest.writeString(skill);
		dest.writeString(is_business);
		dest.writeString(business_status);
		dest.writeString(logo);
		dest.writeString(logo_suffix);
		dest.writeString(business_type);
		dest.writeString(business_name);
		dest.writeString(business_address);
		dest.writeString(attractions);
		dest.writeString(detail);
		dest.writeString(business_phone);
		dest.writeString(business_license);
		dest.writeString(business_license_suffix);
		dest.writeString(pics);
		dest.writeString(max_exp);
		dest.writeString(rank_name);
		dest.writeString(user_exp);
		dest.writeString(city_id);
		dest.writeString(city_name);
	}

	/**
	 * The framework uses this to rebuild instances from a parcel; newArray lets it allocate typed
	 * PersonalInfo arrays.
	 */
	public static final Parcelable.Creator<PersonalInfo> CREATOR = new Parcelable.Creator<PersonalInfo>() {
		@Override
		public PersonalInfo createFromParcel(Parcel source) {
			return new PersonalInfo(source);
		}

		@Override
		public PersonalInfo[] newArray(int size) {
			return new PersonalInfo[size];
		}
	};
}
