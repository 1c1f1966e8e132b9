/*
 * One scenic area covered by an agency ticket: its id, name and price, plus act_status as an
 * unparsed status string whose codes are not interpreted here.
 */
package com.dravilio.mimi.bean.json;

/**
 * 旅行社门票包含的景区
 */
public class SceneryTicketItemJS {

	private String scenic_id;
	private String scenic_name;
	private String scenic_price;
	private String act_status;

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

	public String getScenic_price() {
		return scenic_price;
	}

	public void setScenic_price(String scenic_price) {
		this.scenic_price = scenic_price;
	}

	public String getAct_status() {
		return act_status;
	}

	public void setAct_status(String act_status) {
		this.act_status = act_status;
	}
}
