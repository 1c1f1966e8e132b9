/*
 * One favorite in the favorites list: its id, type and date, the owner's id, name and avatar, plus
 * a nested fav object. The type string decides which part of fav carries content (album, locus or
 * other), so readers should branch on getType before reading fav.
 */
package com.dravilio.mimi.bean.json;

/**
 * 收藏夹中的一条收藏：type决定fav中哪一部分有内容（album、locus或other）
 */
public class FavoritesV2ItemJS {

	private String fav_id;
	private String type;
	private String date;
	private String user_id;
	private String user_name;
	private String user_head;
	/**
	 * Nested payload; it stays null if the JSON omits it.
	 */
	private FavoritesV2FavObjJS fav;

	public String getFav_id() {
		return fav_id;
	}

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_head() {
		return user_head;
	}

	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}

	public FavoritesV2FavObjJS getFav() {
		return fav;
	}

	public void setFav(FavoritesV2FavObjJS fav) {
		this.fav = fav;
	}
}
