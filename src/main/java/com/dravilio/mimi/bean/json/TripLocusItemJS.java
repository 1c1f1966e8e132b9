/*
 * Plain holder for one locus entry: author id, name, title and avatar, date, text, like and
 * comment objects, a LocusBean and an optional friend remark. Unlike the parcelable beans
 * alongside it, it has no parceling. getName applies the same remark-over-name rule as
 * SquareItemJS.getUser_nickname.
 */
package com.dravilio.mimi.bean.json;

import com.dravilio.mimi.bean.LocusBean;

public class TripLocusItemJS {

    private String id;
    private String user_id;
    private String name;
    private String user_title;
    private String head_portrait;
    private String head_portrait_suffix;
    private String date;
    private String text;
    /**
     * The like and comment objects are set whole through their setters; nothing here creates them,
     * so they stay null until set.
     */
    private LikeObjJS like;
    private CommentObjJS comments;

    public String getFriend_remark() {
        return friend_remark;
    }

    public void setFriend_remark(String friend_remark) {
        this.friend_remark = friend_remark;
    }

    private LocusBean locus;
    private String friend_remark; // 发布者如果是好友,此字段返回好友备注名，不是备注名则返回空字符串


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
     * Returns friend_remark when it is non-null and non-empty, otherwise name: remark "" with name
     * "Kai" gives "Kai". The stored name has no direct getter.
     */
    public String getName() {
        return (friend_remark != null && !friend_remark.isEmpty()) ? friend_remark : name;

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LikeObjJS getLike() {
        return like;
    }

    public void setLike(LikeObjJS like) {
        this.like = like;
    }

    public CommentObjJS getComments() {
        return comments;
    }

    public void setComments(CommentObjJS comments) {
        this.comments = comments;
    }

    public String getHead_portrait_suffix() {

        return head_portrait_suffix;
    }

    public void setHead_portrait_suffix(String head_portrait_suffix) {
        this.head_portrait_suffix = head_portrait_suffix;
    }

    public LocusBean getLocus() {
        return locus;
    }

    public void setLocus(LocusBean locus) {
        this.locus = locus;
    }

}
