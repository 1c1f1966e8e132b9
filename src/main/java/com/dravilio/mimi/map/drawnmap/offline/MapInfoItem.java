/*
 * Persisted row for the mapinfoitem table, mapped through afinal's sqlite annotations with id as
 * the primary key column. Every other field is a String with getters and setters, including fields
 * that look like flags, so they are stored and compared as text. Each defaults to an empty string
 * except is_auto_guide, which starts at "1". Getters therefore return non-null values unless a
 * setter stored null. toString lists every field for logging.
 */
package com.dravilio.mimi.map.drawnmap.offline;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;

/**
 * 地图信息表
 */
@Table(name = "mapinfoitem")
public class MapInfoItem {

	/**
	 * Maps this field to the primary key column named id.
	 */
	@Id(column = "id")
	private int id;

	private String current_lan_id = "";

	private String current_type_id = "";

	/**
	 * A row saved without calling setIs_auto_guide stores "1" here, unlike the empty defaults of
	 * the other fields.
	 */
	private String is_auto_guide = "1";

	private String need_activate = "";

	private String is_activate = "";

	private String user_id = "";

	private String scenic_id = "";

	private String scenic_type = "";

	private String map_id = "";

	private String map_type = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCurrent_lan_id() {
		return current_lan_id;
	}

	public void setCurrent_lan_id(String current_lan_id) {
		this.current_lan_id = current_lan_id;
	}

	public String getCurrent_type_id() {
		return current_type_id;
	}

	public void setCurrent_type_id(String current_type_id) {
		this.current_type_id = current_type_id;
	}

	public String getIs_auto_guide() {
		return is_auto_guide;
	}

	public void setIs_auto_guide(String is_auto_guide) {
		this.is_auto_guide = is_auto_guide;
	}

	public String getNeed_activate() {
		return need_activate;
	}

	public void setNeed_activate(String need_activate) {
		this.need_activate = need_activate;
	}

	public String getIs_activate() {
		return is_activate;

	}

	public void setIs_activate(String is_activate) {
		this.is_activate = is_activate;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String map_id) {
		this.map_id = map_id;
	}

	public String getMap_type() {
		return map_type;
	}

	public void setMap_type(String map_type) {
		this.map_type = map_type;
	}

	public String getScenic_type() {
		return scenic_type;
	}

	public void setScenic_type(String scenic_type) {
		this.scenic_type = scenic_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order, with their raw string values and no quoting.
		return "MapInfoItem [id=" + id + ", current_lan_id=" + current_lan_id + ", current_type_id="
				+ current_type_id + ", is_auto_guide=" + is_auto_guide + ", need_activate=" + need_activate
				+ ", is_activate=" + is_activate + ", user_id=" + user_id + ", scenic_id=" + scenic_id
				+ ", scenic_type=" + scenic_type + ", map_id=" + map_id + ", map_type=" + map_type + "]";
	}

}
