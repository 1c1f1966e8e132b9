/*
 * One mood note on a track: text, pic, latitude, longitude and picture coordinates x,y. It
 * implements Parcelable by writing six strings and reading them back in the same order, so moods
 * can be put into an Intent or Bundle.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轨迹中的一条心情（moods）：文字、图片列表的JSON、经纬度和图片坐标
 */
public class LocusMoodsItemJS implements Parcelable {

	private String text;
	/**
	 * Raw JSON text of a picture list rather than a single image name; parse it before display.
	 */
	private String pic;
	private String lat;
	private String lon;
	private String x;
	private String y;

	public LocusMoodsItemJS() {
	}

	/**
	 * The order of reads must mirror writeToParcel (text, pic, lat, lon, x, y); a mismatch
	 * silently shifts values into the wrong fields.
	 */
	public LocusMoodsItemJS(Parcel source) {
		text = source.readString();
		pic = source.readString();
		lat = source.readString();
		lon = source.readString();
		x = source.readString();
		y = source.readString();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(pic);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(x);
		dest.writeString(y);
	}

	public static final Parcelable.Creator<LocusMoodsItemJS> CREATOR = new Parcelable.Creator<LocusMoodsItemJS>() {

		@Override
		public LocusMoodsItemJS createFromParcel(Parcel source) {
			return new LocusMoodsItemJS(source);
		}

		@Override
		public LocusMoodsItemJS[] newArray(int size) {
			return new LocusMoodsItemJS[size];
		}
	};
}
