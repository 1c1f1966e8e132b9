/*
 * Shows one TripPhotoItemView per TripPhotoItemLV, with each item's date string parsed in
 * yyyy-MM-dd HH:mm:ss form. setLists stores the given list and builds totalDate alongside it.
 * getView then passes the item, its date and its position to the view, and attaches the shared
 * mItemDataChange callback. A binding failure is logged and printed, and the row then shows a
 * freshly created, unbound view.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.bean.adapter.TripPhotoItemLV;
import com.dravilio.mimi.tripfriends.TripPhotoItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripPhotoTimeLineAdapter extends BaseAdapter {

	private Context mContext;
	// 记录单条记录数据
	private List<TripPhotoItemLV> dates = new ArrayList<TripPhotoItemLV>();
	/**
	 * Parallel to dates: entry i is the parsed date of item i, or the time of parsing if that
	 * string could not be parsed.
	 */
	private List<Date> totalDate = new ArrayList<Date>();
	private SimpleDateFormat simpleDateFormat;


	public TripPhotoTimeLineAdapter(Context context) {
		mContext = context;
		init();
	}

	// 初始化成员变量
	public void init() {

		dates.clear();
		// The pattern needs both date and time; a string holding only a date fails to parse and
		// keeps the default.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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

		TripPhotoItemView timeLineItemView;
		if (convertView == null) {
			timeLineItemView = new TripPhotoItemView(mContext);
		} else {
			// The cast assumes the list only ever recycles views that this adapter created.
			timeLineItemView = (TripPhotoItemView) convertView;
		}
		// Binding failures are logged and a new, empty view is returned instead, so a recycled view
		// does not keep showing its previous item.
		try {
			timeLineItemView.updateData(dates.get(position), totalDate.get(position),position);
			timeLineItemView.setItemDataChangeListener(mItemDataChange);
		} catch (Exception e) {
			FDDebug.e(e.toString());
			e.printStackTrace();
			timeLineItemView = new TripPhotoItemView(mContext);
		}

		return timeLineItemView;
	}

	/**
	 * All three callbacks have empty bodies, so change, praise and comment events from item views
	 * cause no action in this adapter.
	 */
	TripPhotoItemView.ItemDataChange mItemDataChange =new TripPhotoItemView.ItemDataChange() {
		@Override
		public void tripPhotoItemChange(TripPhotoItemLV node,  int nodePosition) {
		}

		@Override
		public void tripPhotoItemPraise() {

		}

		@Override
		public void tripPhotoItemComment() {

		}
	};

	// 给置数据
	public void setLists(List<TripPhotoItemLV> dates) {
		// An exception outside the per-item parse stops the loop after dates has been replaced,
		// which can leave totalDate shorter than dates.
		try {
			// The list is kept by reference, not copied.
			this.dates = dates;
			totalDate.clear();
			// 将日期字符串转换成Date类型
			for (TripPhotoItemLV tripPhotoItem : dates) {
				// The current time stays as the date when parsing fails.
				Date date = new Date();
				try {
					date = simpleDateFormat.parse(tripPhotoItem.getDate());
				} catch (Exception e) {
					FDDebug.e(e.toString());
				}
				totalDate.add(date);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
