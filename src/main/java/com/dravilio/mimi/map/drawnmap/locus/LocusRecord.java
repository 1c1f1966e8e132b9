/*
 * Filters incoming location fixes and decides which become stored footprint points. addItem drops
 * fixes outside the scenic area and keeps recent fixes in a StackList of capacity 3. It saves a
 * point when the distance from the previous saved point passes the threshold for the fix's type,
 * or at once when the location type changes. Every save goes through addLocusItem, which numbers
 * the point, writes it to the database and broadcasts update_locus for LocationReceiver
 * subclasses. Of the first two in-area fixes, the first is only remembered and the second becomes
 * the first saved point; upLocusPointItem carries the last saved point across calls.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import android.content.Context;
import android.content.Intent;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDLocationUtil;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.LocusUtil;
import com.dravilio.mimi.util.StackList;

/**
 * 
 * API: 足印记录缓存逻辑
 * 
 */
public class LocusRecord {
	private Context mContext;

	// 最大存储数
	private static final int maxPoint = 3;
	// 两点之间的最大时差
	private static final long maxTime = 120;
	// network定位的存点距离阈值
	private static final float maxWifiDistance = 50f;

	// gps定位的存点距离阈值
	private static final float maxGpsDistance = 30f;

	// 其它定位的存点距离阈值
	private static final float maxBaseDistance = 250f;

	/************************************** init params **************************************/
	private StackList<LocationItem> locateItems = new StackList<LocationItem>(maxPoint);
	private double currentDistance = 0;
	private DrawnMapManager drawnMapManager;

	/************************************** init params **************************************/

	public LocusRecord(Context context) {
		mContext = context;
		dbUtil = DbUtil.getDbUtil(mContext);
		drawnMapManager = DrawnMapManager.getInstance(mContext);
		// Load start and finish events are ignored; nothing here waits for the map data before
		// addItem calls inScenic.
		drawnMapManager.init(new DrawnMapManager.LoadResListener() {

			@Override
			public void loadStart() {
			}

			@Override
			public void loadOver(boolean isSuccess) {
			}
		}, "");
	}

	private DbUtil dbUtil;

	/**
	 * Last saved point; stays null until the second in-area fix arrives.
	 */
	private LocationItem upLocusPointItem = null;
	/**
	 * First in-area fix, used only to give the first saved point its angle.
	 */
	private LocationItem upLocationItem = null;

	// 如果定位信息不在景区之内，则跳过该信息。否则做后续的计算
	public void addItem(LocationItem locateItem) {
		boolean inScenic = drawnMapManager.inScenic(
				FDDataUtils.getFloat(locateItem.getLon()),
				FDDataUtils.getFloat(locateItem.getLat()));
		if (!inScenic) {
			return;
		}

		locateItems.addLastSafe(locateItem);

		if (upLocusPointItem != null) {
			String upType = upLocusPointItem.getType();
			// The distance rule applies when the previous type string contains the current one, or
			// the previous saved point was gps or network; any other pair takes the reset branch
			// below.
			String currenType = locateItem.getType();

			// 定位类型相同，或上一个存点是gps或network定位，则按距离判断是否存点
			if (upType.contains(currenType) || upType.contains("gps")
					|| upType.contains("network")) {

				// 与上一个存点的距离
				double uplocusDistance = FDLocationUtil.getDistance(FDDataUtils.getDouble(locateItem.getLat()),
						FDDataUtils.getDouble(locateItem.getLon()),
						FDDataUtils.getDouble(upLocusPointItem.getLat()),
						FDDataUtils.getDouble(upLocusPointItem.getLon()));

				// 与队列中最后一个的距离
				double mLastLocationItemDistance = FDLocationUtil.getDistance(FDDataUtils.getDouble(locateItem.getLat()),
						FDDataUtils.getDouble(locateItem.getLon()),
						FDDataUtils.getDouble(locateItems.getLast().getLat()),
						FDDataUtils.getDouble(locateItems.getLast().getLon()));

				// 与上一个存点的时间差
				long uplocusTimeDistance = FDDataUtils.getLong(locateItem.getTime()) - FDDataUtils.getLong(upLocusPointItem.getTime());

				// 与队列中最后一个的时间差
				long mLastLocationItemTimeDistance = FDDataUtils.getLong(locateItem.getTime())
						- FDDataUtils.getLong(locateItems.getLast().getTime());

				// 默认是基站定位
				double maxDistance = maxBaseDistance;
				// Thresholds are 30 for gps, 50 for network and 250 otherwise: at distance 40 a
				// gps fix qualifies but a network fix does not.
				if (currenType.contains("gps")) {
					maxDistance = maxGpsDistance;
				} else if (currenType.contains("network")) {
					maxDistance = maxWifiDistance;
				}

				// 与上一个存点的距离超过阈值才考虑存点
				if (uplocusDistance > maxDistance) {
					// 判断是否存在可用点
					int position = -1;
					// Leaves position at the last buffered index marked available with "1", or -1
					// when none is.
					for (int i = 0; i < locateItems.size(); i++) {
						LocationItem mLocateItem = locateItems.get(i);
						if (mLocateItem.getIsAvailable().equals("1")) {
							position = i;
						}
					}
					if (position < 0) {// 不存在可用点
						// A point is saved only when no buffered fix is marked available and the
						// buffer holds at least maxPoint fixes.
						if (locateItems.size() >= maxPoint) {// 存满3个点，开启平滑
							// 以集合末尾的点作为中心点，其它作为出入点
							LocationItem centerItem = locateItem;

							// 进行角度计算,并更新该点的显示位置
							upLocusPointItem
									.setAngle(LocusUtil.getRotate(upLocusPointItem, centerItem)
											+ "");
							// The previous saved point gets its angle toward the new point and is
							// written back before the new point is stored.
							dbUtil.getFinalDb().update(upLocusPointItem);

							// 存入数据库
							addLocusItem(centerItem);
						}
					}
				} // 否则不做存点操作
			} else {
				// 定位类型发生变化，重置集合并直接存点
				locateItems.clear();
				// The buffer restarts with only this fix, and the fix is saved without any
				// distance check.
				locateItems.addLastSafe(locateItem);
				addLocusItem(locateItem);
			}

		} else if (upLocationItem == null) {
			upLocationItem = locateItem;
		} else {// 存第一个点
			locateItem.setIsAvailable("1");
			// addLocusItem advances the position by one, so the first saved point ends at 0.
			locateItem.setPosition(-1);
			// The first saved point is angled from the remembered first fix.
			locateItem.setAngle(LocusUtil.getRotate(upLocationItem,
							locateItem) + "");
			upLocusPointItem = locateItem;
			addLocusItem(locateItem);
		}

	}

