/*
 * Stand-in for the BrightBeacon SDK's BRTBeacon: one beacon heard by a scan.
 */
package com.brtbeacon.sdk;

public class BRTBeacon {

	public String macAddress;
	public int major;
	public int minor;
	String uuid;
	int rssi;

	BRTBeacon(String uuid, int major, int minor, String macAddress, int rssi) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.macAddress = macAddress;
		this.rssi = rssi;
	}

	public String getUuid() {
		return uuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
