/*
 * Follows the device's position against a scenic area, raising listener callbacks and toasts as it
 * enters it, leaves it or starts outside it, and can record a locus of points inside it. start
 * hands a callback to startLocation, and each in-area fix goes to addItem when recording is on.
 * addItem filters points by drawn distance on the overlay and by sudden jumps, stores accepted
 * points in the database, and keeps per-map counts in an ACache. postLocus then uploads the
 * unposted points of every cached map once the shared count reaches a threshold. addItem needs the
 * overlay from setLocusDrawnOverlay, and its distance thresholds come from setLocusWidthAndHeight.
 */
package com.dravilio.mimi.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dravilio.fastdevelop.afinal.ACache;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.bean.PostLocusBean;
import com.dravilio.mimi.map.drawnmap.bean.SaveLocusBean;
import com.dravilio.mimi.map.drawnmap.locus.LocationItem;
import com.dravilio.mimi.map.drawnmap.locus.LocusDrawnOverlay;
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

/**
 * 地图坐标定位工具类
 *
 */
public class DrawnLocationUtil extends LocationUtil {

    /**
     * Formats only the day part, stored with each point as date_no_hour.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Only when true do in-area fixes reach addItem.
     */
    private boolean needRecordedTracks;

    /**
     * Number of stored points, counted across all maps in locus_count, at which addItem's call to
     * postLocus actually uploads.
     */
    private static final int MAX_LOCATION_COUNT = 20;
    private DrawnListener drawnListener;
    /**
     * Single shared instance, created by getInstance.
     */
    private static DrawnLocationUtil drawnLocationUtil;

    /**
     * Recent accepted points, capacity 5; filled by addItem and read by computeSpeed.
     */
    private StackList<LocationItem> recentlyLocationItems = new StackList<LocationItem>(5);
    /**
     * Turns longitude and latitude into map offsets and supplies the map and scenic ids; replaced
     * on every getInstance call.
     */
    private MapConfigs mapConfigs;

    /**
     * location fires for every fix that passes the accuracy check, updateLocation only for fixes
     * inside the area, updateLocus after a point is stored, notInScenic once when tracking starts
     * outside, and outScenic on leaving after being inside.
     */
    public interface DrawnListener {
        public void location(double longitude, double latitude);

        public void updateLocation(double longitude, double latitude);

        public void updateLocus();

        public void notInScenic();

        public void outScenic();
    }

    private DbUtil dbUtil;
    private ACache aCache;

    protected DrawnLocationUtil(Context mContext) {
        super(mContext);
        dbUtil = DbUtil.getDbUtil(mContext);
        aCache = ACache.get(mContext, "lvji");
    }

    /**
     * The instance is built with the application context, so the static field keeps that rather
     * than the caller's context. Every call resets the three area flags, so a new session again
     * counts as never inside and can show the not-in tip once more.
     */
    public static DrawnLocationUtil getInstance(Context context, MapConfigs mapConfigs) {
        if (drawnLocationUtil == null) {
            drawnLocationUtil = new DrawnLocationUtil(context.getApplicationContext());
        }
        drawnLocationUtil.mapConfigs = mapConfigs;
        drawnLocationUtil.inSceniced = false;
        drawnLocationUtil.outSceniced = false;
        drawnLocationUtil.isTipNotIn = false;
        return drawnLocationUtil;
    }

    private DrawnMapManager drawnMapManager;

