/*
 * Holds the relative path under which images are saved.
 */
package com.dravilio.mimi.util;

public class Constant {

	public static final String IMAGE_PATH = "lvji/";//图片的保存路径

}
