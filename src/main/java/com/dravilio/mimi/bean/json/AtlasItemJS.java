/*
 * One image in an atlas: references to the original and to the thumbnail, each with its own id and
 * suffix, plus a flag for whether the full-size image has finished loading. All references are
 * plain strings as received, and no field is checked or derived here.
 */
package com.dravilio.mimi.bean.json;

/**
 * 图集中的一张图片：原图pic和缩略图thumbnail（各自带id和后缀），loadComplete为大图是否已加载完
 */
public class AtlasItemJS {

	private String pic;
	private String pic_id;
	private String pic_suffix;
	private String thumbnail;
	private String thumbnail_id;
	private String thumbnail_suffix;
	/**
	 * Starts false when the object is created; only setLoadComplete changes it.
	 */
	private boolean loadComplete;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getPic_suffix() {
		return pic_suffix;
	}

	public void setPic_suffix(String pic_suffix) {
		this.pic_suffix = pic_suffix;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail_id() {
		return thumbnail_id;
	}

	public void setThumbnail_id(String thumbnail_id) {
		this.thumbnail_id = thumbnail_id;
	}

	public String getThumbnail_suffix() {
		return thumbnail_suffix;
	}

	public void setThumbnail_suffix(String thumbnail_suffix) {
		this.thumbnail_suffix = thumbnail_suffix;
	}

	public boolean isLoadComplete() {
		return loadComplete;
	}

	public void setLoadComplete(boolean loadComplete) {
		this.loadComplete = loadComplete;
	}
}
