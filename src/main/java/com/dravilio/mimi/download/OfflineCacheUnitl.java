/*
 * Holds one shared in-memory list of the package items under the added cities that the offline
 * package manager reports. updataCache rebuilds the list, and add and remove calls then keep it in
 * step by matching items on offline package id. The list is built once, on the first getInstance;
 * later calls ignore their context.
 */
package com.dravilio.mimi.download;

import android.content.Context;

import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用来加载离线包的id
 */
public class OfflineCacheUnitl {

	private static OfflineCacheUnitl mOfflineCacheUnitl;

	List<OfflineCityItem> datas;
	List<PackageItem> addList;

	public static OfflineCacheUnitl getInstance(Context mContext) {

		if (mOfflineCacheUnitl == null) {
			mOfflineCacheUnitl = new OfflineCacheUnitl(mContext);
		}

		return mOfflineCacheUnitl;
	}

	private OfflineCacheUnitl(Context mContext) {
		updataCache(mContext);
	}

	public void updataCache(Context mContext) {
		if(datas!=null){
			datas.clear();
		}
		datas = OfflinePackageManager.getOfflinePackageManager(mContext).getAddCity();

		if (addList == null) {
			addList = new ArrayList<PackageItem>();
		}
		// The list is cleared and refilled rather than replaced, so anyone holding the list from
		// getAddPackageItem sees the new contents.
		addList.clear();
		for (OfflineCityItem item : datas) {
			addList.addAll(item
					.getChilder().getList());
		}

	}

	public List<PackageItem> getAddPackageItem() {
		return addList;
	}

	public boolean isAdd(PackageItem item) {
		boolean isAdd = false;
		if (item != null) {
			for (PackageItem mPackageItem : addList) {
				if (mPackageItem.getOffline_package_id().equals(
						item.getOffline_package_id())) {
					isAdd = true;
					break;
				}
			}
		}

		return isAdd;
	}

	public void AddPackageItem(PackageItem item) {
		if (!isAdd(item)) {
			addList.add(item);
		}
	}

	public void removePackageItem(PackageItem item) {

		for (PackageItem mPackageItem : addList) {
			if (mPackageItem.getOffline_package_id().equals(
					item.getOffline_package_id())) {
				// The break after removing stops the loop before the iterator runs over the
				// changed list.
				addList.remove(mPackageItem);
				break;
			}
		}
	}

}
