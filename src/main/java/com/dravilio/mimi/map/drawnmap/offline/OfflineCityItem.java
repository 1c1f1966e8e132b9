/*
 * Persisted row for the citylist_v2_1_0 table, keyed by the string city_id, with afinal's sqlite
 * annotations. Its fields have no initial values, so they are null until set. childer links this
 * row to PackageItem rows through a lazily loaded one-to-many relation.
 */
package com.dravilio.mimi.map.drawnmap.offline;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.OneToMany;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;
import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;

/**
 * 离线地图下载列表
 */
@Table(name = "citylist_v2_1_0")
public class OfflineCityItem {

	@Id(column = "city_id")
	private String city_id;

	private String province_id;

	private String city_name;

	private String isCity;

	private String offline_count;

	/**
	 * The PackageItem rows are matched on their city_id column and loaded only when the loader is
	 * accessed.
	 */
	@OneToMany(manyColumn = "city_id")
	private OneToManyLazyLoader<OfflineCityItem, PackageItem> childer;

	public OneToManyLazyLoader<OfflineCityItem, PackageItem> getChilder() {
		return childer;
	}

	public void setChilder(OneToManyLazyLoader<OfflineCityItem, PackageItem> childer) {
		this.childer = childer;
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

	public String getIsCity() {
		return isCity;
	}

	public void setIsCity(String isCity) {
		this.isCity = isCity;
	}

	public String getOffline_count() {
		return offline_count;
	}

	public void setOffline_count(String offline_count) {
		this.offline_count = offline_count;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
}
