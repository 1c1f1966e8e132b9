/*
 * Resolves where the offline packages for a scenic spot live on storage. It queries stored
 * PackageItem records and turns the first match's package URL into a path under a main directory.
 * Subclasses inherit the application context, which backs each database lookup, and mainDir, from
 * which the archive, temporary and unzip paths are all derived. Changing mainDir through
 * setMainDir moves every path computed afterwards.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.util.FileUtil;

import java.util.List;

/**
 * 离线包上下文
 * 
 */
public abstract class OfflineContext {

	private Context mContext;
	private String mainDir;

	/**
	 * 获取景点地图包
	 * @param scenicId
	 * @return
	 */
	public  String getPakcagePath(String scenicId) {
		// Only rows marked added, of package type 0, in state 3 or 0 match; when several do, the
		// first one returned wins, and null means none matched.
		List<PackageItem> list = getDbUtil().getAll(PackageItem.class,"attractions_id="+quote(scenicId)+" and isAdd=\"1\" and package_type=\"0\" and (state_type=\"3\" or state_type=\"0\")"); //3表示安装 
		if(list !=null && list.size()>0){
			return getTarpath(FileUtil.getNetworkUrl(list.get(0).getOffline_package(),true));
		}else{
			return null;
		}		
	}
	
	/**
	 * 获取景点室内地图包
	 * @param scenicId
	 * @return
	 */
	public  String getIndoorPakcagePath(String scenicId) {
		// Same query as getPakcagePath, but for package type 3.
		List<PackageItem> list = getDbUtil().getAll(PackageItem.class,"attractions_id="+quote(scenicId)+" and isAdd=\"1\" and package_type=\"3\" and (state_type=\"3\" or state_type=\"0\")"); //3表示安装 
		if(list !=null && list.size()>0){
			return getTarpath(FileUtil.getNetworkUrl(list.get(0).getOffline_package(),true));
		}else{
			return null;
		}		
	}
	
	/**
	 * 获取景点语音包列表
	 * @param scenicId
	 * @return
	 */
	public  List<PackageItem> getVoicePakcageList(String scenicId) {
		// Returns the whole match list for package type 1, which may be null or empty, just as
		// getAll gives it.
		List<PackageItem> list = getDbUtil().getAll(PackageItem.class,"attractions_id="+quote(scenicId)+" and isAdd=\"1\" and package_type=\"1\" and (state_type=\"3\" or state_type=\"0\")"); //3表示安装 
		return list;		
		
	}

	private static String quote(String value) {
		// Wraps the value in double quotes and doubles any inner quote, so it stays one literal in
		// the where clause; a null id becomes the text null.
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 *  获取解压缩目录
	 *  @return
	 */
	public String getUnZipPath(){
		return getMainDir() + "unzip" + "/";
		
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public OfflineContext(Context context){
		// Keeps the application context rather than the one passed in, so holding it does not pin
		// an activity.
		this.mContext = context.getApplicationContext();
		setMainDir(FDFileUtil.getRootPath(context) + "/" + "lvji/zip" +"/");
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getMainDir() {
		return mainDir;
	}

	public void setMainDir(String mainDir) {
		this.mainDir = mainDir;
	}

	/**
	 * 获取保存路径
	 * @return
	 */
	public String getTarpath(String url) {
		// The file name is the URL's String.hashCode, which can be negative, for example mainDir +
		// "-12345"; equal URLs always map to the same path.
		return mainDir + url.hashCode();
	}

	/**
	 * 获取名字
	 * @return
	 */
	public String getTarname(String url) {
		return url.hashCode() + "";
	}
	
	/**
	 * 获取临时路径
	 * @param url
	 * @return
	 */
	protected String getTarpathTmp(String url) {
		return mainDir + url.hashCode() + ".tmp";
	}

	protected DbUtil getDbUtil() {
		return DbUtil.getDbUtil(mContext);
	}
}
