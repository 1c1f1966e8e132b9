/*
 * Bundles one user's profile and relationship state and parcels it all. The profile covers
 * identity, name and remark, sex, age, rank, business state, friend and blacklist flags, album
 * access flags, avatar, experience and points, hometown, signature, phone, an album list and one
 * LocusItemJS. Fields are declared in scattered groups, but writeToParcel and the Parcel
 * constructor share one fixed sequence: twenty-three strings, the album list, then the embedded
 * locus. Both directions also pass the three relation flags to FDDebug.d. getTrip_friend_name
 * prefers a non-empty remark over the stored name.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravilio.fastdevelop.utils.FDDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅迹详情约束对象
 */
public class TripDetailInfo implements Parcelable {
    private String trip_user_id; // 旅迹主人 ID
    private String trip_friend_name; // 旅迹主人昵称
    private String verify_id; // 旅迹主人认证id
    private String trip_friend_code;

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    private String is_refuse_friend; // 该用户是否拒绝添加好友
    private String is_friend_album; // 是否可查看对方相册
    private String is_my_album; // 该好友是否可访问你的相册

    public String getIs_refuse_friend() {
        return is_refuse_friend;
    }

    public void setIs_refuse_friend(String is_refuse_friend) {
        this.is_refuse_friend = is_refuse_friend;
    }

    public String getIs_friend_album() {
        return is_friend_album;
    }

    public void setIs_friend_album(String is_friend_album) {
        this.is_friend_album = is_friend_album;
    }

    public String getIs_my_album() {
        return is_my_album;
    }

    public void setIs_my_album(String is_my_album) {
        this.is_my_album = is_my_album;
    }

    public String getTrip_user_id() {
        return trip_user_id;
    }

    public void setTrip_user_id(String trip_user_id) {
        this.trip_user_id = trip_user_id;
    }

    /**
     * Returns remark when it is non-null and non-empty, else trip_friend_name: remark "Bo" with
     * name "b7" gives "Bo", and remark "" gives "b7". The unmodified name has no getter, while
     * toString and the parcel both use the raw field.
     */
    public String getTrip_friend_name() {
        return (remark != null && !remark.isEmpty()) ? remark : trip_friend_name;
    }

    public void setTrip_friend_name(String trip_friend_name) {
        this.trip_friend_name = trip_friend_name;
    }

    public String getTrip_friend_code() {
        return trip_friend_code;
    }

    public void setTrip_friend_code(String trip_friend_code) {
        this.trip_friend_code = trip_friend_code;
    }

    private String sex;

    private String age;

    /**
     * Parceled like the other strings and also read by getTrip_friend_name to override the
     * displayed name.
     */
    private String remark;

    private String rank_name;

    private String is_business;

    private String business_enable;

    private String business_id;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    public String getBusiness_enable() {
        return business_enable;
    }

