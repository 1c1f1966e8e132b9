/*
 * Describes one image by ID, address and address suffix, for both the full picture and its
 * thumbnail. As a Parcelable, it writes and reads its six strings in one fixed order.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItemJS implements Parcelable {

	private String pic_id;// string 否 图片ID 小写
	private String pic;// string 否 图片地址
	private String pic_suffix;// string 否 图片地址后缀
	private String thumbnails;// string 否 缩略图地址
	private String thumbnails_id;// string 否 缩略图ID 小写
	private String thumbnails_suffix;// string 否 缩略图地址后缀

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getThumbnails_id() {
		return thumbnails_id;
	}

	public void setThumbnails_id(String thumbnails_id) {
		this.thumbnails_id = thumbnails_id;
	}

	public String getThumbnails_suffix() {
		return thumbnails_suffix;
	}

	public void setThumbnails_suffix(String thumbnails_suffix) {
		this.thumbnails_suffix = thumbnails_suffix;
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

	public ImageItemJS() {
	}

	/**
	 * The order must match writeToParcel: pic_id, pic, pic_suffix, thumbnails, thumbnails_id,
	 * thumbnails_suffix. All six are strings, so swapping two reads puts values into the wrong
	 * fields without any error.
	 */
	public ImageItemJS(Parcel source) {
		this.pic_id = source.readString();
		this.pic = source.readString();
		this.pic_suffix = source.readString();
		this.thumbnails = source.readString();
		this.thumbnails_id = source.readString();
		this.thumbnails_suffix = source.readString();
	}

	public static final Parcelable.Creator<ImageItemJS> CREATOR = new Creator<ImageItemJS>() {

		@Override
		public ImageItemJS[] newArray(int size) {
			return new ImageItemJS[size];
		}

		@Override
		public ImageItemJS createFromParcel(Parcel source) {

			return new ImageItemJS(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(pic_id);
		dest.writeString(pic);
		dest.writeString(pic_suffix);
		dest.writeString(thumbnails);
		dest.writeString(thumbnails_id);
		dest.writeString(thumbnails_suffix);
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
