/*
 * Shows one MyPhotoTimeLineItemView per MyPhotoItemJS, with each item's yyyy-MM-dd date string
 * parsed into a Date. setLists stores the given list and builds totalDate alongside it, so getView
 * can pass an item's content, its parsed date and its position to the view. Rows are reused from
 * convertView when one is given. Unlike the footprint adapters, it attaches no click callback.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.bean.json.MyPhotoItemJS;
import com.dravilio.mimi.util.customview.MyPhotoTimeLineItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPhotoTimeLineAdapter extends BaseAdapter {

	private Context mContext;
	// 记录单条记录数据
	private List<MyPhotoItemJS> dates = new ArrayList<MyPhotoItemJS>();
	/**
	 * Parallel to dates: entry i is the parsed date of item i, or the time of parsing if that
	 * string could not be parsed.
	 */
	private List<Date> totalDate = new ArrayList<Date>();
	private SimpleDateFormat simpleDateFormat;


	public MyPhotoTimeLineAdapter(Context context) {
		mContext = context;
		init();
	}

	// 初始化成员变量
	public void init() {

		dates.clear();
		// Only the date part is parsed, so every item of one day gets midnight of that day.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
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

		MyPhotoTimeLineItemView timeLineItemView;
		if (convertView == null) {
			timeLineItemView = new MyPhotoTimeLineItemView(mContext);
		} else {
			// Logs the whole totalDate list, but only when a view is reused.
			FDDebug.d("position"+position+"totalDate"+totalDate);
			timeLineItemView = (MyPhotoTimeLineItemView) convertView;
		}
		// Position must be valid in both dates and totalDate, or this line throws.
		timeLineItemView.updateData(dates.get(position).getContent(), totalDate.get(position),position);

		return timeLineItemView;
	}

	// 给置数据
	public void setLists(List<MyPhotoItemJS> dates) {
		// An exception outside the per-item parse is logged and stops the loop. Because dates is
		// already replaced by then, totalDate can end up shorter than dates.
		try {
			totalDate.clear();
			this.dates = dates;
			// 将日期字符串转换成Date类型
			for (MyPhotoItemJS locusItem : dates) {
				// A string that does not match yyyy-MM-dd keeps this default, the current time.
				Date date = new Date();
				try {
					date = simpleDateFormat.parse(locusItem.getDate());
				} catch (Exception e) {
					FDDebug.e(e.toString());
				}
				totalDate.add(date);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			FDDebug.d("setLists.getMessage()"+e.getMessage());
		}

	}

}
