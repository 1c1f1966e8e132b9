/*
 * Holds one comment on a trip photo as plain strings: who wrote it, when, what it says, the user
 * it replies to, and avatar fields for both users. Instances travel between Android components
 * through a Parcel. The write and read sides must keep the same 13-string order. The two name
 * getters prefer a non-empty friend remark over the raw user name, so what they return can differ
 * from what the setters stored.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

public class TripPhotoCommentsItemJS implements Parcelable {


	private String comment_id;
	private String user_id;
	private String user_name;
	private String friend_remark;
	private String reply_friend_remark;
	private String date;
	private String content;
	private String reply_user_id;
	private String reply_user_name;
	private String head_portrait;
	private String head_portrait_suffix;
	private String reply_user_portrait;
	private String reply_user_portrait_suffix;
	
	/**
	 * Styled form of the content, set by callers. writeToParcel leaves it out, so an instance
	 * rebuilt from a Parcel has it null until it is set again.
	 */
	private SpannableStringBuilder contentSSB;
	
	public SpannableStringBuilder getContentSSB() {
		return contentSSB;
	}

	public void setContentSSB(SpannableStringBuilder contentSSB) {
		this.contentSSB = contentSSB;
	}

	public String getReply_friend_remark() {
		return reply_friend_remark;
	}

	public void setReply_friend_remark(String reply_friend_remark) {
		this.reply_friend_remark = reply_friend_remark;
	}

	public String getFriend_remark() {
		return friend_remark;
	}

	public void setFriend_remark(String friend_remark) {
		this.friend_remark = friend_remark;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns friend_remark when it is non-null and non-empty, otherwise the raw user_name. For
	 * example, remark "" with name "Li" gives "Li", and remark "Bro" with name "Li" gives "Bro".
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	/**
	 * Same fallback as getUser_name, applied to the replied-to user: reply_friend_remark wins when
	 * non-empty, else reply_user_name.
	 */
	public String getReply_user_name() {
		if (reply_friend_remark!=null&&!reply_friend_remark.isEmpty()) {
			return reply_friend_remark;
		}
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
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

	public String getReply_user_portrait() {
		return reply_user_portrait;
	}

	public void setReply_user_portrait(String reply_user_portrait) {
		this.reply_user_portrait = reply_user_portrait;
	}

	public String getReply_user_portrait_suffix() {
		return reply_user_portrait_suffix;
	}

	public void setReply_user_portrait_suffix(String reply_user_portrait_suffix) {
		this.reply_user_portrait_suffix = reply_user_portrait_suffix;
	}
	
	/**
	 * Returns the same shared CREATOR instance held in the static field below.
	 */
	public static Creator<TripPhotoCommentsItemJS> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel source, int flags) {
		source.writeString(comment_id);
		source.writeString(user_id);
		source.writeString(user_name);
		source.writeString(date);
		source.writeString(content);
		source.writeString(reply_user_id);
		source.writeString(reply_user_name);
		source.writeString(head_portrait);
		source.writeString(head_portrait_suffix);
		source.writeString(reply_user_portrait);
		source.writeString(reply_user_portrait_suffix);
		source.writeString(friend_remark);
		source.writeString(reply_friend_remark);
		
	}
	
	public static final Creator<TripPhotoCommentsItemJS> CREATOR = new Creator<TripPhotoCommentsItemJS>() {

		@Override
		public TripPhotoCommentsItemJS createFromParcel(Parcel source) {
			return new TripPhotoCommentsItemJS(source);
		}

		@Override
		public TripPhotoCommentsItemJS[] newArray(int size) {
			return new TripPhotoCommentsItemJS[size];
		}
	};

	public TripPhotoCommentsItemJS() {
		super();
	}

	/**
	 * Reads in the order writeToParcel wrote. Swapping any two lines here or there would silently
	 * shift values into the wrong fields, because all of them are strings.
	 */
	public TripPhotoCommentsItemJS(Parcel source) {
		comment_id = source.readString();
		user_id = source.readString();
		user_name = source.readString();
		date = source.readString();
		content = source.readString();
		reply_user_id = source.readString();
		reply_user_name = source.readString();
		head_portrait = source.readString();
		head_portrait_suffix = source.readString();
		reply_user_portrait = source.readString();
		reply_user_portrait_suffix = source.readString();
		friend_remark = source.readString();
		reply_friend_remark = source.readString();
	}
	
}
