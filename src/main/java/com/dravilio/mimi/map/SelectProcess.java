/*
 * Tracks which views are selected in named groups, each group capped at a maximum count. add
 * toggles a view in its group, colors TextViews red or grey to match, and drops the oldest
 * selections once the group goes over its cap. getMap exposes the current selection lists. A
 * group's cap defaults to 1 on its first add unless setListMaxSize was called, and a group's
 * all-view forces single selection while it is clicked or already selected.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义选择过程（只针对在menu中选择按钮类的生效）
 */
public class SelectProcess {
	/**
	 * Replaced on every add call; maxSize holds the cap of the group last passed to add.
	 */
	private ArrayList<View> list;
	private HashMap<String, List<View>> map;
	private HashMap<String, Integer> maxSizeMap;
	private HashMap<String, View> fullSelectedMap;
	private int maxSize;
	private Context mContext;
	final String SIZEKEY = "maxSize";
	final String ALLKEY = "allKey";

	public SelectProcess(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		map = new HashMap<String, List<View>>();
		list = new ArrayList<View>();
		maxSizeMap = new HashMap<String, Integer>();
		fullSelectedMap = new HashMap<String, View>();
		this.maxSize = 1;
	}

	/**
	 * 设置View的列表最大值
	 * 
	 * @param groupname
	 *            组名
	 * @param maxSize
	 */
	public void setListMaxSize(String groupname, int maxSize) {
		maxSizeMap.put(groupname, maxSize);
	}

	/**
	 * 得到整个组合的最大大小
	 * 
	 * @param groupname
	 * @return
	 */
	public int getListMaxSize(String groupname) {
		// The group must already have a cap, since the stored Integer is unboxed.
		return maxSizeMap.get(groupname);
	}

	/**
	 * 设置一个组合的全选按钮
	 * 
	 * @param groupname
	 * @param all
	 */
	public void setAllView(String groupname, View all) {
		fullSelectedMap.put(groupname, all);
	}

	/**
	 * 得到一个组合的全选按钮
	 * 
	 * @param groupname
	 * @return
	 */
	public View getFullSelectedView(String groupname) {
		return fullSelectedMap.get(groupname);
	}

	public void add(String groupname, View view) {
		// A fresh list copies the group's current selection, so a list obtained earlier from
		// getMap is not changed.
		list = new ArrayList<View>();
		if (maxSizeMap.containsKey(groupname)) {
			this.maxSize = getListMaxSize(groupname);
		} else {
			this.maxSize = 1;
			setListMaxSize(groupname, maxSize);
		}
		// 有了列表的最大值加进来
		if (map.containsKey(groupname)) {
			List<View> curlist = map.get(groupname);
			map.remove(groupname);
			list.addAll(curlist);
		}
		if (fullSelectedMap.containsKey(groupname)) {
			View all = getFullSelectedView(groupname);
			if (all.equals(view) || list.contains(all)) {
				// 如果本身点的就是ALL选择：只能single类型
				// 如果是ALL和其他的冲突
				// 总是只显示第一个选择,并且把后面的去掉
				maxSize = 1;
			}
		}

		// A selected view is deselected only when more than one is selected, so clicking the only
		// selected view leaves it selected.
		if (list.size() > 1 && list.contains(view)) {
			// 如果当前的个数大于1
			list.remove(view);
			view.setSelected(false);
			if (view instanceof TextView) {
				((TextView) view)
						.setTextColor(mContext.getResources().getColor(
								R.color.unseleced_grey));
			}

		} else if (!list.contains(view)) {
			list.add(view);
			view.setSelected(true);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(mContext.getResources()
						.getColor(R.color.seleced_red));
			}
		}
		// Removes the oldest selections first. Example: with cap 2 and selection [A, B], adding C
		// gives [A, B, C], then A is deselected, leaving [B, C].
		while (list.size() > maxSize) {
			// 如果当前个数大于设定的额最大值
			list.get(0).setSelected(false);
			View v = list.remove(0);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(mContext.getResources().getColor(
						R.color.unseleced_grey));
			}
		}
		map.put(groupname, list);

	}

	public HashMap<String, List<View>> getMap() {
		return map;
	}

}
