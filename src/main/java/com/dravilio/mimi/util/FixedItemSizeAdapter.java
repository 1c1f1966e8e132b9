/*
 * Extends InstantAdapter so that each row view, and chosen child views inside it, are forced to
 * fixed layout sizes after the base adapter builds or recycles the row. Sizes are registered up
 * front through setItemSize and setItemViewSize and applied again on every getView call, so a
 * recycled row is reset each time.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravilio.fastdevelop.instantadapter.InstantAdapter;

import java.util.ArrayList;
import java.util.List;

public class FixedItemSizeAdapter<T> extends InstantAdapter<T> {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private class ItemSize {
		public int resId;
		public int width;
		public int height;
		public ItemSize (int resId, int width, int height) {
			this.resId = resId;
			this.width = width;
			this.height = height;
		}
	}
	List<ItemSize> list = new ArrayList<ItemSize>();
	public FixedItemSizeAdapter(Context context, int layoutResourceId,
			Class<?> dataType, List<T> list) {
		super(context, layoutResourceId, dataType, list, "lvji/");
	}
	
	public void setItemSize (int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}
	public void setItemViewSize (int id, int width, int height) {
		ItemSize item = new ItemSize(id, width, height);
		list.add(item);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		
		// If either dimension is non-zero, both are written, so setItemSize(200, 0) sets the row
		// height to 0.
		if (this.itemWidth != 0 || this.itemHeight != 0) {
			itemView.getLayoutParams().width = this.itemWidth;
			itemView.getLayoutParams().height = this.itemHeight;
		}
 
		if (list.size() > 0) {
			// Entries are applied in the order they were added, so a later entry for the same id
			// wins; ids not found in the row are skipped.
			for (ItemSize item : list) {
				View view = itemView.findViewById(item.resId);
				if (view != null) {
					view.getLayoutParams().width = item.width;
					view.getLayoutParams().height = item.height;
				}
			}
			return itemView;
		} else {
			return itemView;
		}

	}
 	
}
