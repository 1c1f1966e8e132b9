/*
 * Loads today's footprint points for this map, scenic area and user from the local database, turns
 * each into a MapMark and draws them as alternating left and right footprints, with a larger start
 * icon on the first point when isShowLocus is false. onImageReady has to run before marks can be
 * built, because LocationItem2MapMark reads locusBitmaps for each mark's size; an earlier
 * updateLocus leaves the mark list empty, as the exception is caught after the list was cleared.
 * getLocusJsonStr pairs mLocationItemst and mMapMarkList by index.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.mapview.DrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapView;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在地图上绘制当天的足印轨迹，轨迹点从本地数据库读取
 */
public class LocusDrawnOverlay extends DrawnOverlay {
	protected MapView mMapView;
	protected Bitmap[] locusBitmaps;// 脚印的2个资源文件
	protected int locusWidth; // 脚印图片的缩放参数
	protected int locusHeight;
	protected List<MapMark> mMapMarkList = new ArrayList<MapMark>();// 地图默认的轨迹集合
	protected List<LocationItem> mLocationItemst = new ArrayList<LocationItem>();// 从数据库中查询出的轨迹集合，注意，这两个都是全量的数据

	private Bitmap startBitmap;
	private LocusOverlayListener locusOverlayListener;
	protected Context mContext;
	protected boolean isShowLocus;// 为false时第一个点画起点图标

	private boolean isShow = true;

	private boolean showStartAndCurrentLogo = false;// 是否显示起点和终点的logo

