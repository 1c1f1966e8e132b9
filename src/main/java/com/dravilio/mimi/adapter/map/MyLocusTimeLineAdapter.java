/*
 * Shows one TimeLineItemView per LocusItem, each row holding one day of footprint entries, with
 * that day's date parsed from a yyyy-MM-dd string. setLists stores the given list and rebuilds
 * totalDate in step with it, so index i of both lists describes the same day. getView reads both
 * lists by position and hands each view the click callback set through setOnItemClick.
 * setOnItemClick should be called before rows are bound, because rows bound earlier keep the
 * callback they were given.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.bean.LocusItem;
import com.dravilio.mimi.util.customview.TimeLineItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的记录足迹列表，列表内的item是一整天的足迹，将每一天的足迹放到这个item中
 *
 */
public class MyLocusTimeLineAdapter extends BaseAdapter {

	private Context mContext;
	// 记录单条记录数据
	private List<LocusItem> dates = new ArrayList<LocusItem>();
	/**
	 * Parallel to dates: entry i is the parsed date of dates.get(i), or the time of parsing if
	 * that string could not be parsed.
	 */
	private List<Date> totalDate = new ArrayList<Date>();
	private SimpleDateFormat simpleDateFormat;
	private TimeLineItemView.OnItemClick onItemClick;

	public MyLocusTimeLineAdapter(Context context) {
		mContext = context;
		init();
	}

	// 初始化成员变量
	public void init() {

		// After setLists, dates is the caller's list, so a later call to init empties that list
		// and does not refresh the view.
		dates.clear();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public void setOnItemClick(TimeLineItemView.OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
	 * 数据是天数的总条数
	 */
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read dates directly, so getItem and getItemId carry no data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TimeLineItemView timeLineItemView;
		if (convertView == null) {
			timeLineItemView = new TimeLineItemView(mContext);
		} else {
			timeLineItemView = (TimeLineItemView) convertView;
		}
		timeLineItemView.updateData(dates.get(position).getLists(), totalDate.get(position));
		// 设置点击监听事件
		if (onItemClick != null) {
			timeLineItemView.setOnItemClick(onItemClick);
		}
		return timeLineItemView;
	}

	// 给置数据
	public void setLists(List<LocusItem> dates) {
		totalDate.clear();
		// The list is kept by reference, not copied.
		this.dates = dates;
		// 将日期字符串转换成Date类型
		for (LocusItem locusItem : dates) {
			// A string that does not match yyyy-MM-dd leaves this default, the current time, in
			// place.
			Date date = new Date();
			try {
				date = simpleDateFormat.parse(locusItem.getDate());
			} catch (Exception e) {
				FDDebug.e(e.toString());
			}
			totalDate.add(date);
		}
		notifyDataSetChanged();
	}

}
