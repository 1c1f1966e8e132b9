package com.dravilio.mimi.album;

import java.util.List;

/**
 * 图片包信息组合类
 */
public class ImageBucket {
	/** 图片包文件夹路径地址 */
	public String bucketName;
	/** 该文件夹下的图片个数 */
	public int count = 0;
	/** 图片信息  */
	public List<ImageItem> imageList;
}
