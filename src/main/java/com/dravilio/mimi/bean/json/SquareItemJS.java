/*
 * Models one square post and carries it through Android Parcels: author identity, text, time, like
 * state, images, share link, first op picture fields and an address. writeToParcel emits fourteen
 * strings, then the image list, then the embedded AddressItemJS through that object's own
 * writeToParcel. The Parcel constructor, reached through CREATOR, consumes them in the same order
 * and rebuilds the address through AddressItemJS.CREATOR. getUser_nickname is the display-name
 * accessor and gives a non-empty friend_remark priority over the stored nickname.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场Item
 */
public class SquareItemJS implements Parcelable {
    private String id;
    private String user_id;
    private String user_nickname;
    private String user_sex;
    private String user_head;
    private String user_head_suffix;
    private String time;
    private String text;
    private String liked;
    private List<ImageItemJS> images;
    private String share_link;
    private String first_op_pic_id;
    private String first_op_pic;
    private String first_op_pic_suffix;
    private String friend_remark; // 发布者如果是好友 ,此字段返回好友备注名，不是备注名则返回空字符串

    public String getFriend_remark() {
        return friend_remark;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setFriend_remark(String friend_remark) {
        this.friend_remark = friend_remark;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the remark when it is non-null and non-empty, else the nickname: remark "Ann" with
     * nickname "a01" gives "Ann", while a remark of "" or null gives "a01". The raw nickname has
     * no other getter, so setUser_nickname followed by getUser_nickname need not return the value
     * that was set.
     */
    public String getUser_nickname() {
        return (friend_remark != null && !friend_remark.isEmpty()) ? friend_remark : user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_head_suffix() {
        return user_head_suffix;
    }

    public void setUser_head_suffix(String user_head_suffix) {
        this.user_head_suffix = user_head_suffix;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public List<ImageItemJS> getImages() {
        return images;
    }

    public void setImages(List<ImageItemJS> images) {
        this.images = images;
    }

    /**
     * Declared apart from the other fields but parceled last, after the image list.
     */
    private AddressItemJS address;

    public AddressItemJS getAddress() {
        return address;
    }

    public void setAddress(AddressItemJS address) {
        this.address = address;
    }

    public String getFirst_op_pic_id() {
        return first_op_pic_id;
    }

    public void setFirst_op_pic_id(String first_op_pic_id) {
        this.first_op_pic_id = first_op_pic_id;
    }

    public String getFirst_op_pic() {
        return first_op_pic;
    }

    public void setFirst_op_pic(String first_op_pic) {
        this.first_op_pic = first_op_pic;
    }

    public String getFirst_op_pic_suffix() {
        return first_op_pic_suffix;
    }

    public void setFirst_op_pic_suffix(String first_op_pic_suffix) {
        this.first_op_pic_suffix = first_op_pic_suffix;
    }

    public static final Creator<SquareItemJS> CREATOR = new Creator<SquareItemJS>() {

        @Override
        public SquareItemJS createFromParcel(Parcel source) {
            return new SquareItemJS(source);
        }

        @Override
        public SquareItemJS[] newArray(int size) {
            return new SquareItemJS[size];
        }

    };

    /**
     * Leaves every field null, including images and address, for the setters to fill.
     */
    public SquareItemJS() {

    }

    /**
     * Field order must mirror writeToParcel: fourteen strings, then the image list, then the
     * address. friend_remark is read third, before user_nickname, not in declaration order.
     */
    public SquareItemJS(Parcel source) {
        id = source.readString();
        user_id = source.readString();
        friend_remark = source.readString();
        user_nickname = source.readString();
        user_sex = source.readString();
        user_head = source.readString();
        user_head_suffix = source.readString();
        time = source.readString();
        text = source.readString();
        liked = source.readString();
        share_link = source.readString();
        first_op_pic_id = source.readString();
        first_op_pic = source.readString();
        first_op_pic_suffix = source.readString();
        // A fresh list is needed because readList adds into the list it is given instead of
        // returning one; the ImageItemJS class loader lets each element be unmarshalled as that
        // type.
        images = new ArrayList<ImageItemJS>();
        source.readList(images, ImageItemJS.class.getClassLoader());
        // The address fields are read in place, right after the list, with no marker ahead of
        // them, so the writer must emit the address at exactly this point.
        address = AddressItemJS.CREATOR.createFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(friend_remark);
        dest.writeString(user_nickname);
        dest.writeString(user_sex);
        dest.writeString(user_head);
        dest.writeString(user_head_suffix);
        dest.writeString(time);
        dest.writeString(text);
        dest.writeString(liked);
        dest.writeString(share_link);
        dest.writeString(first_op_pic_id);
        dest.writeString(first_op_pic);
        dest.writeString(first_op_pic_suffix);
        // writeList records the size and then each element, which readList in the constructor
        // reverses.
        dest.writeList(images);
        address.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        return "SquareItemJS [id=" + id + ", user_id=" + user_id + ", friend_remark=" + friend_remark
                + ", user_nickname=" + user_nickname + ", user_sex=" + user_sex + ", user_head=" + user_head
                + ", user_head_suffix=" + user_head_suffix + ", time=" + time + ", text=" + text + ", liked=" + liked
                + ", images=" + images + ", address=" + address + "]";
    }
}
