/*
 * Describes one friend with these parts: ID, name and an optional remark, avatar path and suffix,
 * traveller number, mobile, and ten per-friend flags, all strings. getUser_name prefers the remark
 * over the stored name. For Parcelable support, writeToParcel and the Parcel constructor pass all
 * 17 fields in one fixed order. A field added to the class must go into both methods at the same
 * position.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendsItemJS implements Parcelable {
	private String user_id;// string 是 朋友ID
	private String user_name;// string 是 朋友名称
	private String head_portrait;// string 是 朋友头像
	private String friend_remark;// string 是 朋友备注 如果没有显示 朋友名称
	private String head_portrait_suffix;
	/**
	 * These flags are held as strings, not booleans. Nothing here checks their values, so callers
	 * must compare them as strings.
	 */
	private String black_flag;//"拉黑动作（='0'时不记此人动态，否则=‘1’正常）",
	private String sm_flag;//"消息推送（=‘0’时不推送，否则=‘1’正常）",
	private String spt_flag;//"游记推送（=‘0’时不记此人游记，否则=‘1’正常）",
	private String pt_flag;//"照片推送（=‘0’时不记此人照片，否则=‘1’正常）",
	private String st_flag;//"语音推送（=‘0’时不记此人游语音，否则=‘1’正常）",
	private String sls_flag;//"轨迹推送（=‘0’时不记此人游轨迹，否则=‘1’正常）",
	private String sc_flag;//"消费推送（=‘0’时不记此人游消费，否则=‘1’正常）",
	private String sscore_flag;//"积分推送（=‘0’时不记此人游积分，否则=‘1’正常）",
	private String ssign_flag;//"签名推送（=‘0’时不记此人游签名，否则=‘1’正常）",
	private String slocat_flag;//"景点获得推送（=‘0’时不记此人景点获得，否则=‘1’正常）",
	private String traveller_sn;
	private String mobile;
	
	
	
	
	
	public String getTraveller_sn() {
		return traveller_sn;
	}

	public void setTraveller_sn(String traveller_sn) {
		this.traveller_sn = traveller_sn;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the remark when it is non-null and non-empty, otherwise the stored user_name. For
	 * example, remark "" with user_name "x" gives "x", and remark "y" gives "y". getFriend_remark
	 * still returns the raw remark.
	 */
	public String getUser_name() {
		if (friend_remark != null && !friend_remark.isEmpty()) {
			return friend_remark;
		}
		
		return user_name;
	}

	/**
	 * Stores only the raw name; getUser_name may still return the remark instead.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public String getFriend_remark() {
		return friend_remark;
	}

	public void setFriend_remark(String friend_remark) {
		this.friend_remark = friend_remark;
	}

	public String getHead_portrait_suffix() {
		return head_portrait_suffix;
	}

	public void setHead_portrait_suffix(String head_portrait_suffix) {
		this.head_portrait_suffix = head_portrait_suffix;
	}

	public String getBlack_flag() {
		return black_flag;
	}

	public void setBlack_flag(String black_flag) {
		this.black_flag = black_flag;
	}

	public String getSm_flag() {
		return sm_flag;
	}

	public void setSm_flag(String sm_flag) {
		this.sm_flag = sm_flag;
	}

	public String getSpt_flag() {
		return spt_flag;
	}

	public void setSpt_flag(String spt_flag) {
		this.spt_flag = spt_flag;
	}

	public String getPt_flag() {
		return pt_flag;
	}

	public void setPt_flag(String pt_flag) {
		this.pt_flag = pt_flag;
	}

	public String getSt_flag() {
		return st_flag;
	}

	public void setSt_flag(String st_flag) {
		this.st_flag = st_flag;
	}

	public String getSls_flag() {
		return sls_flag;
	}

	public void setSls_flag(String sls_flag) {
		this.sls_flag = sls_flag;
	}

	public String getSc_flag() {
		return sc_flag;
	}

	public void setSc_flag(String sc_flag) {
		this.sc_flag = sc_flag;
	}

	public String getSscore_flag() {
		return sscore_flag;
	}

	public void setSscore_flag(String sscore_flag) {
		this.sscore_flag = sscore_flag;
	}

	public String getSsign_flag() {
		return ssign_flag;
	}

	public void setSsign_flag(String ssign_flag) {
		this.ssign_flag = ssign_flag;
	}

	public String getSlocat_flag() {
		return slocat_flag;
	}

	public void setSlocat_flag(String slocat_flag) {
		this.slocat_flag = slocat_flag;
	}

	public FriendsItemJS() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: ID, name, remark, head portrait and suffix,
	 * the ten flags, then traveller_sn and mobile. friend_remark comes before head_portrait here,
	 * unlike the order the fields are declared in.
	 */
	public FriendsItemJS(Parcel source) {
		this.user_id = source.readString();
		this.user_name = source.readString();
		this.friend_remark = source.readString();
		this.head_portrait = source.readString();
		this.head_portrait_suffix = source.readString();
		
		this.black_flag = source.readString();
		this.sm_flag = source.readString();
		this.spt_flag = source.readString();
		this.pt_flag = source.readString();
		this.st_flag = source.readString();
		this.sls_flag = source.readString();
		this.sc_flag = source.readString();
		this.sscore_flag = source.readString();
		this.ssign_flag = source.readString();
		this.slocat_flag = source.readString();
		this.traveller_sn =source.readString();
		this.mobile =source.readString();
		
	}

	/**
	 * Android rebuilds single instances and arrays from a Parcel through this field, which must be
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<FriendsItemJS> CREATOR = new Creator<FriendsItemJS>() {

		@Override
		public FriendsItemJS[] newArray(int size) {
			return new FriendsItemJS[size];
		}

		@Override
		public FriendsItemJS createFromParcel(Parcel source) {

			return new FriendsItemJS(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Writes the user_name field itself rather than getUser_name(), so the remark does not
		// replace the name after unparcelling.
		dest.writeString(user_id);
		dest.writeString(user_name);
		dest.writeString(friend_remark);
		dest.writeString(head_portrait);
		dest.writeString(head_portrait_suffix);
		
		dest.writeString(black_flag);
		dest.writeString(sm_flag);
		dest.writeString(spt_flag);
		dest.writeString(pt_flag);
		dest.writeString(st_flag);
		dest.writeString(sls_flag);
		dest.writeString(sc_flag);
		dest.writeString(sscore_flag);
		dest.writeString(ssign_flag);
		dest.writeString(slocat_flag);
		dest.writeString(traveller_sn);
		dest.writeString(mobile);
	}
}
