/*
 * Replaces the parent's height constraint with AT_MOST Integer.MAX_VALUE >> 2, so the grid
 * measures every row and the enclosing ScrollView does the scrolling.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView，测量时展开全部item
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，显示全部item
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