    public void setBusiness_enable(String business_enable) {
        this.business_enable = business_enable;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * These two are parceled right after business_id, ahead of the refuse and album flags that are
     * declared earlier in the class.
     */
    private String is_friend;
    private String is_blacklist;

    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(String is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    private String head_portrait;
    private String head_portrait_suffix;

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getHead_portrait_suffix() {
        return head_portrait_suffix;
    }

    public void setHead_portrait_suffix(String head_portrait_suffix) {
        this.head_portrait_suffix = head_portrait_suffix;
    }

    private String experience; // 经验
    private String integral; // 积分
    /**
     * A plain String, parceled among the five profile texts that come just before the album.
     */
    private String address; // 家乡
    private String signature; // 个性签名
    private String phone; // 手机号码

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * setAlbum stores the passed list itself, so later changes the caller makes to that list show
     * through here.
     */
    private List<ImageItemJS> album;

    public List<ImageItemJS> getAlbum() {
        return album;
    }

    public void setAlbum(List<ImageItemJS> albumList) {
        album = albumList;
    }

    /**
     * Parceled last: writeToParcel calls the locus's own writeToParcel, and the constructor
     * rebuilds it through LocusItemJS.CREATOR.
     */
    private LocusItemJS locus;

    public LocusItemJS getLocus() {
        return locus;
    }

    public void setLocus(LocusItemJS locusObj) {
        locus = locusObj;
    }

    /**
     * Leaves all fields null, including album and locus, for the setters to fill.
     */
    public TripDetailInfo() {

    }

    public static final Creator<TripDetailInfo> CREATOR = new Creator<TripDetailInfo>() {

        @Override
        public TripDetailInfo createFromParcel(Parcel source) {
            return new TripDetailInfo(source);
        }

        @Override
        public TripDetailInfo[] newArray(int size) {
            return new TripDetailInfo[size];
        }

    };

    /**
     * Reads in writeToParcel's sequence, which differs from declaration order: verify_id, declared
     * first among the identity fields, comes after is_my_album, and the refuse and album flags
     * follow is_blacklist. Any new field must go at the same position in both methods, or every
     * later value shifts by one.
     */
    public TripDetailInfo(Parcel source) {
        trip_user_id = source.readString();
        trip_friend_name = source.readString();
        trip_friend_code = source.readString();
        sex = source.readString();
        age = source.readString();
        remark = source.readString();
        rank_name = source.readString();

        is_business = source.readString();
        business_enable = source.readString();
        business_id = source.readString();
        is_friend = source.readString();
        is_blacklist = source.readString();
        is_refuse_friend = source.readString();
        is_friend_album = source.readString();
        is_my_album = source.readString();

        verify_id = source.readString();
        head_portrait = source.readString();
        head_portrait_suffix = source.readString();

        experience = source.readString();
        integral = source.readString();
        address = source.readString();
        signature = source.readString();
        phone = source.readString();

        // A new list is required because readList fills the list passed in; the ImageItemJS class
        // loader lets the elements be rebuilt as that type.
        album = new ArrayList<ImageItemJS>();
        source.readList(album, ImageItemJS.class.getClassLoader());
        // The locus fields follow the album directly, with no marker, matching locus.writeToParcel
        // on the writing side.
        locus = LocusItemJS.CREATOR.createFromParcel(source);
        // Debug trace of the three relation flags as received, pairing with the send-side trace in
        // writeToParcel.
        FDDebug.d("接受is_friend_album" + is_friend_album + "is_blacklist" + is_blacklist + "is_my_album" + is_my_album);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for the Parcel constructor: seven identity and profile
        // strings, eight business, relation and album flags, verify_id and the avatar pair, five
        // profile texts, then album and locus.
        dest.writeString(trip_user_id);
        dest.writeString(trip_friend_name);
        dest.writeString(trip_friend_code);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(remark);
        dest.writeString(rank_name);

        dest.writeString(is_business);
        dest.writeString(business_enable);
        dest.writeString(business_id);
        dest.writeString(is_friend);
        dest.writeString(is_blacklist);
        dest.writeString(is_refuse_friend);
        dest.writeString(is_friend_album);
        dest.writeString(is_my_album);

        dest.writeString(verify_id);
        dest.writeString(head_portrait);
        dest.writeString(head_portrait_suffix);

        dest.writeString(experience);
        dest.writeString(integral);
        dest.writeString(address);
        dest.writeString(signature);
        dest.writeString(phone);

        // writeList stores the count and then each element, which readList in the constructor
        // consumes.
        dest.writeList(album);
        locus.writeToParcel(dest, flags);
        FDDebug.d("发送is_friend_album" + is_friend_album + "is_blacklist" + is_blacklist + "is_my_album" + is_my_album);
    }

    @Override
    public String toString() {
        return "TripDetailInfo [trip_user_id=" + trip_user_id + ", trip_friend_name=" + trip_friend_name
                + ", trip_friend_code=" + trip_friend_code + ", sex=" + sex + ", age=" + age + ", remark=" + remark
                + ", rank_name=" + rank_name + ", is_business=" + is_business + ", business_enable=" + business_enable
                + ", business_id=" + business_id + ", is_friend=" + is_friend + ", is_blacklist=" + is_blacklist
                + ", is_refuse_friend=" + is_refuse_friend + ", is_friend_album=" + is_friend_album + ", is_my_album="
                + is_my_album + ", head_portrait=" + head_portrait + ", head_portrait_suffix=" + head_portrait_suffix
                + ", experience=" + experience + ", integral=" + integral + ", address=" + address + ", signature="
                + signature + ", phone=" + phone + ", album=" + album + ", locus=" + locus + "]";
    }

}
