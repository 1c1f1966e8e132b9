package com.dravilio.mimi.album;

import java.io.Serializable;

/**
 * 图片对象组合信息类
 */
public class ImageItem implements Serializable{
	/** 图片类id */
	public String imageId;
	/** 图片缩略图地址 */
	public String thumbnailPath;
	/** 图片真实路径地址 */
	public String imagePath;
	/** 图片是否被选中 */
	public boolean isSelected = false;
}
