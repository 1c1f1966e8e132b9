/*
 * Data holder for one attraction's detail: ids, city and coordinates, levels, price and grade,
 * text descriptions, a voice list, offline-package data and a same-scenic ticket price object. No
 * field has an initial value, so every getter returns null until its setter runs, except getPhone,
 * which turns null into "" and stores it. Fields and accessors are interleaved, which Java allows
 * since field order inside a class does not affect access.
 */
package com.dravilio.mimi.bean.json;

import java.util.List;

public class AttractionsDetailItemJS {

	/**
	 * Fixed label equal to the simple class name, also returned by the static getClassname.
	 */
	public final static String CLASSNAME = "AttractionsDetailItemJS";

	private String attractions_id;

	// 小景点专用
	private String city_id;
	private String city_name;
	/**
	 * Coordinates are strings; nothing here parses or range-checks them.
	 */
	private String lon;
	private String lat;
	private String introVoice;

	private String attractions_name;
	/**
	 * distance, price, grade and comment_count are strings as well, so sorting or summing them
	 * needs parsing, and a null or "" value has to be handled by the caller.
	 */
	private String distance;
	private String attractions_level;
	private String attractions_type;// 是否收费
	private String symbolpic;
	private String price;
	private String grade;
	private String detail;
	private String route_proposal;
	private String car_proposal;
	private String comment_count;
	private String need_activate;

	private String use_sub_scenic_count;
	/**
	 * setVoices stores the list reference itself, so later changes to that list are seen through
	 * getVoices.
	 */
	private List<VoiceJS> voices; // 景点语音

	// 离线包
	private String indoor_status;
	/**
	 * indoor_offline and same_scenic_ticket have package access, so code in this package can read
	 * or replace them without the accessors.
	 */
	PackageItemJson indoor_offline;

	public BandScenicActivatePrice getSame_scenic_ticket() {
		return same_scenic_ticket;
	}

	public void setSame_scenic_ticket(
			BandScenicActivatePrice same_scenic_ticket) {
		this.same_scenic_ticket = same_scenic_ticket;
	}

	/**
	 * Declared after its accessors; the getter and setter above read and write this field.
	 */
	BandScenicActivatePrice same_scenic_ticket;
	private String offline_package_size;

	/**
	 * Money is a string here, with no currency or format rule enforced.
	 */
	private String activation_money;

	public String getActivation_money() {
		return activation_money;
	}

	public void setActivation_money(String activation_money) {
		this.activation_money = activation_money;
	}

	public PackageItemJson getIndoor_offline() {
		return indoor_offline;
	}

	public void setIndoor_offline(PackageItemJson indoor_offline) {
		this.indoor_offline = indoor_offline;
	}

	public String getIndoor_status() {
		return indoor_status;
	}

	public void setIndoor_status(String indoor_status) {
		this.indoor_status = indoor_status;
	}

	public String getUse_sub_scenic_count() {
		return use_sub_scenic_count;
	}

	public void setUse_sub_scenic_count(String use_sub_scenic_count) {
		this.use_sub_scenic_count = use_sub_scenic_count;
	}

	public String getOffline_package_size() {
		return offline_package_size;
	}

	public void setOffline_package_size(String offline_package_size) {
		this.offline_package_size = offline_package_size;
	}

	public List<VoiceJS> getVoices() {
		return voices;
	}

	public void setVoices(List<VoiceJS> voices) {
		this.voices = voices;
	}

	private String phone;
	private String address;

	/**
	 * These three flag-like values are plain strings with no default; this class does not define
	 * which strings count as true.
	 */
	private String exist_map;
	private String exist_sub_scenic;
	private String user_activate;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getIntroVoice() {
		return introVoice;
	}

	public void setIntroVoice(String introVoice) {
		this.introVoice = introVoice;
	}

	public String getAttractions_id() {
		return attractions_id;
	}

	public void setAttractions_id(String attractions_id) {
		this.attractions_id = attractions_id;
	}

	public String getAttractions_name() {
		return attractions_name;
	}

	public void setAttractions_name(String attractions_name) {
		this.attractions_name = attractions_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAttractions_level() {
		return attractions_level;
	}

	public void setAttractions_level(String attractions_level) {
		this.attractions_level = attractions_level;
	}

	public String getAttractions_type() {
		return attractions_type;
	}

	public void setAttractions_type(String attractions_type) {
		this.attractions_type = attractions_type;
	}

	public String getSymbolpic() {
		return symbolpic;
	}

	public void setSymbolpic(String symbolpic) {
		this.symbolpic = symbolpic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getRoute_proposal() {
		return route_proposal;
	}

	public void setRoute_proposal(String route_proposal) {
		this.route_proposal = route_proposal;
	}

	public String getCar_proposal() {
		return car_proposal;
	}

	public void setCar_proposal(String car_proposal) {
		this.car_proposal = car_proposal;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Lazily replaces a null phone with "" and keeps it: after setPhone(null), getPhone() sets
	 * phone to "" and returns it, and phone stays "" until setPhone is called again.
	 */
	public String getPhone() {
		if (phone == null) {
			phone = "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNeed_activate() {
		return need_activate;
	}

	public void setNeed_activate(String need_activate) {
		this.need_activate = need_activate;
	}

	/**
	 * Static, so it returns CLASSNAME without needing an instance.
	 */
	public static String getClassname() {
		return CLASSNAME;
	}

	public String getExist_map() {
		return exist_map;
	}

	public void setExist_map(String exist_map) {
		this.exist_map = exist_map;
	}

	public String getExist_sub_scenic() {
		return exist_sub_scenic;
	}

	public void setExist_sub_scenic(String exist_sub_scenic) {
		this.exist_sub_scenic = exist_sub_scenic;
	}

	public String getUser_activate() {
		return user_activate;
	}

	public void setUser_activate(String user_activate) {
		this.user_activate = user_activate;
	}

}
