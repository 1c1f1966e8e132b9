/*
 * One picture post in the friends circle or the square: the post and author ids, the author's
 * name, title and avatar, the date, the text, a share link, and nested like and comment objects.
 * images and address arrive as raw JSON text, which is parsed separately into image and
 * AddressItemJS entries.
 */
package com.dravilio.mimi.bean.json;

/**
 * 驴友圈、广场中的一条图片内容。images为图片（ImageItemJS）列表的JSON，address为地址（AddressItemJS）的JSON
 */
public class TripPhotoItemJS {

	private String id;
	private String user_id;
	private String name;
	private String user_title;
	private String head_portrait;
	private String date;
	private String text;
	/**
	 * Raw JSON text of the image list; it must be parsed before use.
	 */
	private String images;
	private String address;
	private String share_link;
	/**
	 * Like and comment summaries; either one stays null when the JSON omits it.
	 */
	private LikeObjJS like;
	private CommentObjJS comments;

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

	public String getName() {
		return name;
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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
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
}
