/*
 * Triggers background downloads of voice files for the scenic spots nearest to the user's position
 * on a drawn map, and of a whole scenic map by id. cacheVoice throttles position updates and
 * starts a MyCacheTask. Its background step ranks nearby spots and fills downloadingQueue.
 * downloadVoice then fetches the queue head and calls itself again from each successful
 * completion. downloadMap shares the isdownloading flag with that chain, so a map and a voice file
 * are not fetched at the same time. setMapItems and setMapConfigs need to be called before
 * positions arrive, and the static cache flag switches every entry point off at once.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.core.AsyncTask;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.bean.MapItem;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapCacheUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.voice.Voice;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawMapOnlineCacheUtil {
	/**
	 * Shared instance created lazily by getDrawMapCacheUtil; it keeps the Context of whichever
	 * caller came first.
	 */
	public static DrawMapOnlineCacheUtil mDrawMapCacheUtil;
	String tag = getClass().getSimpleName();
	private DrawnMapCacheUtil drawnMapUtil;
	/**
	 * Voice file paths waiting for download; only index 0 is ever fetched or removed.
	 */
	List<String> downloadingQueue = new ArrayList<String>();
	/**
	 * Spot ids already picked once; nothing ever removes them, so they are never ranked again.
	 */
	List<String> downloadScenicIds = new ArrayList<String>();
	/**
	 * -1 marks that no position has been recorded yet.
	 */
	double lonOld = -1, latOld = -1;
	double lon, lat;
	HashMap<String, Double> scenicMap = new HashMap<String, Double>();
	Context mContext;
	private List<MapItem> mapItems;
	private MapConfigs mapConfigs;
	boolean isdownloading, isCalculate,isAuto;
	Cachecallback mCallback;
	/**
	 * Static, so setCache on any instance affects all of them.
	 */
	static boolean cache = true;
	static final int COUNT = 3;

	public DrawMapOnlineCacheUtil(Context context) {
		this.mContext = context;
		drawnMapUtil = DrawnMapCacheUtil.getCacheInstance(mContext);
	}

	/**
	 * 获取在线地图缓存
	 */
	public static DrawMapOnlineCacheUtil getDrawMapCacheUtil(Context mContext) {
		if (mDrawMapCacheUtil == null)
			mDrawMapCacheUtil = new DrawMapOnlineCacheUtil(mContext);


		return mDrawMapCacheUtil;
	}

	public interface Cachecallback {
		public void loadfinish(String id);

		public void loadfail(String id);
	}

	public void setCallback(Cachecallback mCallback) {
		this.mCallback = mCallback;
	}

	public void setMapItems(List<MapItem> mapItems) {
		this.mapItems = mapItems;
	}

	public void setMapConfigs(MapConfigs mapConfigs) {
		this.mapConfigs = mapConfigs;
	}

	public void setCache(boolean isCache) {
		cache = isCache;
	}

	/**
	 * 计算缓存语音任务
	 * 
	 * @param lon
	 * @param lat
	 */
	public void cacheVoice(double lon, double lat) {
		if (!cache)
			return;
		this.lon = lon;
		this.lat = lat;
		// On the first fix the position is only recorded, and the calculation below still runs.
		if (lonOld == -1) {
			lonOld = lon;
			latOld = lat;
		} else {
			// mapConfigs must be set before the second position arrives, because it is used here
			// without a check.
			float curX = mapConfigs.getOffsetX(lon);
			float curY = mapConfigs.getOffsetY(lat);
			float curXold = mapConfigs.getOffsetX(lonOld);
			float curYold = mapConfigs.getOffsetY(latOld);
			// A new calculation starts only once the point has moved more than 50 offset units on
			// either axis since the last accepted point. For example, moves of 30 and 60 pass,
			// while moves of 30 and 40 return without updating the old point.
			if (Math.abs(curX - curXold) > 50 || Math.abs(curY - curYold) > 50) {
				lonOld = lon;
				latOld = lat;
			} else {
				return;
			}
		}

		// isCalculate is held while a MyCacheTask runs, so a move during a calculation is dropped
		// rather than queued.
		if (!isCalculate) {
			try {
				FDDebug.d("cacheVoice");
				new MyCacheTask().execute("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 计算需要下载的语音
	 */
	private void calculateNearestScenic() {
		try {
			if (!cache || mapItems == null || mapConfigs == null)
				return;
			float curX = mapConfigs.getOffsetX(lon);
			float curY = mapConfigs.getOffsetY(lat);
			FDDebug.d(tag, "curX" + curX + "curY" + curY);
			scenicMap.clear();
			for (MapItem mapItem : mapItems) {
				if (downloadScenicIds.contains(mapItem.getSmall_scenic_id())) {
					continue;
				}
				// 景区的坐标
				double centerX = FDDataUtils.getFloat(mapItem.getX());
				double centerY = FDDataUtils.getFloat(mapItem.getY());
				// 两点间距离
				double offX = Math.abs(centerX - curX);
				double offY = Math.abs(centerY - curY);
				double d = Math.sqrt(offX * offX + offY * offY);
				// Only spots within 800 units of the current offset are ranked; a spot 300 and 400
				// away on the axes gives d = 500 and is kept.
				if (d < 800) {
					scenicMap.put(mapItem.getSmall_scenic_id(), d);
				}
			}
			// 排序
			List<Map.Entry<String, Double>> ids = new ArrayList<Map.Entry<String, Double>>(
					scenicMap.entrySet());
			Collections.sort(ids,
					new Comparator<Map.Entry<String, Double>>() {
						@Override
						public int compare(Map.Entry<String, Double> o1,
								Map.Entry<String, Double> o2) {
							return (o1.getValue()).compareTo(o2.getValue());
						}
					});
			// At most COUNT (3) spots are taken, closest first.
			for (int i = 0; i < Math.min(ids.size(), COUNT); i++) {
				Voice mVoice = DrawnMapManager.getInstance(mContext).getVoice(
						ids.get(i).getKey());
				System.out.println("ids.get(i).getKey():::::"
						+ ids.get(i).getKey() + "mVoice:::::::::::" + mVoice);
				// The id is recorded before the null check. A spot with no voice is still marked,
				// and it is skipped while the remaining spots are still considered.
				downloadScenicIds.add(ids.get(i).getKey());
				if (mVoice == null) {
					continue;
				}
				downloadingQueue.add(mVoice.getVoice());
			}
			FDDebug.d(tag, "downloadVoice");
			// Runs even when nothing new was added, so entries still waiting from earlier are
			// picked up.
			downloadVoice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载语音包文件
	 */
	private void downloadVoice() {
		// Does nothing while caching is off, the queue is empty or another transfer holds
		// isdownloading; a running chain reaches new entries when its current download completes.
		if (cache && downloadingQueue.size() > 0 && !isdownloading) {
			isdownloading = true;
			FDDebug.d(tag, "startpath::" + downloadingQueue.get(0)
					+ isdownloading);
			drawnMapUtil.downloadCacheFile(downloadingQueue.get(0),
					new DrawnMapCacheUtil.DownloadFileListener() {

						@Override
						public void loading(double progress) {

						}

						@Override
						public void loadComplete(boolean result, String path) {
							// The flag is cleared on failure too, but only a successful result
							// removes the head and continues the chain; after a failure the head
							// stays queued until the next downloadVoice call.
							isdownloading = false;
							if (result) {
								// The head is removed when the finished path appears anywhere in
								// the queue, not only when it matches index 0.
								if (downloadingQueue.contains(path)) {
									downloadingQueue.remove(0);
								}
								FDDebug.d(tag, "loadComplete::" + path);
								// 查看当前缓存队列中还要东西

								downloadVoice();
							}
						}
					});
		}

	}

	/**
	 * Holds isCalculate from before the background work until after it, so cacheVoice does not
	 * start overlapping runs.
	 */
	public class MyCacheTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCalculate = true;
		}

		@Override
		protected Void doInBackground(String... params) {
			calculateNearestScenic();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isCalculate = false;
		}

	}

	/**
	 * 下载地图
	 * 
	 * @param id
	 */
	public void downloadMap(final String id) {
		if (!cache)
			return;
		AjaxParams ajaxParams = new AjaxParams();
		// The map id is appended to the API path, and the response's content.filename is the file
		// then fetched.
		NetFactory.get(mContext, Api.SCENIC_MAP_ID.api + id, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						String content = FDJsonUtil.getString(json, "content");
						final String url = FDJsonUtil.getString(content, "filename");
						// If a voice download holds the flag, the map is not fetched and neither
						// callback fires.
						if (!isdownloading) { // 暂时不做队列，如果在缓存语音的时候不能加载景区地图
							isdownloading = true;
							drawnMapUtil.downloadCacheFile(url,
									new DrawnMapCacheUtil.DownloadFileListener() {

										@Override
										public void loading(double progress) {

										}

										@Override
										public void loadComplete(
												boolean result, String path) {
											if (result) {
												isdownloading = false;
												// mCallback must be set through setCallback before
												// this completes.
												mCallback.loadfinish(id);
											} else {
												isdownloading = false;
												mCallback.loadfail(id);
											}
										}
									});
						}
					}

					@Override
					public void onFailed(String strMsg) {
						super.onFailed(strMsg);
						mCallback.loadfail(id);
					}
				});

	}

	/**
	 * Returns null while caching is off.
	 */
	public MyCacheTask getMyTask() {
		if (cache) {
			return new MyCacheTask();
		} else {
			return null;
		}
	}

}
