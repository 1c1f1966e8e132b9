/*
 * Carries one footprint entry as three strings: its ID, picture and picture suffix. It is
 * Parcelable, so it can be passed between Android components. The Parcel constructor reads the
 * strings back in exactly the order writeToParcel writes them, and CREATOR is how the framework
 * rebuilds instances.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class LocusItemJS implements Parcelable{
	private String locus_id;			//足迹ID
	private String locus_pic;			//图片
	/**
	 * Stored apart from locus_pic; nothing in this class joins the two.
	 */
	private String locus_pic_suffix;	//图片后缀
	
	public String getLocus_id() {
		return locus_id;
	}
	public void setLocus_id(String locus_id) {
		this.locus_id = locus_id;
	}
	public String getLocus_pic() {
		return locus_pic;
	}
	public void setLocus_pic(String locus_pic) {
		this.locus_pic = locus_pic;
	}
	public String getLocus_pic_suffix() {
		return locus_pic_suffix;
	}
	public void setLocus_pic_suffix(String locus_pic_suffix) {
		this.locus_pic_suffix = locus_pic_suffix;
	}
	public LocusItemJS(){}
	/**
	 * Each readString takes the next string in the parcel, so reordering only this side or only
	 * writeToParcel would shift every value into the wrong field.
	 */
	public LocusItemJS(Parcel source){
		locus_id = source.readString();
		locus_pic = source.readString();
		locus_pic_suffix = source.readString();
	}
	@Override
	public int describeContents() {
		// Zero means the contents include no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(locus_id);
		dest.writeString(locus_pic);
		dest.writeString(locus_pic_suffix);
	}
	public static final Parcelable.Creator<LocusItemJS> CREATOR = new Parcelable.Creator<LocusItemJS>() {
		@Override
		public LocusItemJS createFromParcel(Parcel source) {
			return new LocusItemJS(source);
		}

		@Override
		public LocusItemJS[] newArray(int size) {
			return new LocusItemJS[size];
		}
	};
	@Override
	public String toString() {
		return "LocusItemJS [locus_id=" + locus_id + ", locus_pic=" + locus_pic
				+ ", locus_pic_suffix=" + locus_pic_suffix + "]";
	}
}
