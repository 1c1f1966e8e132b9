package com.dravilio.mimi.album;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的交接：AlbumActivity按勾选顺序把图片路径放进drr并置act_bool，
 * 打开相册的页面在onResume里取走后清空
 */
public class Bimp {

	/** 有新选的图片 */
	public static boolean act_bool = false;

	/** 选中的图片路径 */
	public static List<String> drr = new ArrayList<String>();
}
