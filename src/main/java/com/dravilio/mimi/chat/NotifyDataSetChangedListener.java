/*
 * Callback asking an adapter's owner to refresh, or to remove one position.
 */
package com.dravilio.mimi.chat;

/**
 * Adepter数据更换监听
 */
public interface NotifyDataSetChangedListener {
	
	public void onNotifyDataSetChanged();
	
	public void deletePosition(int position);
}
