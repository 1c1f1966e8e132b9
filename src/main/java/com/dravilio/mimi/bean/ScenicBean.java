/*
 * Plain data holder for a scenic spot: distance, grade, picture and suffix, price, id,
 * coordinates, level, name, type, and two corners of an area. Every value is a String, so numeric
 * values such as price, distance and coordinates must be parsed by callers. The class does no
 * conversion or validation. It implements neither Parcelable nor Serializable, so it cannot be put
 * in an Intent the way LocusBean can.
 */
package com.dravilio.mimi.bean;

public class ScenicBean 
{
	private String distance;
	private String grade;
	private String pic;
	private String pic_suffix;
	private String price;
	private String scenic_id;
	/**
	 * Latitude and longitude are held as separate strings. Nothing ties them together, so one can
	 * be set while the other is still null.
	 */
	private String scenic_lat;
	private String scenic_level;
	private String scenic_lon;
	private String scenic_name;
	private String scenic_type;
	
	/**
	 * The two corners are four independent strings. The setters do not check that they describe a
	 * consistent area, so callers reading one pair should allow for the others being null.
	 */
	private String left_top_lat;
	private String left_top_lon;
	private String right_bottom_lat;
	private String right_bottom_lon;
	
	public String getLeft_top_lat()
	{
		return left_top_lat;
	}

	public void setLeft_top_lat( String left_top_lat )
	{
		this.left_top_lat = left_top_lat;
	}

	public String getLeft_top_lon()
	{
		return left_top_lon;
	}

	public void setLeft_top_lon( String left_top_lon )
	{
		this.left_top_lon = left_top_lon;
	}

	public String getRight_bottom_lat()
	{
		return right_bottom_lat;
	}

	public void setRight_bottom_lat( String right_bottom_lat )
	{
		this.right_bottom_lat = right_bottom_lat;
	}

	public String getRight_bottom_lon()
	{
		return right_bottom_lon;
	}

	public void setRight_bottom_lon( String right_bottom_lon )
	{
		this.right_bottom_lon = right_bottom_lon;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_suffix() {
		return pic_suffix;
	}

	public void setPic_suffix(String pic_suffix) {
		this.pic_suffix = pic_suffix;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getScenic_lat() {
		return scenic_lat;
	}

	public void setScenic_lat(String scenic_lat) {
		this.scenic_lat = scenic_lat;
	}

	public String getScenic_level() {
		return scenic_level;
	}

	public void setScenic_level(String scenic_level) {
		this.scenic_level = scenic_level;
	}

	public String getScenic_lon() {
		return scenic_lon;
	}

	public void setScenic_lon(String scenic_lon) {
		this.scenic_lon = scenic_lon;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public void setScenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public String getScenic_type() {
		return scenic_type;
	}

	public void setScenic_type(String scenic_type) {
		this.scenic_type = scenic_type;
	}
}
