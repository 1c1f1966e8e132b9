/*
 * Feeds an expandable list of offline map cities and the scenic packages under them. Groups come
 * from the OfflineCityItem list, and children live in the child map keyed by city id. Outside
 * search, getChildrenCount fetches a city's packages over the network the first time it is asked
 * about a city with isCity "1". It stores the reply and calls notifyDataSetChanged, so the next
 * count reads the stored list. In search mode the caller fills child through setChild and counts
 * come only from it; getChildView marks packages that OfflinePackageManager reports as in
 * progress.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.t20000.lvji.R;

import java.util.HashMap;
import java.util.List;

public class UnDownloadAdapter extends BaseExpandableListAdapter {
	private List<OfflineCityItem> group;
	/**
	 * Key presence means a city's packages were loaded; an empty stored list still counts as
	 * loaded.
	 */
	HashMap<String, List<PackageItemJson>> child;
	private Context context;
	/**
	 * When false, getGroupCount reports zero, hiding the whole list without dropping the data.
	 */
	boolean isExtended;
	// 是否是搜索出来的
	boolean isSearch;

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	/**
	 * Refers to this adapter so the network callback can refresh it.
	 */
	UnDownloadAdapter ContactsInfoAdapter;
	int count =0;

	public UnDownloadAdapter(List<OfflineCityItem> group, Context context) {
		this.group = group;
		this.context = context;
		child = new HashMap<String, List<PackageItemJson>>();
		isExtended = true;// 默认伸开
		ContactsInfoAdapter = this;
	}

	public void setChild(HashMap<String, List<PackageItemJson>> child) {
		this.child = child;
	}

	public HashMap<String, List<PackageItemJson>> getChild() {
		return child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's own child data for any childPosition; getChildView does not use this
		// and reads the child map instead.
		return group.get(groupPosition).getChilder();
	}

	public void setGroupList(List<OfflineCityItem> group) {
		this.group = group;
		notifyDataSetChanged();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		OfflineCityItem mOfflineCityItem = group.get(groupPosition);

		try {
			// Search mode never fetches: a city missing from child counts as zero.
			if (isSearch) {
				return child.containsKey(mOfflineCityItem.getCity_id()) ? child.get(mOfflineCityItem.getCity_id()).size() : 0;
			}
			// Only city groups have children; every other group falls through to 0. A null isCity
			// throws here and is caught below, also giving 0.
			if (mOfflineCityItem.getIsCity().equals("1")) {
				//如果没有加载过这个城市的景区
				if (!child.containsKey(mOfflineCityItem.getCity_id())) {
					FDDebug.d("IsCity");
					String province_id = "";
					// Captured for the callback because the group list may have changed by the
					// time the reply arrives.
					String cityId = mOfflineCityItem.getCity_id();
					
					//获取离线包
					OffLineMapNetUtil.getOffLinePackages(context, new OnNetResultListener() {
						@Override
						public void onSuccess(String sender, String result) {
							try {
								List<PackageItemJson> packagelist = FDJsonUtil.toBean(result, "attractions", PackageItemJson.class);

								// Storing the list, even an empty one, marks the city as loaded so
								// no later count starts another fetch. A failed fetch stores
								// nothing, so the next count tries again. A reply that comes while
								// search results are shown would replace them, so it is not stored.
								if (!isSearch) {
									child.put(cityId, packagelist);
								}
								// Triggers getChildrenCount again, which now finds the stored key
								// and returns the list size.
								ContactsInfoAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								FDDebug.d("e" + e.getMessage());
							}
						}

						@Override
						public void onFailed(String sender, String result) {
						}
					}, cityId, province_id);

				} else {
					// A stored null or empty list falls through to return 0.
					if (child.get(mOfflineCityItem.getCity_id()) != null && child.get(mOfflineCityItem.getCity_id()).size() > 0)
						return child.get(mOfflineCityItem.getCity_id()).size();

				}
			}

		} catch (Exception e) {
			FDDebug.d("" + e.getMessage());
		}

		return 0;
	}

	/**
	 * Returns true when any entry in addList has the same offline package id; a null list gives
	 * false.
	 */
	private boolean isAdd(String packageId, List<PackageItem> addList) {
		if (addList != null) {
			for (PackageItem mPackageItem : addList) {
				if (packageId.equals(mPackageItem.getOffline_package_id())) {
					FDDebug.d("mPackageItem.getOffline_package_id()" + mPackageItem.getAttractions_name());
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 
	 * 功能描述： 由packagejson对象构造离线包条目
	 * 
	 * @param offlineCityItem
	 *            city对象
	 * @param packageItemJson
	 *            packagejson对象
	 */
	private void addPackage(OfflineCityItem offlineCityItem, PackageItemJson packageItemJson) {
		PackageItem packageItem = new PackageItem();
		packageItem.setParent(offlineCityItem);
		packageItem.setAttractions_id(packageItemJson.getAttractions_id());
		packageItem.setAttractions_name(packageItemJson.getAttractions_name());
		packageItem.setIsAdd("0");
		packageItem.setIsUpgrade("0");
		packageItem.setOffline_package(packageItemJson.getOffline_package());
		packageItem.setOffline_package_id(packageItemJson.getOffline_package_id());
		packageItem.setOffline_package_vcode(packageItemJson.getOffline_package_vcode());
		packageItem.setSize(packageItemJson.getOffline_package_size().trim());
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HolderChildView mHolderView;
		if (convertView == null) {
			mHolderView = new HolderChildView();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandble_child, null);
			mHolderView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			mHolderView.size_tv = (TextView) convertView.findViewById(R.id.size_tv);
			mHolderView.isadd_tv = (TextView) convertView.findViewById(R.id.isadd_tv);
			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderChildView) convertView.getTag();
		}

		// 设置子view的背景
		convertView.setBackgroundColor(context.getResources().getColor(R.color.bg));

		try {
			// Needs the city's list in child. A missing list throws and is caught, leaving a
			// recycled row with its previous text.
			PackageItemJson mPackageItem = child.get(group.get(groupPosition).getCity_id()).get(childPosition);
			mHolderView.name_tv.setText(mPackageItem.getAttractions_name() + "");
			// The stored size is a string, so it is trimmed and parsed to an int before
			// FileUtil.calculateSize formats it.
			String downloadSizeStr = FileUtil.calculateSize(FDDataUtils.getInteger(mPackageItem.getOffline_package_size().trim()));
			mHolderView.size_tv.setText(downloadSizeStr);
			
			List<PackageItem> addList = OfflinePackageManager.getOfflinePackageManager(context).getAddNotFinishPakcageListbyId(
					mPackageItem.getAttractions_id());
			// Shows the downloading label when any unfinished entry for this attraction has state
			// "2" or "4".
			if (isDownloading(addList)) {
				mHolderView.isadd_tv.setText(context.getString(R.string.downloading));
				mHolderView.isadd_tv.setVisibility(View.VISIBLE);
			} else {
				// Cleared explicitly so a recycled row does not keep another package's downloading
				// label.
				mHolderView.isadd_tv.setText("");
				mHolderView.isadd_tv.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			FDDebug.d("子view异常" + e.getMessage());
		}

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		if (isExtended)
			return group.size();
		return 0;
	}

	private boolean isDownloading(List<PackageItem> addList) {

		if (addList != null) {
			for (PackageItem mPackageItem : addList) {
				if ("2".equals(mPackageItem.getState_type()) || "4".equals(mPackageItem.getState_type())) {
					return true;
				}
			}
		}
		return false;
	}

	public void setExtended(boolean isExtended) {
		this.isExtended = isExtended;
		notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HolderGroupView mHolderGroupView;
		if (convertView == null) {
			mHolderGroupView = new HolderGroupView();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandble_group_view, null);
			mHolderGroupView.group_iv = (ImageView) convertView.findViewById(R.id.group_iv);
			mHolderGroupView.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
			mHolderGroupView.group_count_tv = (TextView) convertView.findViewById(R.id.group_count_tv);
			convertView.setTag(mHolderGroupView);
		} else {
			mHolderGroupView = (HolderGroupView) convertView.getTag();
		}
		OfflineCityItem mOfflineCityItem = group.get(groupPosition);
		mHolderGroupView.group_tv.setText(mOfflineCityItem.getCity_name() + "");
		if (mOfflineCityItem.getIsCity().equals("1")) {

			// In search mode the count is the stored list's size, so child must hold a list for
			// every city shown. Otherwise the group's offline_count string is parsed instead,
			// whether or not packages have been loaded.
			int countInt = isSearch ? child.get(mOfflineCityItem.getCity_id()).size() : FDDataUtils.getInteger(mOfflineCityItem.getOffline_count());
			// 给子文本赋值
			mHolderGroupView.group_count_tv.setText(context.getString(R.string.a_attractions, countInt));
			// 更新子item是否伸开
			mHolderGroupView.group_iv.setSelected(isExpanded);
			mHolderGroupView.group_count_tv.setVisibility(View.VISIBLE);
			mHolderGroupView.group_iv.setVisibility(View.VISIBLE);
			// City rows get a white background with count and arrow shown; other rows hide both
			// and use the drawable background.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			mHolderGroupView.group_count_tv.setVisibility(View.GONE);
			mHolderGroupView.group_iv.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.expandble_item_bg);
		}
		return convertView;
	}

	class HolderGroupView {
		ImageView group_iv;
		TextView group_tv;
		TextView group_count_tv;
	}

	class HolderChildView {
		TextView name_tv;
		TextView size_tv;
		TextView isadd_tv;
	}

	/**
	 * Builds a full-width row 40 pixels tall with left-aligned, vertically centred text.
	 */
	public TextView getGenericView(String value) {
		// group部分的自定义属性
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setText(value);
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change whenever the group list is replaced, so they are
		// not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
