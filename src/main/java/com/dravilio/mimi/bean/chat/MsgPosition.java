/*
 * Position message payload holding a place name, a detailed address, latitude and longitude, all
 * as strings that start empty; each setter drops null, so a null argument keeps the previous
 * value.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=position
 */
public class MsgPosition extends MsgBase {

	// 地点名称
	private String cTyis = "";
	// 详细地址
	private String address = "";
	/**
	 * Coordinates are held as text, and an unset one is the empty string rather than null.
	 */
	private String lat = "";
	private String lon = "";

	public String getCTyis() {
		return cTyis;
	}

	public void setCTyis(String cTyis) {
		if (cTyis != null) {
			this.cTyis = cTyis;
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		if (address != null) {
			this.address = address;
		}
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		if (lat != null) {
			this.lat = lat;
		}
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		if (lon != null) {
			this.lon = lon;
		}
	}
}
