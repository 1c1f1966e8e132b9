/*
 * Shows one TripLocusItemView per TripLocusItemLV, each row holding one day of footprints, with
 * the item's date string parsed in yyyy-MM-dd HH:mm:ss form. setLists stores the given list and
 * rebuilds totalDate in step with it, so getView can bind the item and its date by position. The
 * click callback from setOnItemClick is passed to each view during binding. Rows bound before that
 * call keep their earlier callback.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.bean.adapter.TripLocusItemLV;
import com.dravilio.mimi.tripfriends.TripLocusItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 足迹列表，列表内的item是一整天的足迹，将每一天的足迹放到这个item中
 *
 */
public class TripLocusTimeLineAdapter extends BaseAdapter {

	private Context mContext;
	// 记录单条记录数据
	private List<TripLocusItemLV> dates = new ArrayList<TripLocusItemLV>();
	/**
	 * Parallel to dates: entry i is the parsed date of item i, or the time of parsing if that
	 * string could not be parsed.
	 */
	private List<Date> totalDate = new ArrayList<Date>();
	private SimpleDateFormat simpleDateFormat;
	private TripLocusItemView.OnItemClick onItemClick;

	public TripLocusTimeLineAdapter(Context context) {
		mContext = context;
		init();
	}

	// 初始化成员变量
	public void init() {

		// After setLists, dates is the caller's list, so a later call to init empties that list.
		dates.clear();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void setOnItemClick(TripLocusItemView.OnItemClick onItemClick) {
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

		TripLocusItemView timeLineItemView;
		if (convertView == null) {
			timeLineItemView = new TripLocusItemView(mContext);
		} else {
			timeLineItemView = (TripLocusItemView) convertView;
		}
		// Position must be valid in both lists; setLists always fills them to the same length.
		timeLineItemView.updateData(dates.get(position), totalDate.get(position));
		// 设置点击监听事件
		if (onItemClick != null) {
			timeLineItemView.setOnItemClick(onItemClick);
		}
		return timeLineItemView;
	}

	// 给置数据
	public void setLists(List<TripLocusItemLV> dates) {
		this.dates = dates;
		totalDate.clear();
		// 将日期字符串转换成Date类型
		for (TripLocusItemLV locusItem : dates) {
			// The current time stays as the date when a string does not match the pattern.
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
