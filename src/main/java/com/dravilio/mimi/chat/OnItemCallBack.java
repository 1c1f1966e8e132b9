/*
 * Reports a tapped expression and the simple name of its source fragment.
 */
package com.dravilio.mimi.chat;

public interface OnItemCallBack {
	
	
	public void OnItemCallBackClick(Expression chatEmoji,String fragmentName);

}
