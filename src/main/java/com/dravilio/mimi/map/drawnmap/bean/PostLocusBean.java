/*
 * A String-only carrier for one upload batch, holding the map and scenic ids, a data string, and a
 * location field whose content is the JSON text of the points.
 */
package com.dravilio.mimi.map.drawnmap.bean;

/**
 * 上传轨迹的一批数据，location为LocationBean数组的JSON
 */
public class PostLocusBean {

	private String data;
	private String map_id;
	private String scenic_id;
	/**
	 * Kept as ready-made JSON text rather than a list, so this object holds no parsed points.
	 */
	private String location;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String map_id) {
		this.map_id = map_id;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
