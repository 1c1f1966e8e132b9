/*
 * One comment on square, album or track content, holding the comment id, the commenter's id,
 * nickname, avatar name and suffix, a friend remark, the time and the text. It implements
 * Parcelable by writing the eight strings in a fixed order and reading them back in the same
 * order, so lists of comments can be handed between Android components.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场、相册、轨迹内容的评论
 */
public class SquareCommentObjJS implements Parcelable {

	private String comment_id;
	private String user_id;
	private String user_nickname;
	private String user_head;
	private String user_head_suffix;
	private String friend_remark;
	private String time;
	private String content;

	public SquareCommentObjJS() {
	}

	/**
	 * The order of reads must match writeToParcel exactly: comment_id, user_id, user_nickname,
	 * user_head, user_head_suffix, friend_remark, time, content. A Parcel stores no field names,
	 * so swapping two reads silently exchanges their values.
	 */
	public SquareCommentObjJS(Parcel source) {
		comment_id = source.readString();
		user_id = source.readString();
		user_nickname = source.readString();
		user_head = source.readString();
		user_head_suffix = source.readString();
		friend_remark = source.readString();
		time = source.readString();
		content = source.readString();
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

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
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

	public String getFriend_remark() {
		return friend_remark;
	}

	public void setFriend_remark(String friend_remark) {
		this.friend_remark = friend_remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field, including null ones; writeString accepts null, and readString returns it
	 * as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(comment_id);
		dest.writeString(user_id);
		dest.writeString(user_nickname);
		dest.writeString(user_head);
		dest.writeString(user_head_suffix);
		dest.writeString(friend_remark);
		dest.writeString(time);
		dest.writeString(content);
	}

	/**
	 * Required static field: the framework looks up CREATOR to unparcel comments and to allocate
	 * arrays of them.
	 */
	public static final Parcelable.Creator<SquareCommentObjJS> CREATOR = new Parcelable.Creator<SquareCommentObjJS>() {

		@Override
		public SquareCommentObjJS createFromParcel(Parcel source) {
			return new SquareCommentObjJS(source);
		}

		@Override
		public SquareCommentObjJS[] newArray(int size) {
			return new SquareCommentObjJS[size];
		}
	};
}
