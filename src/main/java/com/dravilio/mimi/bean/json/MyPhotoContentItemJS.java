/*
 * Models one posted mood or photo item: text, date, picture fields, a share link, an image list,
 * and nested like, comment and address objects. It is Parcelable. The Parcel constructor and
 * writeToParcel must walk the same sequence: seven strings, then like, comments, the image list
 * and address. The nested objects are written inline through their own writeToParcel and read back
 * through their CREATORs, so only their position in the stream tells them apart.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoContentItemJS implements Parcelable {
	private String id;// 心情ID
	private String text;// 回复内容
	private String pic_count; // 图片总数
	private String pic;
	private String pic_suffix;
	/**
	 * Parceled with writeList and readList, unlike the three nested objects, which are written
	 * inline.
	 */
	private List<ImageItemJS> images;
	private String share_link;//分享链接
	
	//评论数，点赞数，是否点赞
	private LikeObjJS like;
	private CommentObjJS comments;
	
	private AddressItemJS address;

	private String date;// 时间

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPic_count() {
		return pic_count;
	}

	public void setPic_count(String pic_count) {
		this.pic_count = pic_count;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_suffix() {
		return pic_suffix;
	}

	public void setPic_suffix(String pic_suffix) {
		this.pic_suffix = pic_suffix;
	}

	public List<ImageItemJS> getImages() {
		return images;
	}

	public void setImages(List<ImageItemJS> images) {
		this.images = images;
	}

	public AddressItemJS getAddress() {
		return address;
	}

	public void setAddress(AddressItemJS address) {
		this.address = address;
	}

	public LikeObjJS getLike() {
		return like;
	}

	public void setLike(LikeObjJS like) {
		this.like = like;
	}

	public CommentObjJS getComments() {
		return comments;
	}

	public void setComments(CommentObjJS comments) {
		this.comments = comments;
	}

	public MyPhotoContentItemJS() {

	}

	/**
	 * Each nested object is rebuilt by calling its CREATOR directly on this same parcel. The read
	 * sequence must match writeToParcel exactly, or every later object starts reading at the wrong
	 * offset.
	 */
	public MyPhotoContentItemJS(Parcel source) {
		id = source.readString();
		text = source.readString();
		date = source.readString();
		pic_count = source.readString();
		pic = source.readString();
		pic_suffix = source.readString();
		share_link = source.readString();
		like = LikeObjJS.CREATOR.createFromParcel(source);
		comments = CommentObjJS.CREATOR.createFromParcel(source);
		// A fresh list is created first because readList fills the list it is given. ImageItemJS's
		// class loader is passed so the list elements can be instantiated.
		images = new ArrayList<ImageItemJS>();
		source.readList(images, ImageItemJS.class.getClassLoader());
		address = AddressItemJS.CREATOR.createFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(id);
		dest.writeString(text);
		dest.writeString(date);
		dest.writeString(pic_count);
		dest.writeString(pic);
		dest.writeString(pic_suffix);
		dest.writeString(share_link);
		like.writeToParcel(dest, arg1);
		comments.writeToParcel(dest, arg1);
		dest.writeList(images);
		address.writeToParcel(dest, arg1);
	}

	public static final Parcelable.Creator<MyPhotoContentItemJS> CREATOR = new Parcelable.Creator<MyPhotoContentItemJS>() {
		@Override
		public MyPhotoContentItemJS createFromParcel(Parcel source) {
			return new MyPhotoContentItemJS(source);
		}

		@Override
		public MyPhotoContentItemJS[] newArray(int size) {
			return new MyPhotoContentItemJS[size];
		}
	};

}
