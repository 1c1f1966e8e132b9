/*
 * City in the offline package catalogue. It extends the local OfflineCityItem and adds the number
 * of offline scenic areas and the package list, both as strings; attractions is raw JSON that
 * callers must parse.
 */
package com.dravilio.mimi.bean.json;

import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;

/**
 * 离线包目录中的城市：本地城市OfflineCityItem的JSON形式，另有该城市离线景区数
 * offline_scenic_count和离线包（PackageItemJson）列表的JSON attractions
 */
public class OfflineCityItemJson extends OfflineCityItem {

	private String offline_scenic_count;
	private String attractions;

	public String getOffline_scenic_count() {
		return offline_scenic_count;
	}

	public void setOffline_scenic_count(String offline_scenic_count) {
		this.offline_scenic_count = offline_scenic_count;
	}

	public String getAttractions() {
		return attractions;
	}

	public void setAttractions(String attractions) {
		this.attractions = attractions;
	}
}
