package com.dravilio.mimi.chat;

import com.dravilio.fastdevelop.utils.FDJsonUtil;

/**
 * 表情：id为表情图片的资源id（0为空白格），character为表情在文本中的代码如[微笑]，time为最近使用时间
 */
public class Expression {

	private int id;
	private String character;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * ExpressionSP以list.toString()保存最近使用的表情并按JSON解析回来，所以这里返回JSON
	 */
	@Override
	public String toString() {
		return FDJsonUtil.toJSONString(this);
	}
}
