/*
 * One external ticket offer: the source site, the price as an unparsed string, and a link for
 * buying the ticket from that site.
 */
package com.dravilio.mimi.bean.json;

/**
 * 其它网站的门票价格：ticket_from为来源网站，link为购买链接
 */
public class OtherTicketJS {

	private String ticket_from;
	private String price;
	private String link;

	public String getTicket_from() {
		return ticket_from;
	}

	public void setTicket_from(String ticket_from) {
		this.ticket_from = ticket_from;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
