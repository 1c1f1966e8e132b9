/*
 * ViewPager adapter whose pages are the fragments of a list supplied by the caller.
 */
package com.dravilio.mimi.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面为给定的Fragment列表的ViewPager适配器
 */
public class FragGuideAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list itself is kept, not a copy, so later edits to it change what getItem and
	 * getCount return.
	 */
	private List<Fragment> fragments;

	public FragGuideAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
