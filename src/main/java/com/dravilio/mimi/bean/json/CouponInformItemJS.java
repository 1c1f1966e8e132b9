/*
 * One coupon report category: type_id identifies it and name is its display label, both strings.
 */
package com.dravilio.mimi.bean.json;

/**
 * 优惠券举报类型
 */
public class CouponInformItemJS {

	private String type_id;
	private String name;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
