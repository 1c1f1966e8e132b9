/*
 * Keeps one shared instance that finds the offline package records named after a download URL,
 * sets their state type and hands each one, with the given progress, to the inherited package
 * update.
 */
package com.dravilio.mimi.download;

import android.content.Context;

import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;

import java.util.List;

public class DownloadStatusUtil  extends OfflinePackageManager{

	private static DownloadStatusUtil downloadStatusUtil;

	
	protected DownloadStatusUtil(Context context) {
		super(context);
	}
	
	public static  DownloadStatusUtil  getInstance(Context context){
		if(downloadStatusUtil==null){
			downloadStatusUtil = new DownloadStatusUtil(context);
		}
		return downloadStatusUtil;
	}
	
	public void updatePackage(String url,double progress,String stateType) {
		// double quotes are doubled so the name stays inside the quoted literal
		String packageName = String.valueOf(FileUtil.getNetworkName(url)).replace("\"", "\"\"");
		List<PackageItem> list = dbUtil
				.getFinalDb().findAllByWhere(
						PackageItem.class,
						" offline_package = \"" + packageName + "\"");
		// An empty or null result leaves every record untouched, so a URL with no matching package
		// is ignored quietly.
		if (list != null && list.size() > 0) {
			for (PackageItem item : list) {
				item.setState_type(stateType);
				super.updatePackage(item, progress);
			}
		}
	}
	
	
}