	/**
	 * 今天的日期，用于查询当天的轨迹
	 */
	String date_no_hour_today = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date());

	private String map_id;
	private String scenic_id;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	private DbUtil dbUtil;

	public LocusDrawnOverlay(Context context, String bitmapName,
			MapView mapView) {
		super(bitmapName);
		mContext = context;
		dbUtil = DbUtil.getDbUtil(mContext);
		this.mMapView = mapView;
		// Map and scenic ids are read once here, so later changes in the map config do not reach
		// the queries.
		map_id = mMapView.getMapConfigs().getMap_id();
		scenic_id = mMapView.getMapConfigs().getScenic_id();
	}

	public boolean isShowStartAndCurrentLogo() {
		return showStartAndCurrentLogo;
	}

	int mapWidth;
	int mapHeight;
	boolean onImageReadyed;

	@Override
	public void onImageReady() {
		super.onImageReady();

		mapWidth = mMapView.getMapWidth();
		mapHeight = mMapView.getMapHeight();

		// 设置脚印的大小
		locusWidth = FDUnitUtil.dp2px(mContext, 10);
		// Footprints are 10 dp square; the start icon is resized below to three times that.
		locusHeight = locusWidth;
		locusBitmaps = new Bitmap[2];
		// Decode bound is twice the final footprint size; images are resized to their exact size
		// afterwards.
		int imageUpperLimitPix = locusWidth * 2;
		locusBitmaps[0] = FDBitmapUtil.decodeBitmap(R.drawable.left_footprint,
				mContext, imageUpperLimitPix);
		locusBitmaps[1] = FDBitmapUtil.decodeBitmap(R.drawable.right_footprint,
				mContext, imageUpperLimitPix);
		startBitmap = FDBitmapUtil.decodeBitmap(R.drawable.locus_start_point,
				mContext, locusWidth * 2);

		// logo尺寸调整
		locusBitmaps[0] = FDBitmapUtil.getResizedBitmap(locusBitmaps[0],
				locusHeight, locusWidth, mContext);
		locusBitmaps[1] = FDBitmapUtil.getResizedBitmap(locusBitmaps[1],
				locusHeight, locusWidth, mContext);
		startBitmap = FDBitmapUtil.getResizedBitmap(startBitmap,
				(int) (locusHeight * 3f), (int) (locusWidth * 3f), mContext);

		// The listener fires only after all bitmaps are ready, so it can call updateLocus and get
		// marks built.
		if (locusOverlayListener != null) {
			locusOverlayListener.onLocationReady();
		}

		// The AutoGuidUtil toast is shown only in start-icon mode, that is when isShowLocus is
		// false.
		if (!isShowLocus) {
			AutoGuidUtil.toastExpressionInfo(mContext, DrawnMapManager
					.getInstance(mContext).getMapInfo(), DrawnMapManager
					.getInstance(mContext).getId());
		}

		// Callers can check this flag through getOnImageReadyed before relying on the bitmaps.
		onImageReadyed = true;
	}

	public boolean getOnImageReadyed() {
		return onImageReadyed;
	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	public int getLocusWidth() {
		return locusWidth;
	}

	public int getLocusHeight() {
		return locusHeight;
	}

	public int getLocationCount() {
		return mLocationItemst.size();
	}

	/**
	 * 从数据库刷新当前地图脚印集合
	 */
	public void updateLocus() {
		// Filters by map, scenic area, current user and the date string fixed when the overlay was
		// built, so an overlay kept past midnight keeps reading the earlier day.
		try {
			/******************* 数据库获取轨迹点，已经加入总的集合并刷新 ***************/
			mLocationItemst = dbUtil.getAll(LocationItem.class,
					"map_id=\"" + map_id + "\" and scenic_id=\"" + scenic_id
							+ "\" and user_id=\""
							+ SaveUserUtil.getInstance(mContext).getUserId()
							+ "\" and date_no_hour=\"" + date_no_hour_today
							+ "\"");

			/******** 刷新本地marks ***********/
			LocationItem2MapMark();

			mMapView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前最新的定位点
	 * 
	 * @return
	 */
	public LocationItem getCurrentLocationItem() {
		try {
			LocationItem locate = null;
			// Returns the list's last element, or null when the list is empty.
			if (mLocationItemst.size() > 0) {
				locate = mLocationItemst.get(mLocationItemst.size() - 1);
			}
			return locate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the live list, which updateLocus replaces with a new one on each reload.
	 */
	public List<LocationItem> getLocationItems() {
		return this.mLocationItemst;
	}

	public void LocationItem2MapMark() {
		try {
			// The old marks are cleared first, so a failure part-way leaves only the marks built
			// so far.
			mMapMarkList.clear();
			for (LocationItem locate : mLocationItemst) {
				// Each mark takes its size from the left footprint bitmap; both footprint bitmaps
				// are resized to the same size.
				MapMark m = new MapMark(
						null,
						mContext,
						FDDataUtils.getDouble(locate.getLon()),
						FDDataUtils.getDouble(locate.getLat()),
						locusBitmaps[0].getWidth(),
						locusBitmaps[0].getHeight(),
						"",
						MapMark.MapMarkType.Latitude_And_Longitude);
				m.setAngle(FDDataUtils.getFloat(locate.getAngle()));

				mMapView.getMapConfigs().updateMarkPosition(m);

				mMapMarkList.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLocusJsonStr() {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			stringBuffer.append("[");
			// Each entry takes lat, lon, x and y from the mark at the same index and time from the
			// location item; two items give "[{...},{...}]" with a comma only between entries.
			for (int i = 0; i < this.mLocationItemst.size(); i++) {
				MapMark m = this.mMapMarkList.get(i);
				LocationBean locationBean = new LocationBean();
				locationBean.setLat(m.getlat() + "");
				locationBean.setLon(m.getLon() + "");
				locationBean.setX(m.getX() + "");
				locationBean.setY(m.getY() + "");
				locationBean.setTime(this.mLocationItemst.get(i).getTime());
				String losus = FDJsonUtil.toJSONString(locationBean);
				stringBuffer.append(losus);
				if (i < this.mLocationItemst.size() - 1) {
					stringBuffer.append(",");
				}
			}
			stringBuffer.append("]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	public void clearLocations() {
		// Deletes every stored LocationItem row regardless of map, user or date, then reloads so
		// the list and marks become empty.
		dbUtil.getFinalDb().deleteAll(LocationItem.class);
		updateLocus();
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Scale is fixed at 1, so footprints keep the same screen size at every zoom.
			float mScale = 1f;
			if (isShow) {
				synchronized (canvas) {
					for (int i = 0; i < mMapMarkList.size(); i++) {

						MapMark mapMark = mMapMarkList.get(i);
						Matrix matrix = new Matrix();
						matrix.postScale(mScale, mScale);
						float x = mMapView.getMoveX(mapMark.getX());
						float y = mMapView.getMoveY(mapMark.getY());

						float angle = mapMark.getAngle();

						// Rotates around the footprint's centre before moving it, so the heading
						// turns the image in place.
						matrix.postRotate(angle, locusWidth * mScale / 2,
								locusHeight * mScale / 2);

						// 第一个点画起点图片
						if (i == 0 && !isShowLocus) {
							x = x - (startBitmap.getWidth() * mScale) / 2;
							y = y - (startBitmap.getHeight() * mScale) / 2;

							// 设置起点的箭头角度
							matrix.setScale(mScale, mScale);
							matrix.postRotate(angle, startBitmap.getWidth() * mScale / 2,
									startBitmap.getHeight() * mScale / 2);
							matrix.postTranslate(x, y);

							canvas.drawBitmap(startBitmap, matrix, null);
						} else {
							x = x - (locusWidth * mScale) / 2;
							y = y - (locusHeight * mScale) / 2;
							// Even indices draw the left footprint and odd ones the right; index 0
							// also uses the left one when the start icon is off.
							matrix.postTranslate(x, y);

							// 其它点图片，交替画出
							canvas.drawBitmap(locusBitmaps[i % 2], matrix, null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLocusOverlayListener(
			LocusOverlayListener locusOverlayListener) {
		this.locusOverlayListener = locusOverlayListener;
	}

	public interface LocusOverlayListener {
		void onLocationReady();
	}

}
