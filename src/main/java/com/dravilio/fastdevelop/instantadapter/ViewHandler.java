/*
 * Callback for custom handling of one view in a row, given the adapter, the row view, the target
 * view, the item and its position.
 */
package com.dravilio.fastdevelop.instantadapter;

import android.view.View;
import android.widget.ListAdapter;

public interface ViewHandler<T> {
	void handleView(ListAdapter adapter, View parentView, final View view,
			T data, int position);
}