	// 存入其它点
	private void addLocusItem(LocationItem mLocateItem) {
		// Numbers saved points 0, 1, 2 and so on; upLocusPointItem must already be set, which
		// addItem ensures before every call.
		mLocateItem.setPosition(upLocusPointItem.getPosition() + 1);
		mLocateItem.setIsAvailable("1");
		// Set before the database write, so the next fix is measured from this point.
		upLocusPointItem = mLocateItem;
		dbUtil.add(mLocateItem);
		// 通知地图进行轨迹更新
		Intent intent = new Intent(LocationReceiver.LOCATION_RECEIVER);
		intent.putExtra(LocationReceiver.LOCATION_RECEIVER_BUNDLE,
				LocationReceiver.LOCATION_RECEIVER_UPDATE_LOCUS);
		mContext.sendBroadcast(intent);
	}

	/*********************************** 方法 进行中心点和标准差计算 ************************************/

	// 获取与上一个存点的距离最小的点，并设置该点的角度
	public LocationItem getCenterLocateItem() {
		// 100000 is the starting minimum; if no distance is smaller, index 0 is chosen.
		double mDistance = 100000;
		int position = 0;
		for (int i = 0; i < locateItems.size(); i++) {
			LocationItem mLocateItem = locateItems.get(i);
			double distance = FDLocationUtil.getDistance(
					FDDataUtils.getDouble(mLocateItem.getLat()),
					FDDataUtils.getDouble(mLocateItem.getLon()),
					FDDataUtils.getDouble(upLocusPointItem.getLat()),
					FDDataUtils.getDouble(upLocusPointItem.getLon()));
			if (mDistance > distance) {
				mDistance = distance;
				position = i;
			}
		}

		LocationItem locationItem = locateItems.get(position);
		// 设置新点的角度
		if (position <= 0) {
			locationItem.setAngle(LocusUtil.getRotate(upLocusPointItem,
							locationItem) + "");
		} else {
			locationItem.setAngle(LocusUtil.getRotate(
							locateItems.get(position - 1), locationItem) + "");
		}
		return locationItem;
	}

	/**
	 * 获取与上一个存点的标准差
	 * 
	 * @return
	 */
	private double getStandardDeviation() {
		// 获取各个值的平均值（均值）
		float average = 0;
		int count = locateItems.size();
		float sum = 0;
		for (LocationItem locateItem : locateItems) {
			sum += FDLocationUtil.getDistance(FDDataUtils.getDouble(locateItem.getLat()),
					FDDataUtils.getDouble(locateItem.getLon()),
					FDDataUtils.getDouble(upLocusPointItem.getLat()),
					FDDataUtils.getDouble(upLocusPointItem.getLon()));
		}
		// Population deviation of distances to the last saved point: distances 10, 20, 30 give
		// mean 20, variance 200/3 and about 8.16; an empty buffer gives NaN.
		average = sum / Float.valueOf(count);

		// 计算方差
		float quadratic_sum = 0;
		for (LocationItem locateItem : locateItems) {
			double distance = FDLocationUtil.getDistance(FDDataUtils.getDouble(locateItem.getLat()),
					FDDataUtils.getDouble(locateItem.getLon()),
					FDDataUtils.getDouble(upLocusPointItem.getLat()),
					FDDataUtils.getDouble(upLocusPointItem.getLon()));
			quadratic_sum += Math.pow((distance - average), 2);
		}

		// 方差开方得到标准差
		return Math.sqrt((quadratic_sum / count));
	}

}
