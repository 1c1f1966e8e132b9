/*
 * Merchant promotion for a scenic area. It inherits every coupon field from MyCouponItemJS and
 * adds the promotion's title, link, picture name and description, all held as plain strings.
 */
package com.dravilio.mimi.bean.json;

/**
 * 景区的商家优惠活动，在优惠券基础上加了活动的标题、链接、图片和描述
 */
public class CouponItem extends MyCouponItemJS {

	private String pro_title;
	private String pro_link;
	private String pro_pic_name;
	private String pro_desc;

	public String getPro_title() {
		return pro_title;
	}

	public void setPro_title(String pro_title) {
		this.pro_title = pro_title;
	}

	public String getPro_link() {
		return pro_link;
	}

	public void setPro_link(String pro_link) {
		this.pro_link = pro_link;
	}

	public String getPro_pic_name() {
		return pro_pic_name;
	}

	public void setPro_pic_name(String pro_pic_name) {
		this.pro_pic_name = pro_pic_name;
	}

	public String getPro_desc() {
		return pro_desc;
	}

	public void setPro_desc(String pro_desc) {
		this.pro_desc = pro_desc;
	}
}
