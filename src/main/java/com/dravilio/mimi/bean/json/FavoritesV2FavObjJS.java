/*
 * Holds one favorite entry as three separate parts: an extra-data object, an album item and a
 * locus. Each part has a getter and setter and stays null until set.
 */
package com.dravilio.mimi.bean.json;

import com.dravilio.mimi.bean.LocusBean;

/**
 * 收藏数据
 */
public class FavoritesV2FavObjJS {

	FavoritesOtherJS other;
	
	public FavoritesOtherJS getOther() {
		return other;
	}

	public void setOther(FavoritesOtherJS other) {
		this.other = other;
	}

	public MyPhotoContentItemJS getAlbum() {
		return album;
	}

	public void setAlbum(MyPhotoContentItemJS album) {
		this.album = album;
	}

	public LocusBean getLocus() {
		return locus;
	}

	public void setLocus(LocusBean locus) {
		this.locus = locus;
	}

	MyPhotoContentItemJS album;
	
	LocusBean locus; 
}