    public void start(final DrawnListener d) {
        drawnMapManager = DrawnMapManager.getInstance(mContext);
        drawnListener = d;
        // With isRecord cleared, the first point stored after start skips the jump checks in
        // addItem.
        isRecord = false;
        startLocation(new LocationUtil.LocationListener() {
            @Override
            public void complete(BDLocation location) {
                try {
                    boolean inScenic = drawnMapManager.inScenic(location.getLongitude(), location.getLatitude());
                    // Fixes reporting a radius above 200 are dropped before any callback, so they
                    // change neither the listener's position nor the area state; a fix with no
                    // radius passes.
                    if (location.hasRadius() && location.getRadius() > 200) {
                        System.out.println("getRadius::::::::::" + location.getLatitude());
                        return;
                    }
                    drawnListener.location(location.getLongitude(), location.getLatitude());
                    if (inScenic) {
                        // The entry tip shows only after a recorded exit, not on the first in-area
                        // fix of a session.
                        if (outSceniced) {//从景区边界外进入了，给出提示
                            FDToastUtil.show(mContext, mContext.getString(R.string.tip_in_scenic));
                        }
                        inSceniced = true;
                        outSceniced = false;
                        isNotIn = false;
                        drawnListener.updateLocation(location.getLongitude(), location.getLatitude());
                        if (needRecordedTracks) {
                            addItem(location);
                        }
                    } else {
                        // Outside, the not-in tip and notInScenic fire at most once per
                        // getInstance while never inside. Leaving after being inside clears
                        // inSceniced, so outScenic fires once per exit.
                        isNotIn = true;
                        //不在景区范围
                        if (!inSceniced && !isTipNotIn) { //从来没在景区内部，表示没打开APP就已经到达景区边界外，给出提示
                            isTipNotIn = true;
                            drawnListener.notInScenic();
                            FDToastUtil.show(mContext, mContext.getString(R.string.tip_not_in_scenic));
                        } else if (inSceniced) {
                            inSceniced = false;
                            outSceniced = true;
                            FDToastUtil.show(mContext, mContext.getString(R.string.tip_out_scenic));
                            drawnListener.outScenic();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    LocusDrawnOverlay locusDrawnOverlay;
    private boolean isRecord;

    /**
     * Does nothing until the overlay's image is ready. A null overlay throws here, and the catch
     * below swallows it, so no point is stored.
     */
    public void addItem(BDLocation location) {
        try {
            if (locusDrawnOverlay.getOnImageReadyed()) {
                String x = mapConfigs.getOffsetX(location.getLongitude()) + "";
                String y = mapConfigs.getOffsetY(location.getLatitude()) + "";
                LocationItem lastLocationItem = getLastLocationItem();
                // With a previous point, the new one is dropped if it lies within locusDistance of
                // any drawn point. For width 40 and height 20, locusDistance is 30, so a point 25
                // units from an existing one is ignored.
                if (lastLocationItem != null) {
                    int size = locusDrawnOverlay.getLocationItems().size();
                    double distaces = 0;
                    for (int i = 0; i < size; i++) {
                        LocationItem item = locusDrawnOverlay.getLocationItems().get(i);
                        distaces = LocusUtil.getDistance(x, y, item.getX(), item.getY(), halfLocusWidth, halfLocusHeight);
                        if (distaces < locusDistance) {
                            return;
                        }
                    }
                    // Jump checks apply only after a point has been stored since start.
                    if (isRecord) {
                        double distance = LocusUtil.getDistance(x, y, lastLocationItem.getX(), lastLocationItem.getY(), halfLocusWidth, halfLocusHeight);
                        // A move over ten times locusDistance on the map (300 in the example
                        // above), or over 200 metres by DistanceUtil, is treated as a lost fix and
                        // dropped.
                        if (distance > locusDistance * 10) {
                            //轨迹跳点，定位丢失
                            return;
                        }
                        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        LatLng lastLatLng = new LatLng(FDDataUtils.getDouble(lastLocationItem.getLat()), FDDataUtils.getDouble(lastLocationItem.getLon()));
                        double distanceBaidu = DistanceUtil.getDistance(currentLatLng, lastLatLng);
                       if (distanceBaidu > 200) {
                            return;
                        }
                    }
                }
                LocationItem locateItem = new LocationItem();
                // Only the two location types handled here are stored; any other type returns
                // before anything is saved or counted.
                if (location.getLocType() == 61) {
                    //GPS定位结果
                    locateItem.setType("gps");
                } else if (location.getLocType() == 161) {
                    //网络定位结果
                    locateItem.setType("network");
                } else {
                    return;
                }
                locateItem.setTime(System.currentTimeMillis() + "");
                locateItem.setDate_no_hour(simpleDateFormat.format(new Date(System.currentTimeMillis())));
                locateItem.setLat(location.getLatitude() + "");
                locateItem.setLon(location.getLongitude() + "");
                locateItem.setUser_id(SaveUserUtil.getInstance(mContext).getUserId());
                locateItem.setX(x);
                locateItem.setY(y);
                locateItem.setMap_id(mapConfigs.getMap_id());
                locateItem.setScenic_id(mapConfigs.getScenic_id());
                // The position is the overlay's current count, so it is the index the point gets
                // in the drawn list. isPost "0" marks it as not yet uploaded.
                locateItem.setPosition(locusDrawnOverlay.getLocationCount());
                locateItem.setIsAvailable("1");
                locateItem.setIsPost("0");

                if (lastLocationItem != null) {
                    // The angle is the rotation from the last point to this one, plus 180 degrees.
                    locateItem.setAngle((LocusUtil.getRotate(locateItem, lastLocationItem) + 180.0) + "");
                }
                dbUtil.add(locateItem);
                // The cache keys each map by map id and scenic id. The first point for a key
                // creates a bean with count 1 and appends the key and a comma to locus_info, which
                // postLocus splits; later points only raise the bean's count.
                String key = mapConfigs.getMap_id() + "-" + mapConfigs.getScenic_id();
                String mJson = aCache.getAsString(key);
                SaveLocusBean saveLocusBean = FDJsonUtil.getBean(mJson, SaveLocusBean.class);
                if (saveLocusBean == null || saveLocusBean.getMap_id() == null || saveLocusBean.getMap_id().equals("")) {
                    saveLocusBean = new SaveLocusBean();
                    saveLocusBean.setCouunt("1");
                    saveLocusBean.setMap_id(mapConfigs.getMap_id());
                    saveLocusBean.setScenic_id(mapConfigs.getScenic_id());
                    saveLocusBean.setTime(System.currentTimeMillis() + "");
                    //如果是空表示，没存储
                    String locusInfo = aCache.getAsString("locus_info");
                    aCache.put("locus_info", (locusInfo == null ? "" : locusInfo) + key + ",");
                } else {
                    saveLocusBean.setCouunt((FDDataUtils.getInteger(saveLocusBean.getCouunt()) + 1) + "");
                }
                // locus_count counts points across all keys. postLocus runs after every stored
                // point but uploads only when this total reaches MAX_LOCATION_COUNT.
                int count = FDDataUtils.getInteger(aCache.getAsString("locus_count"));
                aCache.put("locus_count", (count + 1) + "");
                aCache.put(key, FDJsonUtil.toJSONString(saveLocusBean));
                drawnListener.updateLocus();
                postLocus(MAX_LOCATION_COUNT);
                recentlyLocationItems.addLastSafe(locateItem);
                isRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the overlay's last drawn point, or null if no overlay is set or it holds no points.
     */
    private LocationItem getLastLocationItem() {
        if (locusDrawnOverlay != null) {
            if (locusDrawnOverlay.getLocationCount() > 0) {
                return locusDrawnOverlay.getLocationItems().get(locusDrawnOverlay.getLocationCount() - 1);
            }
        }
        return null;
    }

    /**
     * Adds the drawn distances between consecutive recent points to currDistance and divides by
     * the milliseconds since the oldest one. Points at 0 and 1000 ms, 10 units apart, with
     * currDistance 5 and currTime 2000 give 15 / 2000. An empty list gives 0.
     */
    private double computeSpeed(long currTime, double currDistance) {
        int size = recentlyLocationItems.size();
        if (size > 0) {
            LocationItem uplLocationItem = recentlyLocationItems.get(0);
            long firstTime = Long.parseLong(uplLocationItem.getTime());
            double distanc = 0;
            for (int i = 1; i < size; i++) {
                distanc += LocusUtil.getDistance(uplLocationItem, recentlyLocationItems.get(i), halfLocusWidth, halfLocusHeight);
                uplLocationItem = recentlyLocationItems.get(i);
            }
            distanc = distanc + currDistance;
            return distanc / Math.abs(currTime - firstTime);
        }
        return 0;
    }


    /**
     * At or above maxCount, reads and removes every bean listed in locus_info along with both list
     * keys. It then gathers each map's unposted rows for the current user into one JSON array and
     * posts it. Resetting the count means the next upload waits for another maxCount stored
     * points.
     */
    public void postLocus(int maxCount) {
        try {
            int count = FDDataUtils.getInteger(aCache.getAsString("locus_count"));
            FDDebug.d("maxCount::::::::::" + maxCount + "count:::" + count);

            if (count >= maxCount) {
                List<SaveLocusBean> saveLocusBeans = new ArrayList<SaveLocusBean>();
                // locus_info ends with a comma; String.split drops the trailing empty string, so
                // "a,b," yields a and b.
                String[] strs = aCache.getAsString("locus_info").split(",");
                for (String string : strs) {
                    String mJson = aCache.getAsString(string);
                    SaveLocusBean s = FDJsonUtil.getBean(mJson, SaveLocusBean.class);
                    if (s != null) saveLocusBeans.add(s);
                    //取完数据，清除。
                    aCache.remove(string);
                }
                aCache.remove("locus_info");
                aCache.remove("locus_count");

                StringBuffer postJson = new StringBuffer();
                postJson.append("[");
                final List<LocationItem> postedItems = new ArrayList<LocationItem>();
                for (SaveLocusBean saveLocusBean : saveLocusBeans) {
                    PostLocusBean postLocusBean = new PostLocusBean();
                    // The bean time is when that key's first point was stored, so the date sent is
                    // the start of the batch for that map.
                    postLocusBean.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(FDDataUtils.getLong(saveLocusBean.getTime()))));
                    postLocusBean.setMap_id(saveLocusBean.getMap_id());
                    postLocusBean.setScenic_id(saveLocusBean.getScenic_id());
                    List<LocationItem> locationItems;
                    locationItems = dbUtil.getAll(LocationItem.class, "isPost!=\"1\" and map_id=\"" + saveLocusBean.getMap_id() + "\" and scenic_id=\"" + saveLocusBean.getScenic_id() + "\" and user_id=\"" + SaveUserUtil.getInstance(mContext).getUserId() + "\"");
                    for (LocationItem locationItem : locationItems) {
                        // Rows are marked posted here, as the JSON is built, so a later batch does
                        // not send them again. A failed upload marks them back.
                        locationItem.setIsPost("1");
                        dbUtil.getFinalDb().update(locationItem);
                    }
                    postedItems.addAll(locationItems);
                    // location holds a JSON array as text, which toJSONString writes as a quoted
                    // string. These replaces drop the quotes around it, and the replace below
                    // unescapes its inner quotes, so the array is sent nested rather than as a
                    // string.
                    postLocusBean.setLocation(getLocusJsonStr(locationItems));
                    String itemPostJson = FDJsonUtil.toJSONString(postLocusBean);
                    itemPostJson = itemPostJson.replace("\"[", "[");
                    itemPostJson = itemPostJson.replace("]\"", "]");
                    postJson.append(itemPostJson);
                    postJson.append(",");
                }
                // Removes the trailing comma; with no beans nothing was appended, and the result
                // is "[]".
                if (postJson.length() > 1) {
                    postJson.deleteCharAt(postJson.length() - 1);
                }
                postJson.append("]");
                String mPostJson = postJson.toString().replace("\\\"", "\"");
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("access_token", SaveUserUtil.getInstance(mContext).getToken());
                ajaxParams.put("user_id", SaveUserUtil.getInstance(mContext).getUserId());
                ajaxParams.put("locus", mPostJson);
                FDDebug.d("mPostJson::::::::::" + mPostJson);
                // Only failure is handled; on success the rows stay marked as posted.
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
     * Builds a JSON array of lat, lon, x, y and time for each point; an empty list gives "[]", and
     * the partial text is returned if serialization throws.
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

    public void setLocusDrawnOverlay(LocusDrawnOverlay locusDrawnOverlay) {
        this.locusDrawnOverlay = locusDrawnOverlay;
    }

    /**
     * 是否需要录制轨迹,默认false
     */
    public boolean isNeedRecordedTracks() {
        return needRecordedTracks;
    }

    /**
     * 设置是否需要录制轨迹,默认false
     *
     * @param needRecordedTracks
     */
    public void setNeedRecordedTracks(boolean needRecordedTracks) {
        this.needRecordedTracks = needRecordedTracks;
    }

    /**
     * Set by each fix in start: true outside the area, false inside.
     */
    private boolean isNotIn = false;

    int locusWidth, locusHeight, halfLocusWidth, halfLocusHeight;
    int locusDistance;

    /**
     * Integer halves and the average side give the drawn-distance thresholds used by addItem and
     * computeSpeed; width 41 and height 20 give halves 20 and 10 and locusDistance 30.
     */
    public void setLocusWidthAndHeight(int locusWidth, int locusHeight) {
        this.locusWidth = locusWidth;
        this.locusHeight = locusHeight;
        this.halfLocusWidth = locusWidth / 2;
        this.halfLocusHeight = locusHeight / 2;
        locusDistance = (locusWidth + locusHeight) / 2;
    }
    /**
     * inSceniced is true after an in-area fix until the next exit, outSceniced is true after an
     * exit until re-entry, and isTipNotIn records that the not-in tip was shown.
     */
    boolean inSceniced;
    boolean outSceniced;
    boolean isTipNotIn;


    double time = 0;
}
