/*
 * Plain holder for share content; image is a string naming either a web address or an in-app
 * picture, and mBitmap carries an optional screenshot.
 */
package com.dravilio.mimi.share;

import android.graphics.Bitmap;

/**
 * 分享内容：标题、摘要、链接、图片（网址或应用内图片名）以及可选的截图mBitmap
 */
public class FrontiaSocialShareContent {

	private String title;
	private String summary;
	private String url;
	private String image;
	/**
	 * The setter keeps the caller's bitmap object itself rather than a copy.
	 */
	private Bitmap mBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
}
