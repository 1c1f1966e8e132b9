/*
 * Upload progress callback giving the percent as a string plus the current file index and the
 * total count.
 */
package com.dravilio.fastdevelop.listener;

/**
 * 自定义事件（如果需要）
 */
public interface FDOnUploadFileListener {
	public void onUploading(String percent, int uploadPosition,
							int uploadTotal);
}
