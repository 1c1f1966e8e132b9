/*
 * Plain string holder of a map id, a scenic id, a count field spelled couunt, and a time, with no
 * parsing or checks; all four start null.
 */
package com.dravilio.mimi.map.drawnmap.bean;

public class SaveLocusBean {
    private String map_id;
    private String scenic_id;
    /**
     * The spelling couunt is shared by the field, getter and setter, so a rename must change all
     * three.
     */
    private String couunt;
    private String time;

    public String getMap_id() {
        return map_id;
    }

    public void setMap_id(String map_id) {
        this.map_id = map_id;
    }

    public String getScenic_id() {
        return scenic_id;
    }

    public void setScenic_id(String scenic_id) {
        this.scenic_id = scenic_id;
    }

    public String getCouunt() {
        return couunt;
    }

    public void setCouunt(String couunt) {
        this.couunt = couunt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
