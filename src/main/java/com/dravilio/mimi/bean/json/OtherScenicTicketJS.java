/*
 * Ticket prices for one scenic area on other sites: the scenic name and a list of per-site prices,
 * which stays null when the JSON has none.
 */
package com.dravilio.mimi.bean.json;

import java.util.List;

/**
 * 景区在其它网站的门票价格
 */
public class OtherScenicTicketJS {

	private String scenic_name;
	private List<OtherTicketJS> prices;

	public String getScenic_name() {
		return scenic_name;
	}

	public void setScenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public List<OtherTicketJS> getPrices() {
		return prices;
	}

	public void setPrices(List<OtherTicketJS> prices) {
		this.prices = prices;
	}
}
