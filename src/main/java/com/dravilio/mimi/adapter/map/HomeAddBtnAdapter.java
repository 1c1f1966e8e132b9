/*
 * Lists attraction search results by name and opens the attraction detail screen when a row is
 * tapped. getView inflates a row only when no recycled view is given, and keeps its child views in
 * a ViewHolder stored as the row's tag. Each bind sets a click listener that reads the last known
 * location, looks up the scenic id for that position in mlist, logs an event and then navigates.
 * setList swaps the backing list and refreshes the rows.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.List;

//景点搜索
public class HomeAddBtnAdapter extends BaseAdapter {

	private Context context;
	List<PackageItemJson> mlist;

	public HomeAddBtnAdapter(Context context, List<PackageItemJson> list) {
		super();
		this.context = context;
		this.mlist = list;
	}

	/**
	 * Click listeners read mlist when the tap happens, not when the row is bound, so a tap after
	 * setList uses the new list.
	 */
	public void setList(List<PackageItemJson> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder;
		// Child lookup and icon sizing run only for newly inflated rows; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_home_add_listview, null);
			mViewHolder = new ViewHolder();
			mViewHolder.download = (ImageView) convertView.findViewById(R.id.download_iv);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name_tv);
			ParamsUtil.getInstance(context).setViewSize1080P(mViewHolder.download, 56, 40);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PackageItemJson item = (PackageItemJson) getItem(position);
		mViewHolder.name.setText(item.getAttractions_name());
		mViewHolder.download.setTag(position);
		// Setting a new listener on every bind replaces the one captured for the row's previous
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// These fixed coordinate strings are sent as they are when LocationUtil has no
					// last location; otherwise they are replaced by the location's values turned
					// into text by string concatenation.
					String lon = "116.46";
					String lat = "39.92";
					BDLocation location = LocationUtil.getInstance(context.getApplicationContext()).getLastLocation();
					if (location != null) {
						lon = location.getLongitude() + "";
						lat = location.getLatitude() + "";
					}
					// The size check covers a list that shrank through setList after this row was
					// bound; the tap is then ignored.
					if (mlist != null && mlist.size() > position) {
						String id = mlist.get(position).getScenic_id();
						UMengStatistticUtil.onEvent(context, "scenic_in_search");
						AttractionsDetail.gotoAttractionsDetail(context, lon, lat, id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView download;
		TextView name;
	}

}
