/*
 * Stand-in for the BrightBeacon SDK's BRTRegion: the beacons that match every field given (a null
 * field matches any beacon).
 */
package com.brtbeacon.sdk;

public class BRTRegion {

	private final String identifier;
	private final String uuid;
	private final String macAddress;
	private final Integer major;
	private final Integer minor;

	public BRTRegion(String identifier, String uuid, String macAddress, Integer major, Integer minor) {
		this.identifier = identifier;
		this.uuid = uuid;
		this.macAddress = macAddress;
		this.major = major;
		this.minor = minor;
	}

	String getIdentifier() {
		return identifier;
	}

	boolean matches(BRTBeacon beacon) {
		return (uuid == null || uuid.equalsIgnoreCase(beacon.uuid))
				&& (macAddress == null || macAddress.equalsIgnoreCase(beacon.macAddress))
				&& (major == null || major == beacon.major)
				&& (minor == null || minor == beacon.minor);
	}
}
