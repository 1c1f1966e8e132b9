/*
 * Groups the packages for one place: a base package, a list of voice packages and an indoor
 * offline package, all as PackageItemJson objects.
 */
package com.dravilio.mimi.bean.json;

import java.util.List;

public class PackageJS {
	/**
	 * These fields are package-private, so code in the same package can bypass the accessors.
	 */
	PackageItemJson base;
	List<PackageItemJson> voice;
	PackageItemJson indoor_offline;
	
	public PackageItemJson getBase() {
		return base;
	}
	public void setBase(PackageItemJson base) {
		this.base = base;
	}
	public List<PackageItemJson> getVoice() {
		return voice;
	}
	public void setVoice(List<PackageItemJson> voice) {
		this.voice = voice;
	}
	public PackageItemJson getIndoor_offline() {
		return indoor_offline;
	}
	public void setIndoor_offline(PackageItemJson indoor_offline) {
		this.indoor_offline = indoor_offline;
	}
}
