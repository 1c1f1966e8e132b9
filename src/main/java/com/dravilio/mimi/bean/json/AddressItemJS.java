/*
 * Single address string wrapped as a Parcelable so it can travel in an Intent or Bundle; it is
 * written and read back as one string.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片、轨迹、广场内容的地址
 */
public class AddressItemJS implements Parcelable {

	private String address;

	public AddressItemJS() {
	}

	/**
	 * Reads the one string that writeToParcel wrote.
	 */
	public AddressItemJS(Parcel source) {
		address = source.readString();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
	}

	/**
	 * Static hook the Android framework looks up to rebuild instances from a Parcel and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<AddressItemJS> CREATOR = new Parcelable.Creator<AddressItemJS>() {

		@Override
		public AddressItemJS createFromParcel(Parcel source) {
			return new AddressItemJS(source);
		}

		@Override
		public AddressItemJS[] newArray(int size) {
			return new AddressItemJS[size];
		}
	};
}
