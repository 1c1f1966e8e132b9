/*
 * Click callback for a child view inside a list row. It gives the clicked view, the row's
 * FDItemModel, its position, the row's data map keyed by strings and the row view.
 */
package com.dravilio.fastdevelop.listener;

import android.view.View;

import com.dravilio.fastdevelop.bean.FDItemModel;

import java.util.HashMap;

public interface FDOnItemChildViewClickListener {
	public void onClick(final View view, FDItemModel fdItemModel,
			int viewPosition, HashMap<String, Object> itemData, View parentView);
}
