/*
 * Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, with the extra info and
 * z-index the app gives it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	int zIndex;
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
