/*
 * Holds one like on a trip photo: the liking user's id, name, friend remark, the like's date and
 * avatar strings. It is carried between Android components as a Parcel. As with photo comments,
 * the display name prefers the friend remark, and the six fields are written and read back in one
 * shared order.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPhotoLikeItemJS implements Parcelable {

	private String user_id;
	private String date;
	private String user_name;
	private String head_portrait;
	private String head_portrait_suffix;
	private String friend_remark;
	public String getFriend_remark() {
		return friend_remark;
	}

	public void setFriend_remark(String friend_remark) {
		this.friend_remark = friend_remark;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public String getHead_portrait_suffix() {
		return head_portrait_suffix;
	}

	public void setHead_portrait_suffix(String head_portrait_suffix) {
		this.head_portrait_suffix = head_portrait_suffix;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns friend_remark when it is non-null and non-empty, else user_name. For example, a null
	 * remark with name "Wei" yields "Wei".
	 */
	public String getUser_name() {
		if (friend_remark!=null&&!friend_remark.isEmpty()) {
			return friend_remark;
		}
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.user_id);
		dest.writeString(this.date);
		dest.writeString(this.user_name);
		dest.writeString(this.head_portrait);
		dest.writeString(this.head_portrait_suffix);
		dest.writeString(this.friend_remark);
	}
	
	public static final Creator<TripPhotoLikeItemJS> CREATOR = new Creator<TripPhotoLikeItemJS>() {

		@Override
		public TripPhotoLikeItemJS createFromParcel(Parcel source) {
			return new TripPhotoLikeItemJS(source);
		}

		@Override
		public TripPhotoLikeItemJS[] newArray(int size) {
			return new TripPhotoLikeItemJS[size];
		}
	};

	public TripPhotoLikeItemJS() {
		super();
	}

	/**
	 * Must read in the same order writeToParcel wrote; all fields are strings, so a mismatch
	 * misassigns values without failing.
	 */
	public TripPhotoLikeItemJS(Parcel source) {
		this.user_id = source.readString();
		this.date = source.readString();
		this.user_name = source.readString();
		this.head_portrait = source.readString();
		this.head_portrait_suffix = source.readString();
		this.friend_remark = source.readString();
	}
	
}
