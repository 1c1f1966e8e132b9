package com.dravilio.mimi.offlinepackage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.widget.ExpandableListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.TestDevice;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.download.DownCacheFileUtil;
import com.dravilio.mimi.download.DownFileUtil;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadService;
import com.dravilio.mimi.download.DownloadStatusUtil;
import com.dravilio.mimi.download.OfflineCacheUnitl;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapCacheUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.DrawMapOnlineCacheUtil;

/**
 * Shared set-up of the offline package tests: the backend, a DownloadService the app binds to,
 * no package rows, and the app's file singletons made again for this test's application (each
 * test has its own files folder, and those singletons keep the folder of the first context).
 */
public final class OfflineSupport {

	private OfflineSupport() {
	}

	public static Application fresh() throws Exception {
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		Class<?>[] singletons = { DownloadOfflineManageUtil.class, DownFileUtil.class, DownloadStatusUtil.class,
				OfflinePackageManager.class, OfflineCacheUnitl.class, DrawnMapManager.class, DrawnMapUtil.class,
				DrawnMapCacheUtil.class, DownCacheFileUtil.class, DrawMapOnlineCacheUtil.class };
		for (Class<?> c : singletons) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		DbUtil.getDbUtil(app).removeAll(PackageItem.class);
		DbUtil.getDbUtil(app).removeAll(OfflineCityItem.class);
		TestDevice.bind(DownloadService.class);
		return app;
	}

	/** An added package of area 1 (故宫博物院) as the app stores it, with its area row. */
	public static void add(String packageId, String type, String file, String vcode, String state) {
		DbUtil db = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		if (row("1") == null) {
			db.add(item("1", "2", "", "", "4"));
		}
		PackageItem item = item(packageId, type, file, vcode, state);
		if ("1".equals(type)) {
			item.setLan_id("1");
			item.setLan_name("中文");
			item.setType_id("1");
			item.setType_name("标准");
			item.setQuality("0");
		}
		db.add(item);
	}

	private static PackageItem item(String packageId, String type, String file, String vcode, String state) {
		PackageItem item = new PackageItem();
		item.setAttractions_id("1");
		item.setAttractions_name("故宫博物院");
		item.setOffline_package_id(packageId);
		item.setPackage_type(type);
		item.setOffline_package(file);
		item.setOffline_package_vcode(vcode);
		item.setSize("1000");
		item.setProgress("0.3");
		item.setIsAdd("1");
		item.setIsUpgrade("0");
		item.setState_type(state);
		return item;
	}

	/** The stored row of a package id, or null. */
	public static PackageItem row(String packageId) {
		List<PackageItem> rows = DbUtil.getDbUtil(RuntimeEnvironment.getApplication()).getAll(PackageItem.class,
				"offline_package_id = \"" + packageId + "\"");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Taps a child row of an expandable list, opening its group first as a user would. */
	public static void clickChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** Taps a button of the dialog shown last. */
	public static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
