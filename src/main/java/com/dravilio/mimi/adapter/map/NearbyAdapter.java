/*
 * Shows nearby attractions as rows with a picture, a grade image, name, level, ticket price, type
 * and distance. The constructor and setData rewrite each item's distance field in place: the
 * stored string is read as a double, cut to an int and replaced by the text from
 * CalculateUtil.convertDistance, so the items afterwards hold display text. getView inflates
 * item_scenerylist only when no recycled view is given, and caches its child views in a ViewHoider
 * stored as the tag. setData refills the same list object instead of replacing it.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.mimi.bean.AttractionsList;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.LinkedList;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {

	private Context context;
	private List<AttractionsList> list;

	/**
	 * The list must not be null here, because it is looped over before it is stored.
	 */
	public NearbyAdapter(Context context, List<AttractionsList> list) {
		super();
		this.context = context;
		for (AttractionsList bean : list) {
			// The cast truncates: a distance of "1234.9" becomes 1234 before conversion. The bean
			// is changed in place, so the caller sees the converted text.
			String dis = CalculateUtil.convertDistance((int) FDDataUtils.getDouble(bean.getDistance()));
			bean.setDistance(dis);
		}
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns the position itself, not the AttractionsList at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		AttractionsList attItem = list.get(arg0);
		ViewHoider hoider;
		// Child lookup runs only for newly inflated rows; recycled rows get their holder back from
		// the tag.
		if (arg1 == null) {
			hoider = new ViewHoider();
			arg1 = LayoutInflater.from(context).inflate(R.layout.item_scenerylist, null);
			hoider.scenerylogo_iv = (ImageView) arg1.findViewById(R.id.scenerylogo_iv);
			hoider.scenery_ratingbar_iv = (ImageView) arg1.findViewById(R.id.scenery_ratingbar_iv);
			hoider.scenery_name_tv = (TextView) arg1.findViewById(R.id.scenery_name_tv);
			hoider.scenery_levelresult_tv = (TextView) arg1.findViewById(R.id.scenery_levelresult_tv);
			hoider.scenery_ticketresult_tv = (TextView) arg1.findViewById(R.id.scenery_ticketresult_tv);
			hoider.scenery_categoryresult_tv = (TextView) arg1.findViewById(R.id.scenery_categoryresult_tv);
			hoider.scenery_distance_tv = (TextView) arg1.findViewById(R.id.scenery_distance_tv);
			arg1.setTag(hoider);
		} else {
			hoider = (ViewHoider) arg1.getTag();
		}
		// The picture and grade image are set through SetImageUtil. Every text field is set on
		// each bind, so no value is left over from a recycled row.
		SetImageUtil.setViewImage(hoider.scenerylogo_iv, attItem.getPic(), context);
		SetImageUtil.setSceneryLevel(hoider.scenery_ratingbar_iv, attItem.getGrade(), context);
		hoider.scenery_name_tv.setText(attItem.getAttractions_name());
		hoider.scenery_levelresult_tv.setText(attItem.getAttractions_level());// 景区等级描述
		hoider.scenery_ticketresult_tv.setText(attItem.getPrice());// 景区门票
		hoider.scenery_categoryresult_tv.setText(attItem.getAttractions_type());// 景区类型
		hoider.scenery_distance_tv.setText(attItem.getDistance());
		return arg1;
	}

	class ViewHoider {
		ImageView scenerylogo_iv;
		ImageView scenery_ratingbar_iv;
		TextView scenery_name_tv;
		TextView scenery_levelresult_tv;
		TextView scenery_ticketresult_tv;
		TextView scenery_categoryresult_tv;
		TextView scenery_distance_tv;
	}

	public void setData(List<AttractionsList> data) {
		// Creates a backing list when none exists, so the clear and addAll below always have a
		// target.
		if (list == null) {
			list = new LinkedList<AttractionsList>();
		}
		// Empties the current list and refills it from data. This is the list object given to the
		// constructor, so the caller's list changes too. Distances of new data are converted as in
		// the constructor. If data is this same list, its items are kept as they are.
		if (data != list) {
			for (AttractionsList bean : data) {
				bean.setDistance(CalculateUtil.convertDistance((int) FDDataUtils.getDouble(bean.getDistance())));
			}
		}
		// The copy is needed when data is the same object as list: clearing list first would also
		// empty data. For example, setData(list) with three items fills the copy with three,
		// clears, and restores the same three.
		List<AttractionsList> copy = new LinkedList<AttractionsList>(data);
		list.clear();
		list.addAll(copy);
		notifyDataSetChanged();
	}
}
