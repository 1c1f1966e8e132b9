/*
 * Records a user's location fixes inside a scenic area as a sparse track, saves the track points
 * in a local database and uploads them to the server in batches. A caller gets the shared instance
 * with getInstance, sizes the track spacing with setLocusWidthAndHeight, enables recording, then
 * calls start. Each GPS or network fix is stamped with map coordinates and, while recording is on,
 * passed to addItem. addItem keeps a three-fix buffer and turns a fix into a saved track point
 * through addLocusItem only when it lies far enough from the previous point. addLocusItem counts
 * saved points per map and scenic area in a cache, and postLocus sends the unposted database rows
 * once the total reaches twenty, clearing the counters first and reverting the posted flags if the
 * request fails.
 */
package com.dravilio.mimi.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.afinal.ACache;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDLocationUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.bean.PostLocusBean;
import com.dravilio.mimi.map.drawnmap.bean.SaveLocusBean;
import com.dravilio.mimi.map.drawnmap.locus.LocationItem;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.LocusUtil;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetConfigs;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.StackList;
import com.t20000.lvji.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawnLocationUtil_bp_20141208 extends LocationUtil {

  /**
   * Single shared instance, built once from the application context rather than the caller's
   * context.
   */
  private static DrawnLocationUtil_bp_20141208 drawnLocationUtil;
  private DrawnMapManager drawnMapManager;
  private DrawnListener drawnListener;

  /**
   * Counts fixes received since the last start; only the first fix (value 1) can stop tracking for
   * being outside the scenic area.
   */
  private int locationCount = 0;
  /**
   * Threshold passed to postLocus after each saved point: an upload starts once twenty points are
   * counted across all map and scenic keys.
   */
  private static final int MAX_LOCATION_COUNT = 20;

  private static final float maxWifiDistance = 50;// wifi定位最大误差
  private static final float maxGpsDistance = 30;// gps定位最大误差

  private static final int maxPoint = 3;
  private static final long maxTime = 3 * 40;

  private double currentDistance = 0;

  private static final float maxBaseDistance = 250;

  private boolean needRecordedTracks;

  /**
   * Sliding buffer of the latest fixes inside the scenic area, sized by maxPoint (3); the distance
   * branch saves a point only once the buffer holds at least three fixes.
   */
  private StackList<LocationItem> locateItems = new StackList<LocationItem>(maxPoint);

  /**
   * Last saved track point; a new point takes its position plus one, and spacing is measured from
   * it. Stays null until the second fix or a call to setUpLocation.
   */
  private LocationItem upLocusPointItem = null;

  /**
   * Also the reference for the angle that addLocusItem gives every new point; it is assigned only
   * while null, so it keeps the first fix.
   */
  private LocationItem upLocationItem = null;// 当前还未画有效线路时上一个定位点

  private MapConfigs mapConfigs;

  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

  protected DrawnLocationUtil_bp_20141208(Context mContext) {
    super(mContext);
    dbUtil = DbUtil.getDbUtil(mContext);
    aCache = ACache.get(mContext, "lvji");
  }

  private DbUtil dbUtil;
  private ACache aCache;

  /**
   * Each call replaces mapConfigs on the shared instance, so the latest caller's map decides the
   * coordinates, ids and cache key of all later points.
   */
  public static DrawnLocationUtil_bp_20141208 getInstance(Context context, MapConfigs mapConfigs) {
    if (drawnLocationUtil == null) {
      drawnLocationUtil = new DrawnLocationUtil_bp_20141208(context.getApplicationContext());
    }
    drawnLocationUtil.mapConfigs = mapConfigs;
    return drawnLocationUtil;
  }

  /**
   * Call setLocusWidthAndHeight first: while locusDistance is still 0, any fix at a non-zero
   * distance passes the spacing test in addItem.
   */
  public void start(DrawnListener d) {
    drawnMapManager = DrawnMapManager.getInstance(mContext);
    this.drawnListener = d;
    locationCount = 0;
    startLocation(new LocationListener() {

      @Override
      public void complete(BDLocation location) {
        try {
          boolean inScenic = drawnMapManager.inScenic(location.getLongitude(), location.getLatitude());
          locationCount += 1;
          // A first fix outside the area stops location updates; later fixes outside only raise
          // outScenic. In both cases the fix is still built and reported below.
          if (locationCount < 2 && !inScenic) {
            drawnListener.notInScenic();
            stopLocation();
            FDToastUtil.show(mContext, mContext.getString(R.string.tip_not_in_scenic));
          } else if (!inScenic) {
            drawnListener.outScenic();
          }
          LocationItem locateItem = new LocationItem();
          locateItem.setTime(System.currentTimeMillis() + "");
          locateItem.setDate_no_hour(simpleDateFormat.format(new Date(System.currentTimeMillis())));
          locateItem.setLat(location.getLatitude() + "");
          locateItem.setLon(location.getLongitude() + "");
          locateItem.setUser_id(SaveUserUtil.getInstance(mContext).getUserId());
          // x and y are the fix projected onto the current map by mapConfigs; like every other
          // field they are stored as strings.
          locateItem.setX(mapConfigs.getOffsetX(location.getLongitude()) + "");
          locateItem.setY(mapConfigs.getOffsetY(location.getLatitude()) + "");
          locateItem.setMap_id(mapConfigs.getMap_id());
          locateItem.setScenic_id(mapConfigs.getScenic_id());
          // Only GPS and network fixes are kept; any other location type returns here without
          // being recorded or passed to updateLocation.
          if (location.getLocType() == BDLocation.TypeGpsLocation) {
            // Gps
            locateItem.setType("gps");
          } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            // 网络定位
            locateItem.setType("network");
          } else {
            return;
          }
          if (needRecordedTracks) {
            addItem(locateItem);
          }
          drawnListener.updateLocation(location.getLongitude(), location.getLatitude());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 
   * @param maxCount {@link #MAX_LOCATION_COUNT} is 20; when the saved locus count reaches maxCount, post locus
   *        to server and mark the records in db as posted.
   */
  public void postLocus(int maxCount) {
    try {
      // locus_count is the total of saved points across every key, incremented in addLocusItem.
      int count = FDDataUtils.getInteger(aCache.getAsString("locus_count"));
      if (count >= maxCount) {
        List<SaveLocusBean> saveLocusBeans = new ArrayList<SaveLocusBean>();
        // locus_info holds keys of the form mapId-scenicId, each followed by a comma; String.split
        // drops the final empty entry, so "3-7,4-7," yields two keys.
        String[] strs = aCache.getAsString("locus_info").split(",");
        for (String string : strs) {
          String mJson = aCache.getAsString(string);
          SaveLocusBean s = FDJsonUtil.getBean(mJson, SaveLocusBean.class);
          if (s != null) {
            saveLocusBeans.add(s);
          }
          aCache.remove(string);
        }
        // The counters and per-key entries are cleared before the upload, so a new batch counts
        // from zero whether or not the request succeeds.
        aCache.remove("locus_info");
        aCache.remove("locus_count");
        StringBuffer postJson = new StringBuffer();
        postJson.append("[");
        final List<LocationItem> postedItems = new ArrayList<LocationItem>();
        for (SaveLocusBean saveLocusBean : saveLocusBeans) {
          PostLocusBean postLocusBean = new PostLocusBean();
          // The timestamp sent is the bean's time, which addLocusItem sets when it saves the first
          // point of the batch for that key.
          postLocusBean.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(FDDataUtils.getLong(saveLocusBean.getTime()))));
          postLocusBean.setMap_id(saveLocusBean.getMap_id());
          postLocusBean.setScenic_id(saveLocusBean.getScenic_id());
          // Rows are selected by their stored flag, not by the cache count, so rows reverted after
          // an earlier failure are sent again here together with new ones.
          List<LocationItem> locationItems = dbUtil.getAll(LocationItem.class, "isPost!=\"1\" and map_id=\"" + saveLocusBean.getMap_id()
              + "\" and scenic_id=\"" + saveLocusBean.getScenic_id() + "\" and user_id=\"" + SaveUserUtil.getInstance(mContext).getUserId()
              + "\"");
          // Rows are marked posted before the request is sent, so the next query with isPost!="1"
          // skips them. A failed upload marks them back.
          for (LocationItem locationItem : locationItems) {
            locationItem.setIsPost("1");
            dbUtil.getFinalDb().update(locationItem);
          }
          postedItems.addAll(locationItems);
          postLocusBean.setLocation(getLocusJsonStr(locationItems));
          String itemPostJson = FDJsonUtil.toJSONString(postLocusBean);
          // The location array is set as a string, so its JSON form is quoted; removing the quotes
          // around the brackets here, and the escaped quotes below, leaves a nested JSON array.
          itemPostJson = itemPostJson.replace("\"[", "[");
          itemPostJson = itemPostJson.replace("]\"", "]");

          postJson.append(itemPostJson);
          postJson.append(",");
        }
        // The trailing comma is dropped only when at least one entry was appended: "[a,b," becomes
        // "[a,b" and then "[a,b]"; with no entries the result is "[]".
        if (postJson.length() > 1) {
          postJson.deleteCharAt(postJson.length() - 1);
        }
        postJson.append("]");
        // Unescapes the quotes left inside the nested arrays, so \"lat\" becomes "lat" throughout
        // the request body.
        String mPostJson = postJson.toString().replace("\\\"", "\"");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("access_token", SaveUserUtil.getInstance(mContext).getToken());
        ajaxParams.put("user_id", SaveUserUtil.getInstance(mContext).getUserId());
        ajaxParams.put("locus", mPostJson);
        NetFactory.post(mContext, Api.MAP_LOCATION.api, ajaxParams, new NetCallBack<String>() {
          @Override
          public void onFailed(String error) {
            // The points go again with the next batch of their map.
            for (LocationItem locationItem : postedItems) {
              locationItem.setIsPost("0");
              dbUtil.getFinalDb().update(locationItem);
            }
          }
        }, new NetConfigs(true, false));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Serialises lat, lon, x, y and time of each row as a JSON array, using the same comma trimming
   * as postLocus; an empty list gives "[]".
   */
  private String getLocusJsonStr(List<LocationItem> locationItems) {
    StringBuffer stringBuffer = new StringBuffer();
    try {
      stringBuffer.append("[");
      for (int i = 0; i < locationItems.size(); i++) {
        LocationItem locationItem = locationItems.get(i);
        LocationBean locationBean = new LocationBean();
        locationBean.setLat(locationItem.getLat());
        locationBean.setLon(locationItem.getLon());
        locationBean.setX(locationItem.getX());
        locationBean.setY(locationItem.getY());
        locationBean.setTime(locationItem.getTime());
        String losus = FDJsonUtil.toJSONString(locationBean);
        stringBuffer.append(losus);
        stringBuffer.append(",");
      }
      if (stringBuffer.length() > 1) {
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
      }
      stringBuffer.append("]");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return stringBuffer.toString();
  }

  /**
   * Lets a caller set the last saved point, so the next saved point continues its position
   * numbering and spacing.
   */
  public void setUpLocation(LocationItem l) {
    upLocusPointItem = l;
  }

  public void addItem(LocationItem locateItem) {
    try {
      // Fixes outside the scenic area are dropped before they reach the buffer; for this check the
      // coordinates are parsed as float.
      if (drawnMapManager.inScenic(FDDataUtils.getFloat(locateItem.getLon()), FDDataUtils.getFloat(locateItem.getLat()))) {

        locateItems.addLastSafe(locateItem);
        if (upLocusPointItem != null) {
          String upType = upLocusPointItem.getType();
          String currenType = locateItem.getType();
          // Any previous point of type gps or network passes, whatever the current type; only a
          // previous point of another type reaches the else branch, which restarts the buffer and
          // saves the fix at once.
          if (upType.contains(currenType) || upType.contains("gps") || upType.contains("network")) {
            // A new point needs its distance from the last saved point, measured by LocusUtil with
            // the half sizes, to exceed locusDistance; a 40 by 20 rectangle gives 30.
            if (LocusUtil.getDistance(locateItem, upLocusPointItem, halfLocusWidth, halfLocusHeight) > locusDistance) {
              int position = -1;
              // Finds the last buffered fix already flagged available ("1"); a point is saved only
              // when there is no such fix and the buffer holds three fixes.
              for (int i = 0; i < locateItems.size(); i++) {
                LocationItem mLocateItem = locateItems.get(i);
                if (mLocateItem.getIsAvailable().equals("1")) {
                  position = i;
                }
              }
              if (position < 0 && locateItems.size() >= maxPoint) {
                LocationItem centerItem = locateItem;
                // Before the new point is saved, the previous point's angle is rewritten to face
                // the new point and persisted.
                upLocusPointItem.setAngle(LocusUtil.getRotate(upLocusPointItem, centerItem) + "");
                dbUtil.getFinalDb().update(upLocusPointItem);
                addLocusItem(centerItem);
              }
            }
          } else {
            locateItems.clear();
            locateItems.addLastSafe(locateItem);
            addLocusItem(locateItem);
          }
        } else {
          // The very first fix only becomes the reference in upLocationItem; nothing is saved to
          // the database.
          if (upLocationItem == null) {
            upLocationItem = locateItem;
          } else {
            // Second fix with no locus point yet; addLocusItem advances its position by one, so
            // the first saved point ends at 0, and recomputes its angle.
            locateItem.setIsAvailable("1");
            locateItem.setPosition(-1);
            locateItem.setAngle(LocusUtil.getRotate(upLocationItem, locateItem) + "");
            upLocusPointItem = locateItem;
            addLocusItem(locateItem);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void addLocusItem(LocationItem mLocateItem) {
    try {
      // The position continues from upLocusPointItem, so that field must be set before this call.
      mLocateItem.setPosition(upLocusPointItem.getPosition() + 1);
      mLocateItem.setIsAvailable("1");
      mLocateItem.setIsPost("0");
      // The angle is the rotation from this point to upLocationItem, plus 180 degrees.
      mLocateItem.setAngle((LocusUtil.getRotate(mLocateItem, upLocationItem) + 180.0) + "");
      upLocusPointItem = mLocateItem;
      dbUtil.add(mLocateItem);
      // One cache entry per map and scenic area, keyed mapId-scenicId, counts the points saved
      // since the last upload.
      String key = mapConfigs.getMap_id() + "-" + mapConfigs.getScenic_id();
      String mJson = aCache.getAsString(key);
      SaveLocusBean saveLocusBean = FDJsonUtil.getBean(mJson, SaveLocusBean.class);
      // A missing or empty entry starts a new count at 1 and registers its key in locus_info once,
      // so postLocus reads each key one time.
      if (saveLocusBean == null || saveLocusBean.getMap_id() == null || saveLocusBean.getMap_id().equals("")) {
        saveLocusBean = new SaveLocusBean();
        saveLocusBean.setCouunt("1");
        saveLocusBean.setMap_id(mapConfigs.getMap_id());
        saveLocusBean.setScenic_id(mapConfigs.getScenic_id());
        saveLocusBean.setTime(System.currentTimeMillis() + "");
        String locusInfo = aCache.getAsString("locus_info");
        aCache.put("locus_info", (locusInfo == null ? "" : locusInfo) + key + ",");
      } else {
        saveLocusBean.setCouunt((FDDataUtils.getInteger(saveLocusBean.getCouunt()) + 1) + "");
      }
      int count = FDDataUtils.getInteger(aCache.getAsString("locus_count"));
      aCache.put("locus_count", (count + 1) + "");
      aCache.put(key, FDJsonUtil.toJSONString(saveLocusBean));
      drawnListener.updateLocus();
      // Every saved point checks the total: with 19 already counted, this save makes 20 and starts
      // the upload.
      postLocus(MAX_LOCATION_COUNT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 暂时保留
   */
  @Deprecated
  public LocationItem getCenterLocateItem() {
    // Picks the buffered fix closest to the last saved point, starting from a sentinel distance of
    // 100000. It then sets that fix's angle from the fix before it, or from the saved point when
    // it is first in the buffer.
    try {
      int position = 0;
      double mDistance = 100000;
      for (int i = 0; i < locateItems.size(); i++) {
        LocationItem mLocateItem = locateItems.get(i);
        double distance =
            FDLocationUtil.getDistance(FDDataUtils.getDouble(mLocateItem.getLat()), FDDataUtils.getDouble(mLocateItem.getLon()),
                FDDataUtils.getDouble(upLocusPointItem.getLat()), FDDataUtils.getDouble(upLocusPointItem.getLon()));
        if (mDistance > distance) {
          position = i;
          mDistance = distance;
        }
      }
      LocationItem item = locateItems.get(position);
      if (position <= 0) {
        item.setAngle(LocusUtil.getRotate(upLocusPointItem, item) + "");
      } else {
        item.setAngle(LocusUtil.getRotate(locateItems.get(position - 1), item) + "");
      }
      return item;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * updateLocation fires for each GPS or network fix, updateLocus after each saved point, and
   * outScenic or notInScenic when a fix lies outside the area.
   */
  public interface DrawnListener {
    void updateLocation(double longitude, double latitude);

    void updateLocus();

    void outScenic();

    void notInScenic();
  }

  public boolean isNeedRecordedTracks() {
    return needRecordedTracks;
  }

  /**
   * Only fixes received while this is true go to addItem; all other GPS and network fixes still
   * reach updateLocation.
   */
  public void setNeedRecordedTracks(boolean needRecordedTracks) {
    this.needRecordedTracks = needRecordedTracks;
  }

  int halfLocusWidth;// 点在矩形中线向左偏移尺寸
  int halfLocusHeight;// 点在矩形中线向上偏移尺寸
  int locusWidth;// 矩形宽度
  int locusHeight;// 矩形高度
  int locusDistance;// 生成新轨迹点的最小距离

  /**
   * The halves and the spacing use integer division: width 41 and height 20 give halves 20 and 10
   * and a locusDistance of 30.
   */
  public void setLocusWidthAndHeight(int locusWidth, int locusHeight) {
    this.locusWidth = locusWidth;
    this.locusHeight = locusHeight;
    halfLocusWidth = locusWidth / 2;
    halfLocusHeight = locusHeight / 2;
    locusDistance = (locusWidth + locusHeight) / 2;
  }

}
