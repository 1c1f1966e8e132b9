/*
 * One point of a recorded track, holding latitude, longitude, x,y on the map picture, and a time,
 * all as strings. It is Parcelable so that track points can pass between Android components;
 * writeToParcel and the Parcel constructor must keep the same five-field order.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轨迹中的一个定位点（location）：经纬度、图片坐标和时间
 */
public class LoactionItemJS implements Parcelable {

	private String lat;
	private String lon;
	private String x;
	private String y;
	private String time;

	public LoactionItemJS() {
	}

	/**
	 * Reads lat, lon, x, y and time in exactly the order writeToParcel writes them; a new field
	 * must be added at the same position in both methods.
	 */
	public LoactionItemJS(Parcel source) {
		lat = source.readString();
		lon = source.readString();
		x = source.readString();
		y = source.readString();
		time = source.readString();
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(x);
		dest.writeString(y);
		dest.writeString(time);
	}

	/**
	 * Framework hook that rebuilds points from a Parcel.
	 */
	public static final Parcelable.Creator<LoactionItemJS> CREATOR = new Parcelable.Creator<LoactionItemJS>() {

		@Override
		public LoactionItemJS createFromParcel(Parcel source) {
			return new LoactionItemJS(source);
		}

		@Override
		public LoactionItemJS[] newArray(int size) {
			return new LoactionItemJS[size];
		}
	};
}
