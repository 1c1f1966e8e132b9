/*
 * Parcelable upload task that is passed to the upload service through Binder. writeToParcel writes
 * url, time, file and params in that order, and the private Parcel constructor reads them back in
 * the same order, so the two must change together.
 */
package com.dravilio.mimi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个上传任务：url为接口地址，time为任务标识（上传状态广播中使用），
 * file为要上传的本地图片（key→路径），params为表单参数（key→值）
 */
public class UpLoadItem implements Parcelable {

	private String url;
	private String time;
	/**
	 * The maps start empty and have no setters, so callers fill them through the getters, and
	 * readMap adds into them when the item is rebuilt from a Parcel.
	 */
	private Map<String, String> file = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();

	public UpLoadItem() {
	}

	private UpLoadItem(Parcel source) {
		url = source.readString();
		time = source.readString();
		// The String class loader is enough here because the keys and values are strings.
		source.readMap(file, String.class.getClassLoader());
		source.readMap(params, String.class.getClassLoader());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Map<String, String> getFile() {
		return file;
	}

	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(time);
		dest.writeMap(file);
		dest.writeMap(params);
	}

	public static final Parcelable.Creator<UpLoadItem> CREATOR = new Parcelable.Creator<UpLoadItem>() {

		@Override
		public UpLoadItem createFromParcel(Parcel source) {
			return new UpLoadItem(source);
		}

		@Override
		public UpLoadItem[] newArray(int size) {
			return new UpLoadItem[size];
		}
	};
}
