/*
 * Represents a nearby travel companion as string fields and can be passed either as a Parcelable
 * or as a Serializable. Two accessors add logic. The name getter prefers friend_remark when it is
 * non-empty, and the distance setter converts the raw value through FDDataUtils and CalculateUtil
 * before storing it. The parcel path reads and writes the stored fields directly in one fixed
 * order, so it carries the already converted distance and both the raw name and the remark without
 * going through those accessors.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.mimi.util.CalculateUtil;

import java.io.Serializable;

public class NearTripFriendItemJS implements Parcelable,Serializable{
	private String traveller_id;		//	达人ID
	private String traveller_name;		//	达人姓名
	private String distance;			//	距离
	private String sex;    				//	性别(1 = 男 2 = 女)
	private String user_head;			//	头像
	private String user_head_suffix;	//	头像后字
	private String age;
	private String sign;  
	private String lat;
	private String lon;
	private String friend_remark;
	
	public String getFriend_remark() {
		return friend_remark;
	}
	public void setFriend_remark(String friend_remark) {
		this.friend_remark = friend_remark;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getTraveller_id() {
		return traveller_id;
	}
	
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTraveller_id(String traveller_id) {
		this.traveller_id = traveller_id;
	}
	public String getTraveller_name() {
		// A null or empty remark falls through to traveller_name. For example, remark "" with
		// traveller_name "T" returns "T", while remark "R" returns "R" whatever the name is.
		if(friend_remark != null && !friend_remark.isEmpty())
		{
			return friend_remark;
		}
		else
		{
			return traveller_name;
		}
	}
	public void setTraveller_name(String traveller_name) {
		this.traveller_name = traveller_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		// The incoming string is parsed to a double and only the converted form is stored, so
		// getDistance never returns the raw value passed here.
		double const_distance=FDDataUtils.getDouble(distance);
		this.distance = CalculateUtil.convertDistance(const_distance);
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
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
	public NearTripFriendItemJS(){
		
	}
	/**
	 * Assigns distance straight from the parcel instead of calling setDistance, so a value that
	 * was converted before writing is not converted a second time.
	 */
	public NearTripFriendItemJS(Parcel source){
		traveller_id=source.readString();
		traveller_name=source.readString();
		distance=source.readString();
		sex=source.readString();
		user_head=source.readString();
		user_head_suffix=source.readString();
		age =source.readString();
		sign = source.readString();
		lat = source.readString();
		lon = source.readString();
		friend_remark=source.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Writes the traveller_name field rather than the getter result, so the remark override is
		// not baked into the name on the receiving side. The order of the eleven writes must match
		// the Parcel constructor.
		dest.writeString(traveller_id);
		dest.writeString(traveller_name);
		dest.writeString(distance);
		dest.writeString(sex);
		dest.writeString(user_head);
		dest.writeString(user_head_suffix);
		dest.writeString(age);
		dest.writeString(sign);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(friend_remark);
	}
	public static final Parcelable.Creator<NearTripFriendItemJS> CREATOR = new Parcelable.Creator<NearTripFriendItemJS>() {

		@Override
		public NearTripFriendItemJS createFromParcel(Parcel source) {
			return new NearTripFriendItemJS(source);
		}

		@Override
		public NearTripFriendItemJS[] newArray(int size) {
			return new NearTripFriendItemJS[size];
		}
	};
}
