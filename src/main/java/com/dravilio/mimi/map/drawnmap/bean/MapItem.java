/*
 * Carries one spot of a drawn map as plain strings: its id, names, icon and icon suffix, an indoor
 * flag, a further path, one point x/y, and two sets of four coordinates, x1/x2/y1/y2 and
 * v_x1/v_x2/v_y1/v_y2. Every field starts null and is read and written only through its getter and
 * setter, with no parsing or checks.
 */
package com.dravilio.mimi.map.drawnmap.bean;

public class MapItem {
    /**
     * Flags and coordinates are strings too, so a caller must parse them before comparing or
     * computing; a null field means the value was never set.
     */
    private String is_indoor;
    private String more_path;
    private String small_scenic_icon_suffix;
    private String only_name;
    private String small_scenic_icon;
    /**
     * x and y form one point, kept apart from the four-value set x1, x2, y1, y2 below.
     */
    private String x;
    private String y;
    private String small_scenic_name;
    private String small_scenic_id;
    private String x1;
    private String x2;
    private String y1;
    private String y2;

    /**
     * The same four names with a v_ prefix; their getters and setters run in x1, y1, x2, y2 order
     * rather than field order.
     */
    private String v_x1;
    private String v_x2;
    private String v_y1;
    private String v_y2;

    public String getIs_indoor() {
        return is_indoor;
    }

    public void setIs_indoor(String is_indoor) {
        this.is_indoor = is_indoor;
    }

    public String getMore_path() {
        return more_path;
    }

    public void setMore_path(String more_path) {
        this.more_path = more_path;
    }

    public String getV_x1() {
        return v_x1;
    }

    public void setV_x1(String v_x1) {
        this.v_x1 = v_x1;
    }

    public String getV_y1() {
        return v_y1;
    }

    public void setV_y1(String v_y1) {
        this.v_y1 = v_y1;
    }

    public String getV_x2() {
        return v_x2;
    }

    public void setV_x2(String v_x2) {
        this.v_x2 = v_x2;
    }

    public String getV_y2() {
        return v_y2;
    }

    public void setV_y2(String v_y2) {
        this.v_y2 = v_y2;
    }

    public String getSmall_scenic_icon_suffix() {
        return small_scenic_icon_suffix;
    }

    public void setSmall_scenic_icon_suffix(String small_scenic_icon_suffix) {
        this.small_scenic_icon_suffix = small_scenic_icon_suffix;
    }

    public String getOnly_name() {
        return only_name;
    }

    public void setOnly_name(String only_name) {
        this.only_name = only_name;
    }

    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getY2() {
        return y2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }

    public String getSmall_scenic_id() {
        return small_scenic_id;
    }

    public void setSmall_scenic_id(String small_scenic_id) {
        this.small_scenic_id = small_scenic_id;
    }

    public String getSmall_scenic_name() {
        return small_scenic_name;
    }

    public void setSmall_scenic_name(String small_scenic_name) {
        this.small_scenic_name = small_scenic_name;
    }

    public String getSmall_scenic_icon() {
        return small_scenic_icon;
    }

    public void setSmall_scenic_icon(String small_scenic_icon) {
        this.small_scenic_icon = small_scenic_icon;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

}
