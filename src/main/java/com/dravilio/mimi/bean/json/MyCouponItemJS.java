/*
 * Holds one of the user's coupons as plain strings plus a nested merchant object. It has getters
 * and setters only, with no parceling and no derived values, so it is filled and read field by
 * field through its accessors.
 */
package com.dravilio.mimi.bean.json;

public class MyCouponItemJS {
	private String pic_name;    		//  图片地址
	private String share_link;  		//	链接地址
	private String force_status;	  	//用户是否需强制分享
	private String coupon_id;    		//	优惠卷ID
	/**
	 * The validity dates are kept as raw strings; nothing here parses or compares them.
	 */
	private String effect_end_date;    	//	有效期
	private String type;    			//	类型
	private String name;    			//	名称
	private String effect_begin_date;	//	生效时间 
	private String rule;        		//	使用规则
	/**
	 * Kept as a string rather than a boolean, so callers must compare the text itself.
	 */
	private String expired_status;    	//	过期状态True:过期 False:未过期
	private String user_get_date;		//申请时间
	private String use_url;     //使用优惠券列表
	
	/**
	 * Null until setMerchant is called; getMerchant never creates one.
	 */
	private Merchant merchant;
	
	/**
	 * Merchant is a non-static inner class, so each Merchant needs an enclosing MyCouponItemJS
	 * instance. Code outside this class must create it with the form coupon.new Merchant(), where
	 * coupon is an existing MyCouponItemJS. The merchant name and address are plain fields with no
	 * logic.
	 */
	public class Merchant{		
		private String name; 
		private String address; 
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}			
	}
	
	
	public String getPic_name() {
		return pic_name;
	}
	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}
	public String getShare_link() {
		return share_link;
	}
	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}
	public String getForce_status() {
		return force_status;
	}
	public void setForce_status(String force_status) {
		this.force_status = force_status;
	}
	
	public String getCoupon_id() {
		return coupon_id;
	}
	public String getEffect_end_date() {
		return effect_end_date;
	}
	public void setEffect_end_date(String effect_end_date) {
		this.effect_end_date = effect_end_date;
	}
	/**
	 * This setter is placed away from getCoupon_id but writes only coupon_id, the same field that
	 * getter returns.
	 */
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEffect_begin_date() {
		return effect_begin_date;
	}
	public void setEffect_begin_date(String effect_begin_date) {
		this.effect_begin_date = effect_begin_date;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getUser_get_date() {
		return user_get_date;
	}
	public void setUser_get_date(String user_get_date) {
		this.user_get_date = user_get_date;
	}
	public String getExpired_status() {
		return expired_status;
	}
	public void setExpired_status(String expired_status) {
		this.expired_status = expired_status;
	}
	public String getUse_url() {
		return use_url;
	}
	public void setUse_url(String use_url) {
		this.use_url = use_url;
	}
	public Merchant getMerchant() {
		return merchant;
	}
	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	

}
