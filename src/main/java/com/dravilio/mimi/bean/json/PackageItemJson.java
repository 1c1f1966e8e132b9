/*
 * Describes one downloadable offline package as plain strings, with getters and setters and no
 * logic of its own. The fields cover its category, owning attraction or scenic area, version,
 * name, size, suffix, type, language and quality. Every coded value, such as category, type or
 * quality, is kept as text and interpreted by callers.
 */
package com.dravilio.mimi.bean.json;

public class PackageItemJson {
	/**
	 * A category code held as text, so checks against it need string equality rather than ==.
	 */
	private String offline_package;			//所属分类，14为离线语音包
	private String attractions_id;			//景点ID
	private String attractions_name;		//景点名
	private String offline_package_id;		//离线包ID
	/**
	 * The version is a string, so comparing versions as numbers requires parsing it first.
	 */
	private String offline_package_vcode;	//离线包版本
	private String offline_package_name;	//离线包名
	/**
	 * The size is a string too; any arithmetic on it needs parsing by the caller.
	 */
	private String offline_package_size;	//离线包大小
	private String offline_package_suffix;	//离线包后缀
	private String package_type;			//离线包类型：1=走楼梯(单选)、2=完全自由(单选)、3=电子地图(单选)、5=室内地图(单选)、6=生活指南(多选)、9=逛商家(多选)
	
	private String quality;  //1=非内嵌语音包，2=内嵌语音包 
	
	
	/**
	 * Paired with lan_name to identify the package's language; no accessor links the two.
	 */
	private String lan_id;	
	private String lan_name;				//语言名字
	
	private String type_id;//景区列表如果需要下载的话，为12，
	/**
	 * Paired with type_id, and set only through its own setter.
	 */
	private String type_name;
	private String scenic_id;//景区列表如果需要下载的话，这个是景区id
	
	
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getScenic_id() {
		return scenic_id;
	}
	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}
	public String getOffline_package() {
		return offline_package;
	}
	public void setOffline_package(String offline_package) {
		this.offline_package = offline_package;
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
	public String getOffline_package_id() {
		return offline_package_id;
	}
	public void setOffline_package_id(String offline_package_id) {
		this.offline_package_id = offline_package_id;
	}
	public String getOffline_package_vcode() {
		return offline_package_vcode;
	}
	public void setOffline_package_vcode(String offline_package_vcode) {
		this.offline_package_vcode = offline_package_vcode;
	}
	public String getOffline_package_name() {
		return offline_package_name;
	}
	public void setOffline_package_name(String offline_package_name) {
		this.offline_package_name = offline_package_name;
	}
	public String getOffline_package_size() {
		return offline_package_size;
	}
	public void setOffline_package_size(String offline_package_size) {
		this.offline_package_size = offline_package_size;
	}
	public String getOffline_package_suffix() {
		return offline_package_suffix;
	}
	public void setOffline_package_suffix(String offline_package_suffix) {
		this.offline_package_suffix = offline_package_suffix;
	}
	public String getPackage_type() {
		return package_type;
	}
	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}
	
	public String getLan_id() {
		return lan_id;
	}
	public void setLan_id(String lan_id) {
		this.lan_id = lan_id;
	}
	
	public String getLan_name() {
		return lan_name;
	}
	public void setLan_name(String lan_name) {
		this.lan_name = lan_name;
	}
	
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
}
