/*
 * Has the same parameters as AdapterView.OnItemClickListener.onItemClick: parent, clicked view,
 * position and row id.
 */
package com.dravilio.fastdevelop.listener;

import android.view.View;
import android.widget.AdapterView;

public interface FDOnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id);
}
