/*
 * Pairs a comment total with the list of comment entries and makes the pair Parcelable.
 * writeToParcel and the Parcel constructor must handle the count first and then the list, in that
 * order.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentObjJS implements Parcelable {
	private String comment_count;// string 是 评论总次数(数字)
	private List<TripPhotoCommentsItemJS> content;// Object 是 评论列表 <Ojbect>

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public List<TripPhotoCommentsItemJS> getContent() {
		return content;
	}

	public void setContent(List<TripPhotoCommentsItemJS> content) {
		this.content = content;
	}

	public CommentObjJS() {
		
	}
	
	/**
	 * A new ArrayList is always created before readList fills it, so content is non-null after
	 * unparcelling. Entries are rebuilt with TripPhotoCommentsItemJS's class loader.
	 */
	public CommentObjJS(Parcel source) {
		this.comment_count = source.readString();
		this.content = new ArrayList<TripPhotoCommentsItemJS>();
		source.readList(content, TripPhotoCommentsItemJS.class.getClassLoader());
		
	}
	public static final Parcelable.Creator<CommentObjJS> CREATOR = new Creator<CommentObjJS>() {

		@Override
		public CommentObjJS[] newArray(int size) {
			return new CommentObjJS[size];
		}

		@Override
		public CommentObjJS createFromParcel(Parcel source) {
			return new CommentObjJS(source);
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(comment_count);
		// Parcel.writeList can only write element types that Parcel supports, so each comment
		// entry must be one of them.
		dest.writeList(content);
	}

}
