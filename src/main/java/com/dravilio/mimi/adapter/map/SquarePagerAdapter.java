/*
 * Shows a fixed list of views as ViewPager pages, using each view itself as the page key.
 */
package com.dravilio.mimi.adapter.map;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面为给定的View列表的ViewPager适配器；列表之后再加的页面在notifyDataSetChanged后显示
 */
public class SquarePagerAdapter extends PagerAdapter {

	private List<View> views;

	public SquarePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matching is by identity, since instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view must not already have a parent, or addView throws. destroyItem detaches it
		// again so it can be re-added later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
