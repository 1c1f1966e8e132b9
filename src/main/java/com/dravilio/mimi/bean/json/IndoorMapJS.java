/*
 * Holds a scenic spot's indoor map record: ID, name, type, activation and sub-area count settings,
 * languages, the map image address and the area details. All values are strings with plain getters
 * and setters, and none is parsed or checked here.
 */
package com.dravilio.mimi.bean.json;

public class IndoorMapJS {

	private String scenic_id;// 景区ID
	private String scenic_name;// string 必 景区名称
	private String scenic_type;// string 必 景区类型
	private String need_activite;// string 必 是否需要激活
	private String use_sub_scenic_count;// string 必 是否使用分区景点数量
	/**
	 * Kept as one string; its format is not checked here.
	 */
	private String languages;// 景区语言类型(见附录语种表)
	private String indoor_map;// 室内地图,值为地图大图地址或小区域图片地址
	/**
	 * Declared as a String, so the area details arrive here as text, and turning them into objects
	 * is left to callers.
	 */
	private String area_details;// string 是 区域详情 <Object>

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public void setScenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public String getScenic_type() {
		return scenic_type;
	}

	public void setScenic_type(String scenic_type) {
		this.scenic_type = scenic_type;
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

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getIndoor_map() {
		return indoor_map;
	}

	public void setIndoor_map(String indoor_map) {
		this.indoor_map = indoor_map;
	}

	public String getArea_details() {
		return area_details;
	}

	public void setArea_details(String area_details) {
		this.area_details = area_details;
	}

}
