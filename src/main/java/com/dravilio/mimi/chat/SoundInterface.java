package com.dravilio.mimi.chat;

import java.util.LinkedList;

/**
 * 录音回调
 *
 */
public interface SoundInterface {
	/**
	 * 录音时间
	 * 
	 * @param time
	 *            录音时间格式
	 */
	void onTimeListener(String time);

	/**
	 * 录音音量
	 * 
	 * @param list
	 *            音量柱数据
	 */
	void onImageListener(LinkedList<Integer> list);
}
