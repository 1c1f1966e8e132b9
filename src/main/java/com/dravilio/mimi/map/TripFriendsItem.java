/*
 * Holds the strings for one row of the friends list. Each getter carries an InstantText annotation
 * naming the row view it belongs to: name, message, distance, image and sex, each with its own
 * view id. A filled object can therefore be bound to a row by the fastdevelop instant adapter
 * without per-field code.
 */
package com.dravilio.mimi.map;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.t20000.lvji.R;

/**
 * listview-item简要
 * 
 *
 *
 */
public class TripFriendsItem {

	private String friendImgPath;

	@InstantText(viewId = R.id.trip_friend_listview_item_name)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@InstantText(viewId = R.id.trip_friend_listview_item_message)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@InstantText(viewId = R.id.trip_friend_listview_item_distance)
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * The image path is tied to the image view's id in the same way as the plain text fields.
	 */
	@InstantText(viewId = R.id.trip_friend_listview_item_img)
	public String getFriendImgPath() {
		return friendImgPath;
	}

	public void setFriendImgPath(String friendImgPath) {
		this.friendImgPath = friendImgPath;
	}

	@InstantText(viewId = R.id.trip_friend_listview_item_sex)
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	private String name;
	private String message;
	private String distance;

	private String sex;

}
