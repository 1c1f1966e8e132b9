/*
 * Combined ticket that activates several scenic areas together: its id, the covered scenic ids
 * held as one unparsed string, and a price that is also a string, so callers must parse both
 * before use.
 */
package com.dravilio.mimi.bean.json;

/**
 * 多个景区一起激活的联票：ticket_id、包含的景区scenic_ids和价格ticket_price
 */
public class BandScenicActivatePrice {

	private String ticket_id;
	private String scenic_ids;
	private String ticket_price;

	public String getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}

	public String getScenic_ids() {
		return scenic_ids;
	}

	public void setScenic_ids(String scenic_ids) {
		this.scenic_ids = scenic_ids;
	}

	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}
}
