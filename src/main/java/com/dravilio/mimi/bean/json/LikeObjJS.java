/*
 * Groups a like total, a liked indicator and the list of users who gave a like, and makes the
 * group Parcelable. The Parcel constructor reads like_count, then liked, then the user list, the
 * same order in which writeToParcel writes them.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LikeObjJS implements Parcelable {
	private String like_count;// string 是 点赞总次数
	private String liked;//0否1是
	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	private List<TripPhotoLikeItemJS> like_user;// 点赞用户列表

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public List<TripPhotoLikeItemJS> getLike_user() {
		return like_user;
	}

	public void setLike_user(List<TripPhotoLikeItemJS> like_user) {
		this.like_user = like_user;
	}

	 
	


	public LikeObjJS() {
	}

	public LikeObjJS(Parcel source) {
		this.like_count = source.readString();
		this.liked = source.readString();
		// A new list is always created before readList fills it, so like_user is non-null after
		// unparcelling. Entries are rebuilt with TripPhotoLikeItemJS's class loader.
		this.like_user = new ArrayList<TripPhotoLikeItemJS>();
		source.readList(like_user, TripPhotoLikeItemJS.class.getClassLoader());
	}

	public static final Parcelable.Creator<LikeObjJS> CREATOR = new Creator<LikeObjJS>() {

		@Override
		public LikeObjJS[] newArray(int size) {
			return new LikeObjJS[size];
		}

		@Override
		public LikeObjJS createFromParcel(Parcel source) {
			return new LikeObjJS(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(like_count);
		// liked is written between the count and the list. Moving this write without moving the
		// matching read shifts every value that follows it.
		dest.writeString(liked);
		dest.writeList(like_user);
	}
}
