/*
 * Plain bean for one named route whose points arrive as a JSON string in r_detail, left for
 * callers to parse.
 */
package com.dravilio.mimi.map.drawnmap.route;

/**
 * 手绘地图的一条路线，r_detail为路线点（RouteItem）列表的JSON
 */
public class Route {

	private String r_name;
	private String r_detail;

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public String getR_detail() {
		return r_detail;
	}

	public void setR_detail(String r_detail) {
		this.r_detail = r_detail;
	}
}
