/*
 * Plain value holder for a named area bounded by two corner points, top-left and bottom-right,
 * each given as a longitude and latitude string; it has no parsing, checks or parceling.
 */
package com.dravilio.mimi.bean.json;

public class ScenicSpotBean {
    private String  scenic_id;
    private String  scenic_name;
    /**
     * Corners stay strings, so a caller must parse them before comparing, and nothing here checks
     * that the left/top values and right/bottom values are ordered.
     */
    private String  left_top_lon;
    private String  left_top_lat;
    private String  right_bottom_lon;
    private String  right_bottom_lat;

    public String getScenic_id() {
        return scenic_id;
    }

    public void setScenic_id(String scenic_id) {
        this.scenic_id = scenic_id;
    }

    public String getScenic_name() {
        return scenic_name;
    }

    public void setScenic_name(String scenic_name) {
        this.scenic_name = scenic_name;
    }

    public String getLeft_top_lon() {
        return left_top_lon;
    }

    public void setLeft_top_lon(String left_top_lon) {
        this.left_top_lon = left_top_lon;
    }

    public String getLeft_top_lat() {
        return left_top_lat;
    }

    public void setLeft_top_lat(String left_top_lat) {
        this.left_top_lat = left_top_lat;
    }

    public String getRight_bottom_lon() {
        return right_bottom_lon;
    }

    public void setRight_bottom_lon(String right_bottom_lon) {
        this.right_bottom_lon = right_bottom_lon;
    }

    public String getRight_bottom_lat() {
        return right_bottom_lat;
    }

    public void setRight_bottom_lat(String right_bottom_lat) {
        this.right_bottom_lat = right_bottom_lat;
    }
}
