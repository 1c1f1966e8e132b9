/*
 * Travel-agency ticket detail with a cover picture name, a price, a description and the scenic
 * areas the ticket covers.
 */
package com.dravilio.mimi.bean.json;

import java.util.List;

/**
 * 旅行社门票详情，ticket_desc为HTML
 */
public class SceneryTicketDetailJS {

	private String pic_name;
	private String price;
	/**
	 * Holds HTML markup, so it has to be rendered as HTML rather than shown as plain text.
	 */
	private String ticket_desc;
	/**
	 * Covered scenic areas; stays null when absent.
	 */
	private List<SceneryTicketItemJS> scenics;

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTicket_desc() {
		return ticket_desc;
	}

	public void setTicket_desc(String ticket_desc) {
		this.ticket_desc = ticket_desc;
	}

	public List<SceneryTicketItemJS> getScenics() {
		return scenics;
	}

	public void setScenics(List<SceneryTicketItemJS> scenics) {
		this.scenics = scenics;
	}
}
