/*
 * Province in the offline package catalogue with an id, a name and a count of offline scenic
 * areas. Its city field holds the province's city list as raw JSON text, which is parsed
 * separately into OfflineCityItemJson entries.
 */
package com.dravilio.mimi.bean.json;

/**
 * 离线包目录中的省份，city为城市（OfflineCityItemJson）列表的JSON
 */
public class OfflineProvinceItemJson {

	private String province_id;
	private String province_name;
	/**
	 * Count held as a string; parse it before comparing or summing.
	 */
	private String offline_scenic_count;
	private String city;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getOffline_scenic_count() {
		return offline_scenic_count;
	}

	public void setOffline_scenic_count(String offline_scenic_count) {
		this.offline_scenic_count = offline_scenic_count;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
