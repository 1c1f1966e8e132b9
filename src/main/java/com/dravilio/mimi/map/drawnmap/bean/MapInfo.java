/*
 * Holds string settings for the current map: current_lan_id, the category id, whether auto guide
 * is on, and whether activation is needed and done.
 */
package com.dravilio.mimi.map.drawnmap.bean;

import com.dravilio.fastdevelop.utils.FDValidateUtil;

public class MapInfo {
    private String current_lan_id = "";
    //分类id
    private String current_type_id = "";
    //是否自动讲解
    private String is_auto_guide = "1";
    //是否需要激活
    private String need_activate = "";
    //是否已经激活
    private String is_activate = "";

    public String getCurrent_lan_id() {
        return current_lan_id;
    }

    public void setCurrent_lan_id(String current_lan_id) {
        this.current_lan_id = current_lan_id;
    }

    public String getCurrent_type_id() {
        return current_type_id;
    }

    public void setCurrent_type_id(String current_type_id) {
        this.current_type_id = current_type_id;
    }

    public String getIs_auto_guide() {
        // An empty value is read back as "0" and stored, so this getter never returns an empty
        // string; after setIs_auto_guide("") it returns "0".
        if (FDValidateUtil.isEmptyString(is_auto_guide)){
            is_auto_guide = "0";
        }
        return is_auto_guide;
    }

    public void setIs_auto_guide(String is_auto_guide) {
        this.is_auto_guide = is_auto_guide;
    }

    public String getNeed_activate() {
        return need_activate;
    }

    public void setNeed_activate(String need_activate) {
        this.need_activate = need_activate;
    }

    public String getIs_activate() {
        return is_activate;
    }

    public void setIs_activate(String is_activate) {
        this.is_activate = is_activate;
    }

    @Override
    public String toString() {
        // Prints the stored field, so an empty auto-guide value shows as empty until the getter
        // has been called once.
        return "MapInfo [current_lan_id=" + current_lan_id + ", current_type_id=" + current_type_id + ", is_auto_guide="
                + is_auto_guide + ", need_activate=" + need_activate + ", is_activate=" + is_activate + "]";
    }

}
