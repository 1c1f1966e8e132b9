/*
 * Feeds an expandable list whose groups are OfflineCityItem rows and whose children are
 * PackageItem rows for each city. In search mode children come only from the child map keyed by
 * city id; otherwise getChildView reads each group's getChilder() list and the map serves as a
 * cache of cities already loaded. When a city group is first counted with no map entry,
 * getChildrenCount requests its packages through OffLineMapNetUtil, registers new ones with
 * OfflinePackageManager, replaces group with the manager's full city list, fills the map and
 * notifies, so the next count pass reads the cached size.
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
import com.dravilio.mimi.download.OfflineCacheUnitl;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.t20000.lvji.R;

import java.util.HashMap;
import java.util.List;

public class ContactsInfoAdapter extends BaseExpandableListAdapter {

	// 父
	private List<OfflineCityItem> group;
	// 子
	HashMap<String,List<PackageItem>> child;

	int count = 0;
	// 能否展开

	boolean isExtended;
	/**
	 * When true, counts and child rows are read only from the child map, cities without an entry
	 * show no children, and no network request is made.
	 */
	boolean isSearch;

	private Context context;

	/**
	 * Self-reference so the anonymous network callback in getChildrenCount can call
	 * notifyDataSetChanged on this adapter.
	 */
	ContactsInfoAdapter adapter;

	public ContactsInfoAdapter(List<OfflineCityItem> group, Context context) {
		this.group = group;
		this.context = context;
		child =new HashMap<>();
		// Groups start visible; setExtended(false) makes getGroupCount report 0.
		this.isExtended = true;
		adapter = this;
	}
	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	/**
	 * Replaces the whole city-id map; in search mode it is the only source of children and of the
	 * count shown on group rows.
	 */
	public void setChild(HashMap<String, List<PackageItem>> child) {
	
		this.child = child;
	}
	
	public HashMap<String,List<PackageItem>> getChild(){
		return child;
	}

	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * 必须实现
	 */

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole child container whatever childPosition is; getChildView does
		// its own lookup instead of calling this.
		return group.get(groupPosition).getChilder();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Only the group list is swapped; the child map is kept, so cities already loaded keep their
	 * cached package lists.
	 */
	public void setGroupList(List<OfflineCityItem> group){
		this.group=group;
		this.notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		OfflineCityItem item = group.get(groupPosition);
		try {
			// Search counts never touch the network: a city with no map entry simply has 0
			// children.
			if (isSearch) {
				if (child.containsKey(item.getCity_id())) {
					return child.get(item.getCity_id()).size();
				}else{
					return 0;
				}

			}
			// Only groups whose getIsCity() is "1" can have children; any other group falls
			// through to return 0.
			if (item.getIsCity().equals("1")) {
				// First count for an uncached city: the request is started and this call still
				// returns 0; the real size appears only after the callback fills the map and
				// notifies.
				if(!child.containsKey(item.getCity_id())){
					FDDebug.d("IsCity");
					String province_id="";
					String cityId=item.getCity_id();
						FDDebug.d("item.getCity_id()"+item.getCity_id());
					FDDebug.d("groupPosition"+groupPosition);
					OffLineMapNetUtil.getOffLinePackages(context, new OnNetResultListener() {
						@Override
						public void onSuccess(String sender, String result) {
							try {
								// Parses the "attractions" array of the response into
								// PackageItemJson objects.
								List<PackageItemJson> packagelist=FDJsonUtil.toBean(result,"attractions",PackageItemJson.class);
								FDDebug.d("数据groupPosition"+groupPosition);
								FDDebug.d("数据item.getCity_id()"+item.getCity_id());
								List<OfflineCityItem > datas= OfflinePackageManager
										.getOfflinePackageManager(context)
										.getAddCity();
								FDDebug.d("datas"+datas+"datasSIze"+datas.size());
								// addList ends up as the packages already stored for this city
								// among the manager's added cities, or stays null if the city was
								// never added.
								List<PackageItem> addList=null;
								for (OfflineCityItem mOfflineCityItem: datas){
									if (mOfflineCityItem.getCity_id().equals(item.getCity_id())){
										addList=mOfflineCityItem.getChilder().getList();
									}
								}
								// Only packages whose id is not already in addList are registered,
								// so reloading does not store duplicates. Example: the response
								// holds ids a, b, c and addList holds b, so only a and c go to
								// addPackage.
								for (PackageItemJson mPackageItemJson:packagelist) {
									boolean isExist=false;
									if (addList!=null) {
										isExist=	isAdd(mPackageItemJson.getOffline_package_id(), addList);
									}

									if (!isExist) {
										addPackage(item,mPackageItemJson);
									}

								}

								List<OfflineCityItem > cityDatas= OfflinePackageManager.getOfflinePackageManager(context).getAllCity();
								FDDebug.d("cityDatas"+cityDatas+"cityDatasSIze"+cityDatas.size());
								// group is replaced by the full city list. The requested city's
								// entry in it gives the packages kept under that city's id.
								group=cityDatas;
								for (OfflineCityItem mOfflineCityItem: cityDatas){
									if (mOfflineCityItem.getCity_id().equals(item.getCity_id())){
										child.put(item.getCity_id(),mOfflineCityItem.getChilder().getList());
									}
								}
								// Starts a new count pass, which now takes the cached branch below
								// for this city.
								adapter.notifyDataSetChanged();
							}catch (Exception e){
								FDDebug.d("e"+e.getMessage());
							}
						}

						@Override
						public void onFailed(String sender, String result) {

						}
					}, cityId, province_id);


				}else{
                      // A cached entry that is null or empty counts as 0, the same as a non-city
                      // group.
                      if (child.get(item.getCity_id()) != null && child.get(item.getCity_id()).size()>0) {
						  FDDebug.d("child.get(item.getCity_id()).size()" + child.get(item.getCity_id()).size());
						  return child.get(item.getCity_id()).size();
					  }
				}

			}
		} catch (Exception e) {
			// Any failure while counting is logged and the group shows no children.
			FDDebug.d(""+e.getMessage());
		}


		return 0;
	}
	/**
	 * Linear search of addList for a package with the same offline package id; a null list gives
	 * false. A null packageId throws, and the try in the network callback catches it.
	 */
	private boolean isAdd(String packageId,List<PackageItem> addList ){
		boolean  result =false;
		if(addList !=null){
			for (PackageItem mPackageItem:addList){
				if(packageId.equals(mPackageItem.getOffline_package_id())){
					FDDebug.d("mPackageItem.getOffline_package_id()"+mPackageItem.getAttractions_name());
					result=true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Builds a new PackageItem from the server fields with isAdd and isUpgrade both "0", parented
	 * to the given city, and stores it through OfflinePackageManager. The size is stored trimmed;
	 * readers trim and parse it as an integer again.
	 */
	private void  addPackage(OfflineCityItem offlineCityItem,PackageItemJson packageItemJson){
		PackageItem packageItem=new PackageItem();
		packageItem.setParent(offlineCityItem);
		packageItem.setAttractions_id(packageItemJson.getAttractions_id());
		packageItem.setAttractions_name(packageItemJson.getAttractions_name());
		packageItem.setIsAdd("0");
		packageItem.setIsUpgrade("0");
		packageItem.setOffline_package(packageItemJson.getOffline_package());
		packageItem.setOffline_package_id(packageItemJson.getOffline_package_id());
		packageItem.setOffline_package_vcode(packageItemJson.getOffline_package_vcode());
		packageItem.setSize(packageItemJson.getOffline_package_size().trim());
		OfflinePackageManager.getOfflinePackageManager(context).addPackage(packageItem);
	}

	
	/**
	 * View holder kept in each child row's tag so recycled rows skip the findViewById lookups.
	 */
	class HolderChildView {
		TextView name_tv;
		TextView size_tv;
		TextView isadd_tv;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HolderChildView childView = null;
		// A null convertView means a fresh row: inflate it and fill the holder; otherwise reuse
		// the holder from the recycled row.
		if (convertView == null) {
			childView = new HolderChildView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandble_child, null);
			childView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			childView.size_tv = (TextView) convertView.findViewById(R.id.size_tv);
			childView.isadd_tv = 
					(TextView) convertView.findViewById(R.id.isadd_tv);
			convertView.setTag(childView);
		} else {
			childView = (HolderChildView) convertView.getTag();
		}
		try {
			PackageItem packageItem;
			// Search rows index into the map's list for the city, normal rows into the group's own
			// child list, so each mode must match the count getChildrenCount gave for it.
			if (isSearch) {
				 packageItem = child.get(group.get(groupPosition).getCity_id()).get(childPosition);

			}else{
				 packageItem = group.get(groupPosition).getChilder().getList().get(childPosition);
			}
			FDDebug.d("子界面"+group.get(groupPosition).getCity_id());
			childView.name_tv.setText(packageItem.getAttractions_name() + "");
			childView.size_tv.setText(FileUtil.calculateSize(FDDataUtils.getInteger(packageItem.getSize().trim())));
			// The label and the item's isAdd flag are both refreshed from OfflineCacheUnitl on
			// every bind, so the flag follows the cache state shown on screen.
			if (OfflineCacheUnitl.getInstance(context).isAdd(packageItem)) {
				packageItem.setIsAdd("1");

				childView.isadd_tv.setText(context.getString(R.string.has_added));
				childView.isadd_tv.setVisibility(View.VISIBLE);
			} else {
				packageItem.setIsAdd("0");
				childView.isadd_tv.setText("");
				// INVISIBLE rather than GONE keeps the label's space so row layout stays the same.
				childView.isadd_tv.setVisibility(View.INVISIBLE);
			}
		}catch (Exception e){
			// A missing row or a bad size blanks the row, so a recycled view never keeps another
			// package's text.
			FDDebug.d("子view异常"+e.getMessage());
			childView.name_tv.setText("");
			childView.size_tv.setText("");
			childView.isadd_tv.setText("");
			childView.isadd_tv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * 不需要修改的
	 */
	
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
		// When not extended the list reports no groups at all, hiding every row.
		return isExtended ? this.group.size() : 0;
	}
	
	// 能否展开
	public void setExtended(boolean isExtended) {
		this.isExtended = isExtended;
		notifyDataSetChanged();
	}
	/**
	 * Group-row view holder, kept in the row's tag like HolderChildView.
	 */
	class HolderGroupView {
		ImageView group_iv;
		TextView group_tv;
		TextView group_count_tv;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroupView groupView = null;
		if (convertView == null) {
			groupView = new HolderGroupView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandble_group_view, null);
			groupView.group_iv = (ImageView) convertView.findViewById(R.id.group_iv);
			groupView.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
			groupView.group_count_tv = (TextView) convertView.findViewById(R.id.group_count_tv);
			convertView.setTag(groupView);
		} else {
			groupView = (HolderGroupView) convertView.getTag();
		}

		OfflineCityItem offlineCityItem = group.get(groupPosition);
		groupView.group_tv.setText(offlineCityItem.getCity_name()  + "");
		
		// City rows show the count and the expand icon on a white background; other groups hide
		// both and use the item background drawable.
		if (offlineCityItem.getIsCity().equals("1")) {
			int count;
			if (isSearch) {
				 // In search mode a city missing from the map counts as 0.
				 count = child.containsKey(offlineCityItem.getCity_id()) ? child.get(offlineCityItem.getCity_id()).size() : 0;
			}else{
				 // Outside search the count is parsed from the city's offline_count string, not
				 // taken from the loaded child list.
				 count = FDDataUtils.getInteger(offlineCityItem.getOffline_count());
			}

			groupView.group_count_tv.setText(context.getString(R.string.a_attractions, count));
			// The icon's selected state follows whether the group is expanded.
			groupView.group_iv.setSelected(isExpanded);
			groupView.group_count_tv.setVisibility(View.VISIBLE);
			groupView.group_iv.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			groupView.group_count_tv.setVisibility(View.GONE);
			groupView.group_iv.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.expandble_item_bg);
		}
		return convertView;
	}
	
	/**
	 * Builds a plain row 40 pixels high with the text left-aligned and vertically centred.
	 */
	public TextView getGenericView(String string) {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 40);
		TextView text = new TextView(context);
		text.setLayoutParams(lp);
		// Center the text vertically
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setText(string);
		return text;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable when the data changes.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
