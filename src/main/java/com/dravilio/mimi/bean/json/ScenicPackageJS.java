/*
 * Offline package information for one scenic area: indoor status, whether activation is needed,
 * how many sub-areas are used, the city and province it belongs to, and the nested package
 * details. Flags and counts are kept as strings, so callers must compare or parse them, while the
 * city and province id/name pairs place the package in the offline catalogue.
 */
package com.dravilio.mimi.bean.json;

/**
 * 景区的离线包信息
 */
public class ScenicPackageJS {

	private String indoor_status;
	/**
	 * Kept as a string flag, not a boolean.
	 */
	private String need_activite;
	private String use_sub_scenic_count;
	private String city_id;
	private String city_name;
	private String province_id;
	private String province_name;
	/**
	 * Detailed package data; stays null if absent.
	 */
	private PackageJS offline;

	public String getIndoor_status() {
		return indoor_status;
	}

	public void setIndoor_status(String indoor_status) {
		this.indoor_status = indoor_status;
	}

	public String getNeed_activite() {
		return need_activite;
	}

	public void setNeed_activite(String need_activite) {
		this.need_activite = need_activite;
	}

	public String getUse_sub_scenic_count() {
		return use_sub_scenic_count;
	}

	public void setUse_sub_scenic_count(String use_sub_scenic_count) {
		this.use_sub_scenic_count = use_sub_scenic_count;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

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

	public PackageJS getOffline() {
		return offline;
	}

	public void setOffline(PackageJS offline) {
		this.offline = offline;
	}
}
