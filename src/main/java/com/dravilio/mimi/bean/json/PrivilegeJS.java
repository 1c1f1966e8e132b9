/*
 * Holds eleven permission values, all stored as strings, and carries them across Android Parcels.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two sequences must always change together.
 * The no-argument constructor leaves every field null for the setters to fill. A null field
 * survives a round trip as null, because writeString and readString both carry nulls.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivilegeJS implements Parcelable {

    private String ten_photo_flag; //普通用户照片数量是否限制
    private String ten_track_flag; //十条轨迹权限
    private String latest_trace_flag; //是否可以查看最新轨迹
    private String skill_flag; //是否可以查看技能
    private String card_flag; //是否可以查看名片
    private String sign_flag; //是否可以查看个性签名
    private String region_flag; //是否可以查看地域
    private String shout_flag; //是否可以给附近的每位陌陌推送喊话
    /**
     * Kept as a string like the flags, with no numeric parsing or range check here.
     */
    private String track_record; //总共历史轨迹条数权限
    private String creidt_flag;
    /**
     * This field is last in both the written and the read sequence; a new field must take the same
     * slot in writeToParcel and in the Parcel constructor.
     */
    private String is_show_inMap;

    public String getIs_show_inMap() {
        return is_show_inMap;
    }

    public void setIs_show_inMap(String is_show_inMap) {
        this.is_show_inMap = is_show_inMap;
    }

    public String getTen_photo_flag() {
        return ten_photo_flag;
    }

    public void setTen_photo_flag(String ten_photo_flag) {
        this.ten_photo_flag = ten_photo_flag;
    }

    public String getTen_track_flag() {
        return ten_track_flag;
    }

    public void setTen_track_flag(String ten_track_flag) {
        this.ten_track_flag = ten_track_flag;
    }

    public String getLatest_trace_flag() {
        return latest_trace_flag;
    }

    public void setLatest_trace_flag(String latest_trace_flag) {
        this.latest_trace_flag = latest_trace_flag;
    }

    public String getSkill_flag() {
        return skill_flag;
    }

    public void setSkill_flag(String skill_flag) {
        this.skill_flag = skill_flag;
    }

    public String getCard_flag() {
        return card_flag;
    }

    public void setCard_flag(String card_flag) {
        this.card_flag = card_flag;
    }

    public String getSign_flag() {
        return sign_flag;
    }

    public void setSign_flag(String sign_flag) {
        this.sign_flag = sign_flag;
    }

    public String getRegion_flag() {
        return region_flag;
    }

    public void setRegion_flag(String region_flag) {
        this.region_flag = region_flag;
    }

    public String getShout_flag() {
        return shout_flag;
    }

    public void setShout_flag(String shout_flag) {
        this.shout_flag = shout_flag;
    }

    public String getTrack_record() {
        return track_record;
    }

    public void setTrack_record(String track_record) {
        this.track_record = track_record;
    }

    public String getCreidt_flag() {
        return creidt_flag;
    }

    public void setCreidt_flag(String creidt_flag) {
        this.creidt_flag = creidt_flag;
    }


    /**
     * A public static CREATOR is what the Parcelable contract looks up to rebuild instances; it
     * hands the Parcel to the constructor below.
     */
    public static final Creator<PrivilegeJS> CREATOR = new Creator<PrivilegeJS>() {

        @Override
        public PrivilegeJS createFromParcel(Parcel source) {
            return new PrivilegeJS(source);
        }

        @Override
        public PrivilegeJS[] newArray(int size) {
            return new PrivilegeJS[size];
        }

    };

    public PrivilegeJS() {

    }

    /**
     * Each readString takes the next value in the parcel, so this order must mirror writeToParcel
     * exactly; swapping two lines would silently put, for example, the skill value into card_flag.
     */
    public PrivilegeJS(Parcel source) {

        ten_photo_flag = source.readString();
        ten_track_flag = source.readString();
        latest_trace_flag = source.readString();
        skill_flag = source.readString();
        card_flag = source.readString();
        sign_flag = source.readString();
        region_flag = source.readString();
        shout_flag = source.readString();
        track_record = source.readString();
        creidt_flag = source.readString();
        is_show_inMap = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ten_photo_flag);
        dest.writeString(ten_track_flag);
        dest.writeString(latest_trace_flag);
        dest.writeString(skill_flag);
        dest.writeString(card_flag);
        dest.writeString(sign_flag);
        dest.writeString(region_flag);
        dest.writeString(shout_flag);
        dest.writeString(track_record);
        dest.writeString(creidt_flag);
        dest.writeString(is_show_inMap);
    }
}
