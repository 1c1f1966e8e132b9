/*
 * Shows a hand-drawn map for one scenic spot. It gets the map resources from a local offline
 * package when one exists, or fetches them as JSON from the server. It then builds the map view
 * and its overlays, sets the background image, and starts location tracking once GPS is on.
 * Location callbacks redraw the walked track, move the current-position marker, re-centre the map
 * in auto-guide mode, and check whether the user stands inside a sub-spot box. Most state lives in
 * the shared DrawnMapManager and in fields set by initMap. The call order is initAll, then
 * loadResOver, then initMap, setBgImage and initLocation; mapView, the overlays and
 * drawnLocationUtil stay null until initMap has run.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDLocationUtil;
import com.dravilio.fastdevelop.utils.FDNetUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.json.AttractionsDetailItemJS;
import com.dravilio.mimi.bean.json.BoxItemJS;
import com.dravilio.mimi.bean.json.ScenicSpotBean;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.AudioGuideActivity;
import com.dravilio.mimi.map.drawnmap.bean.MapDialogItem;
import com.dravilio.mimi.map.drawnmap.custom.BulletinView;
import com.dravilio.mimi.map.drawnmap.custom.LoadingBgDialog;
import com.dravilio.mimi.map.drawnmap.custom.MMapBtnLayerView;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.locus.CurrentLocationOverlay;
import com.dravilio.mimi.map.drawnmap.locus.LocationItem;
import com.dravilio.mimi.map.drawnmap.locus.LocusDrawnOverlay;
import com.dravilio.mimi.map.drawnmap.locus.PreciousBoxOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MMapView;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapMarkClickListenrer;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.route.RouteDrawnOverlay;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.map.drawnmap.util.PublishMoodUtil;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.AndroidSoundPlayer;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.DrawMapOnlineCacheUtil;
import com.dravilio.mimi.util.GuideTipUtil;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.location.DrawnLocationUtil;
import com.t20000.lvji.R;

import java.util.List;

/**
 * The scenic id field is declared lower down, beside onlineReadJson. It stays an empty string
 * until onCreate reads the attraction_id extra.
 */
public class DrawnMapActivity extends GetPicActivity {
    private MMapBtnLayerView mapBtnLayerView;

    private LocusDrawnOverlay locusDrawnOverlay;
    private boolean isLocation = false;
    private boolean isScenic = false;
    private boolean upIsScenic = false;
    private boolean isLocationing = false;
    private boolean isExit = false;

    private AndroidSoundPlayer androidSoundPlayer;

    private CurrentLocationOverlay currentLocationOverlay;

    private DrawnMapManager drawnMapManager;

    private MMapView mapView;

    private DrawnMapUtil drawnMapUtil;

    private DrawnLocationUtil drawnLocationUtil;

    private LoadingBgDialog loadingBgDialog;

    private RouteDrawnOverlay routeDrawnOverlay;

    /**
     * Holds the last MMapDialog shown, either the no-network or the location-off dialog, so
     * onActivityResult can dismiss it once GPS is on.
     */
    private MMapDialog currentDialog;
    /**
     * Request code checked in onActivityResult; a result with this code while GPS is on starts
     * location tracking.
     */
    public static final int CHANGE_GPS_STATE_FLAG = 10001;

    /**
     * Defaults to "0" and is overwritten in onCreate by the need_activate extra.
     */
    private String need_activate = "0";

    private PreciousBoxOverlay mPreciousBoxOverlay;
    private boolean voiceIsSummary;
    /**
     * Set to the map view's current scenic id each time an auto-guide location update moves the
     * map.
     */
    private String upVoiceId;

    /**
     * Bundle keys written by onSaveInstanceState; onCreate restores the view only when all three
     * are present.
     */
    private static final String STATE_SCALE = "state-scale";
    private static final String STATE_CENTER_X = "state-center-x";
    private static final String STATE_CENTER_Y = "state-center-y";

    /**
     * Login state cached at creation; onResume compares it with the live state to spot a login
     * made while the screen was away.
     */
    private boolean isLogin;

    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which is twenty minutes.
     */
    private static final int TIP_INTERVAL = 1000 * 60 * 20;
    private int menuViewHeight;


    /**
     * 小景点点击事件
     */
    private View.OnClickListener mapItemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detailLl:
                    UMengStatistticUtil.onEvent(getContext(), "hand_map_small_scenic_look_detail");
                    // The clicked view must carry a tag, because toString is called on it; its
                    // text goes to the audio guide as the sub-spot id, together with scenicId.
                    AudioGuideActivity.gotoAudioGuideActivity(getContext(), "sub_scenery",
                            scenicId, v.getTag().toString());
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        showTranslucentTitle();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawnmap);


        // All setup shares one try block, so any exception skips the remaining steps and is only
        // printed, leaving whatever was already set up.
        try {
            drawnMapManager = DrawnMapManager.getInstance(this);
            drawnMapUtil = DrawnMapUtil.getInstance(getContext());


            // scenicId must be set before setId and initAll, because the package lookup and the
            // online request both read it.
            scenicId = getStringExtra("attraction_id");
            isLogin = SaveUserUtil.getInstance(getContext()).isLogin();
            need_activate = getStringExtra("need_activate");
            // The manager is a shared instance, so code that reads DrawnMapManager.getId, such as
            // getActiviteInfo, sees this screen's spot.
            drawnMapManager.setId(scenicId);

            initAll();


            // mapView is only assigned in initMap, after resources finish loading; if that has not
            // happened by now, the null check skips the restore.
            if (savedInstanceState != null
                    && savedInstanceState.containsKey(STATE_SCALE)
                    && savedInstanceState.containsKey(STATE_CENTER_X)
                    && savedInstanceState.containsKey(STATE_CENTER_Y)
                    && mapView!=null) {

                mapView.setScaleAndCenter(savedInstanceState.getFloat(STATE_SCALE),
                        new PointF(savedInstanceState.getFloat(STATE_CENTER_X),
                                savedInstanceState.getFloat(STATE_CENTER_Y)));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on a change from logged out to logged in, and the flag flips, so activation
        // info is fetched once per login.
        if (!isLogin)
        {
            if (SaveUserUtil.getInstance(getContext()).isLogin())
            {
                isLogin = true;
                getActiviteInfo();
            }
        }
    }

    /**
     * Fetches the treasure-box list for this spot and shows only its first item on the box
     * overlay. An empty or unparsable list leaves the overlay as it was, and a failure is ignored.
     * It runs after the background is set, by which time initMap has created the overlay.
     */
    private void getBoxPosition() {
        AdvertisementNetUtil.getBoxList(getContext(), scenicId, new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                List<BoxItemJS> list = FDJsonUtil.toBean(result, "content", BoxItemJS.class);
                if (list!=null && list.size()>0)
                {
                    mPreciousBoxOverlay.updateItem(list.get(0));

                }
            }

            @Override
            public void onFailed(String sender, String result) {

            }
        });
    }

    /**
     * Asks the server whether this user has activated the spot, sending scenic id, user id and
     * token. It merges the answer into the manager's map info and passes it to
     * AutoGuidUtil.dealForAfterLogin.
     */
    private void getActiviteInfo()
    {
        try {
            AjaxParams ajaxParams = new AjaxParams();
            showLoadDialog();
            ajaxParams.put("scenic_id",DrawnMapManager.getInstance(getContext()).getId());
            ajaxParams.put("user_id", SaveUserUtil.getInstance(getContext()).getUserId());
            ajaxParams.put("access_token", SaveUserUtil.getInstance(getContext()).getToken());
            NetFactory.get(getContext(), Api.JUDGE_SCENIC_ACTIVATE.api, ajaxParams, new NetCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        AttractionsDetailItemJS detailItem = FDJsonUtil.getBean(t,AttractionsDetailItemJS.class);
                        MapInfoItem info = DrawnMapManager.getInstance(getContext()).getMapInfo();
                        // With no cached info, a blank item is built with empty strings, so a
                        // later "1".equals check on is_auto_guide reads as off.
                        if (info==null)
                        {
                            info = new MapInfoItem();
                            info.setCurrent_lan_id("");
                            info.setCurrent_type_id("");
                            info.setIs_auto_guide("");
                            info.setNeed_activate("");
                        }
                        info.setIs_activate(detailItem.getUser_activate());
                        info.setNeed_activate(detailItem.getNeed_activate());
                        AutoGuidUtil.dealForAfterLogin(getContext(),info, DrawnMapManager.getInstance(getContext()).getId(),true);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Placed after the try so the loading dialog also closes when parsing or the
                    // merge throws.
                    hideLoadDialog();
                }

                @Override
                public void onFailed(String t) {
                    super.onFailed(t);
                    hideLoadDialog();
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog before any loading starts, then picks the offline or online source,
     * and in both cases prepares the voice package and shows the network tip.
     */
    private void initAll() {
        initView();
        String path = drawnMapManager.getPakcagePath(scenicId);
        // A non-null package path means an offline package. Its loadOver callback hops to the UI
        // thread before loadResOver touches views. The flag is only logged, so loadResOver runs
        // even when unpacking reports false.
        if (path != null) {
            drawnMapManager.init(new DrawnMapManager.LoadResListener() {
                @Override
                public void loadOver(boolean flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FDDebug.d("手绘地图", "基础包解压状态" + flag);
                            loadResOver();
                        }
                    });

                }

                @Override
                public void loadStart() {

                }
            }, path);
            FDDebug.d("手绘地图", "存在离线包");
        } else {
            FDDebug.d("手绘地图", "在线读取");
            onlineReadJson();
        }
        drawnMapManager.initVoicePackage(scenicId);
        showNetTip();
    }

    private void initMarke() {
    }


    private void initView() {

        mapBtnLayerView = (MMapBtnLayerView) findViewById(R.id.mapBtnLayerView);

        // On KitKat and later the button layer is pushed down by the title bar height less 8dp.
        // For example, a 72px bar at density 3 gives 72 - 24 = 48px.
        if (isKitkatAfter()) {
            RelativeLayout.LayoutParams topRp = (RelativeLayout.LayoutParams) mapBtnLayerView.getLayoutParams();
            topRp.topMargin = FDDisplayManagerUtil.getTitleBarHeight(getContext()) - FDUnitUtil.dp2px(getContext(), 8);
            mapBtnLayerView.setLayoutParams(topRp);
        }

        // Stays visible until the background image is set; on failure its content turns into a
        // retry prompt.
        loadingBgDialog = new LoadingBgDialog(getContext());
        loadingBgDialog.show();

    }

    /**
     * Must run before setBgImage and initLocation, which use mapView, drawnLocationUtil and the
     * overlays created here. An exception part-way leaves later fields null.
     */
    private void initMap() {
        try {
            mapView = (MMapView) findViewById(R.id.map_iv);

            mapView.setScenicId(scenicId);
            mapView.setSmallScenicRes(drawnMapManager.getAllMapItem(), mapItemOnClick);
            // The item list and the configs are also handed to the online cache helper, which
            // onDestroy later switches off with setCache(false).
            DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getContext()).setMapItems(mapView.getMapItems());

            mapBtnLayerView.setText(drawnMapManager.getName());

            // The configs are built from the map's two corner locations. moveToCurrent later
            // scales their getOffsetX and getOffsetY results by the map scale.
            MapConfigs mapConfigs = new MapConfigs(drawnMapManager.getLeftLocation(),
                    drawnMapManager.getRightLocation());
            mapConfigs.setMapMarkClickListenrer(new MapMarkClickListenrer() {
                @Override
                public void MapMarkClick(MapMark mark) {
                    Toast.makeText(DrawnMapActivity.this, mark.getTitle(), Toast.LENGTH_LONG).show();
                }
            });
            mapConfigs.setMap_id(drawnMapManager.getMapId());
            mapConfigs.setScenic_id(drawnMapManager.getId());

            mapView.setMapConfigs(mapConfigs);
            DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getContext()).setMapConfigs(mapView.getMapConfigs());


            // The location helper is a shared instance tied to these configs, and it is given the
            // locus overlay below.
            drawnLocationUtil = DrawnLocationUtil.getInstance(getContext(), mapView.getMapConfigs());
            locusDrawnOverlay = new LocusDrawnOverlay(getContext(), "MiMi", mapView.getMapView());
            // Overlays are added in the order locus, current location, route, treasure box.
            mapView.getDrawnOverlays().add(locusDrawnOverlay);
            locusDrawnOverlay.setLocusOverlayListener(new LocusDrawnOverlay.LocusOverlayListener() {
                @Override
                public void onLocationReady() {
                    try {
                        locusDrawnOverlay.updateLocus();
                        if (locusDrawnOverlay.getLocationCount() > 0) {
                            locusDrawnOverlay.getCurrentLocationItem();
                            moveToCurrent();
                        }

                        drawnLocationUtil.setLocusWidthAndHeight(locusDrawnOverlay.getLocusWidth(), locusDrawnOverlay.getLocusHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            drawnLocationUtil.setLocusDrawnOverlay(locusDrawnOverlay);

            currentLocationOverlay = new CurrentLocationOverlay(this, "MiMi", mapView.getMapView());
            mapView.getDrawnOverlays().add(currentLocationOverlay);

            routeDrawnOverlay = new RouteDrawnOverlay(this, "test", mapView.getMapView());
            mapView.getDrawnOverlays().add(routeDrawnOverlay);

            mPreciousBoxOverlay = new PreciousBoxOverlay(this, "preciousbox", mapView);
            mapView.getDrawnOverlays().add(mPreciousBoxOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called again, from loadResOver, onActivityResult and onWindowFocusChanged. Tracks are
     * recorded only while the user is logged in.
     */
    private void initLocation() {
        try {
            drawnLocationUtil.setNeedRecordedTracks(SaveUserUtil.getInstance(getApplicationContext()).isLogin());
            drawnLocationUtil.start(new DrawnLocationUtil.DrawnListener() {
                @Override
                public void updateLocus() {
                    try {
                        // Updates before the track image is ready are dropped; onLocationReady
                        // redraws the whole track once it is.
                        if (locusDrawnOverlay.getOnImageReadyed()) {
                            locusDrawnOverlay.updateLocus();
                            if (locusDrawnOverlay.getLocationCount() > 0) {
                                moveToCurrent();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void updateLocation(double lon, double lat) {
                    try {
                        MapInfoItem mapInfo = drawnMapManager.getMapInfo();
                        // With no map info nothing updates, not even the marker. Auto-guide
                        // centring needs is_auto_guide to be "1" and mapView.updateLocation to
                        // return true, while the marker moves on every update.
                        if (mapInfo != null) {
                            if ("1".equals(mapInfo.getIs_auto_guide())) {
                                if (mapView.updateLocation(lon, lat)) {
                                    moveToCurrent(lon, lat);
                                    upVoiceId = mapView.getCurrentScenicID();

                                }
                            }
                            currentLocationOverlay.updateItem(lon, lat);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void outScenic() {
                    // Posts the track with argument 1, the same call onDestroy makes.
                    drawnLocationUtil.postLocus(1);
                }

                @Override
                public void notInScenic() {

                }

                @Override
                public void location(double lon, double lat) {
                    // Raw positions go to the sub-spot box check, which can replace this screen.
                    scenicSpot(lon, lat);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    /**
     * Earth radius in metres; with DEF_PI180 it gives metres per degree in getOffset.
     */
    static double DEF_R = 6370693.5; // radius of earth

    /**
     * Margin in metres that getOffset converts to degrees and scenicSpot uses to shrink each box
     * on every side.
     */
    double DEF_X = 10.0;
    double offsetLat = 0;
    double offsetLon = 0;
    /**
     * Id of the last sub-spot whose box matched. It starts empty, so a first match only records
     * it.
     */
    String fix_id = "";

    /**
     * 筛选小景点
     *
     * @param lon
     * @param lat
     */
    private void scenicSpot(double lon, double lat) {
        // A missing or empty spot list means there is nothing to check.
        List<ScenicSpotBean> list = drawnMapManager.getScenicSpotBeanList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (ScenicSpotBean spotBean : list) {
            double left_top_lat = FDDataUtils.getDouble(spotBean.getLeft_top_lat());
            double left_top_lon = FDDataUtils.getDouble(spotBean.getLeft_top_lon());
            double right_bottom_lat = FDDataUtils.getDouble(spotBean.getRight_bottom_lat());
            double rigth_bottom_lon = FDDataUtils.getDouble(spotBean.getRight_bottom_lon());
            // Offsets are worked out at each box's top-left corner, so offsetLon uses that box's
            // latitude.
            getOffset(left_top_lon, left_top_lat);
            // Skips points outside the box shrunk by the margin. For a box from (120.0, 30.001) to
            // (120.001, 30.0), the inner box is lon 120.0001038 to 120.0008962 and lat 30.0000899
            // to 30.0009101, so (120.0005, 30.0005) matches.
            if (lon < left_top_lon + offsetLon || lon > rigth_bottom_lon - offsetLon || lat > left_top_lat - offsetLat ||
                    lat < right_bottom_lat + offsetLat) {
                continue;
            } else {
                // A match on the same id as fix_id, in this call or a later one, opens a new
                // DrawnMapActivity for that spot, clears the manager and finishes this screen. A
                // match on a different id only records it, so entering a box needs two updates in
                // a row on it.
                if (fix_id.equals(spotBean.getScenic_id())) {
                    Intent intent = new Intent(this, DrawnMapActivity.class);
                    // Only attraction_id is passed, so the new screen gets no need_activate extra.
                    intent.putExtra("attraction_id", spotBean.getScenic_id());
                    startActivity(intent);

                    drawnMapManager.destory();
                    finish();

                    return;
                } else {
                    fix_id = spotBean.getScenic_id();
                }
            }
        }
    }

    /**
     * Converts the DEF_X margin into degrees near the given point and stores the results in
     * offsetLat and offsetLon. r is metres per degree, about 6370693.5 * 0.01745329252 = 111,199.
     * So offsetLat = 10 / 111,199, about 0.0000899 degrees, and at latitude 30 offsetLon is about
     * 0.0000899 / 0.866 = 0.0001038 degrees.
     */
    public void getOffset(double lon1, double lat1) {
        double d = lon1 * DEF_PI180;
        double ns1 = lat1 * DEF_PI180;
        double r = DEF_R * DEF_PI180;

        offsetLat = DEF_X / r;
        offsetLon = DEF_X / r / Math.cos(ns1);

        // Within valid latitudes the cosine is not negative, so abs only matters for out-of-range
        // input; near the poles offsetLon grows without bound.
        offsetLat = Math.abs(offsetLat);
        offsetLon = Math.abs(offsetLon);
    }

    /**
     * 移地图到当前位置
     */
    private void moveToCurrent() {
        // Centres the map on the newest track point. The point's image offset is scaled, cast to
        // int, then shifted by half the screen and the current translation. For example, offsetX
        // 500 at scale 2 gives x = 1000; with a 1080px screen and vTranslate.x of -200 the x value
        // is -1000 + 540 + 200 = -260. With no track point an exception is thrown and only
        // printed.
        try {
            double lon = FDDataUtils.getDouble(locusDrawnOverlay.getCurrentLocationItem().getLon());
            double lat = FDDataUtils.getDouble(locusDrawnOverlay.getCurrentLocationItem().getLat());
            int x = (int) (mapView.getMapConfigs().getOffsetX(lon) * mapView.getMapView().getScale());
            int y = (int) (mapView.getMapConfigs().getOffsetY(lat) * mapView.getMapView().getScale());
            PointF point = new PointF(-x + (FDDisplayManagerUtil.getWidth(getContext()) / 2) - mapView.getMapView().vTranslate.x,
                    -y + (FDDisplayManagerUtil.getHeight(getContext()) / 2) - mapView.getMapView().vTranslate.y);
            mapView.getMapView().scrollTo(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移地图到当前位置
     */
    private void moveToCurrent(double lon, double lat) {
        // Same arithmetic as the overload above, but for the given coordinates rather than the
        // newest track point.
        try {
            int x = (int) (mapView.getMapConfigs().getOffsetX(lon) * mapView.getMapView().getScale());
            int y = (int) (mapView.getMapConfigs().getOffsetY(lat) * mapView.getMapView().getScale());
            PointF point = new PointF(-x + (FDDisplayManagerUtil.getWidth(getContext()) / 2)
                    - mapView.getMapView().vTranslate.x, -y
                    + (FDDisplayManagerUtil.getHeight(getContext()) / 2)
                    - mapView.getMapView().vTranslate.y);
            mapView.getMapView().scrollTo(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置底图
     */
    public void setBgImage() {

        // In both branches the background is set first, then the box fetch and the guide tip
        // follow, and the loading dialog closes.
        try {
            FDDebug.d("线程", "setBgImage线程" + Thread.currentThread().getName());

            // File-type packages read the image from the package path joined directly to the
            // background name, with no separator added.
            if (drawnMapManager.getType() == OfflinePackageManager.OfflinePackageType.file) {
                mapView.setImageFile(drawnMapManager.getPackagePath() + drawnMapManager.getBgName());
                mapView.setBackgroundResourceColor(Color.WHITE);
                mapBtnLayerView.setMoreEable();
                new GuideTipUtil(getContext()).tipDrawmap();
                loadingBgDialog.dismiss();
                getBoxPosition();
            } else {


                // Otherwise the image is downloaded, with progress shown on the loading dialog.
                drawnMapUtil.downloadFile(drawnMapManager.getBgName(), new DrawnMapUtil.DownloadFileListener() {
                    @Override
                    public void loadComplete(boolean status, String path) {
                        try {
                            if (status) {
                                FDDebug.d("线程", "downloadFile线程" + Thread.currentThread().getName());
                                mapView.setImageFile(path);
                                mapView.setBackgroundResourceColor(Color.WHITE);
                                loadingBgDialog.dismiss();
                                mapBtnLayerView.setMoreEable();
                                getBoxPosition();
                                new GuideTipUtil(getContext()).tipDrawmap();
                            } else {
                                // On failure the dialog offers a retry that calls setBgImage
                                // again, which starts a new download.
                                loadingBgDialog.loadFail(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setBgImage();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loading(double percent) {
                        try {
                            if (loadingBgDialog != null) {
                                loadingBgDialog.setLoading(percent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String scenicId = "";

    /**
     * 解析json
     */
    private void onlineReadJson() {
        // Without a connection, the no-network dialog replaces the loading dialog and no request
        // is made.
        if (!FDNetUtil.isConn(getContext())) {
            currentDialog = new MMapDialog(getContext());
            currentDialog.show(MMapDialog.MMapDialogType.not_network, null);
            loadingBgDialog.dismiss();
        } else {
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("scenic_id", scenicId);
            // Voice quality comes from the cached setting, so the response matches the user's
            // audio choice.
            ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(getContext()));
            // Resets the progress shown, which matters when this runs again as a retry.
            loadingBgDialog.setLoading(0);
            NetFactory.get(getContext(), Api.GET_HANDMAP_INFO_V3.api, ajaxParams, new NetCallBack<String>() {
                @Override
                public void onFailed(String t) {
                    super.onFailed(t);
                    loadingBgDialog.loadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onlineReadJson();
                        }
                    });
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        // Parses the response into the shared manager, then builds the map. A
                        // parse or build error turns the loading dialog into a retry prompt that
                        // runs this request again.
                        drawnMapManager.init(t);
                        loadResOver();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingBgDialog.loadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onlineReadJson();
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this request code and only when GPS is now on; if it is still off, the
        // dialog stays and tracking does not start.
        if (requestCode == CHANGE_GPS_STATE_FLAG &&
                FDLocationUtil.isOpenGps(getContext())) {
            if (currentDialog != null) {
                // Dismisses whichever dialog was shown last.
                currentDialog.dismiss();
            }
            initLocation();
        }
    }

    /**
     * Builds the map before the background and location, since both need mapView. With GPS off,
     * the location dialog appears and tracking waits for onActivityResult or for focus to return
     * after indoor mode.
     */
    private void loadResOver() {

        try {
            initMap();
            setBgImage();
            if (!FDLocationUtil.isOpenGps(getContext())) {
                currentDialog = new MMapDialog(getContext());
                currentDialog.show(MMapDialog.MMapDialogType.location, null);
            } else {
                initLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetTip() {
        // Shows a toast naming the network type when one is known.
        String netType = NetFactory.getNetworkType(getContext());
        if (netType != null) {
            FDToastUtil.show(getContext(), getString(R.string.tip_network_type, netType));
        }

    }

    /**
     * Lists recommended routes and draws the first one by default.
     */
    private void showRoute() {
        try {
            List<MapDialogItem> routes = drawnMapManager.getRouteNames(false);
            String[] routeStrs = new String[routes.size()];
            for (int i = 0; i < routeStrs.length; i++) {
                routeStrs[i] = routes.get(i).getText();
            }

            if (routes.size() > 0) {
                routeDrawnOverlay.show(drawnMapManager.getRouteMapMarks(routes.get(0).getObject()));

                mapBtnLayerView.showRoute(routeStrs, routeStrs[0], new BulletinView.BulletinItemClick() {
                    @Override
                    public void onItem(int position, String text) {
                        // Picks the first route whose name equals the tapped text, so duplicate
                        // names always select the earliest; text that matches nothing falls back
                        // to index 0.
                        int mPosition = 0;
                        for (int i = 0; i < routeStrs.length; i++) {
                            if (routeStrs[i].equals(text)) {
                                mPosition = i;
                                break;
                            }
                        }
                        UMengStatistticUtil.onEvent(getContext(), "hand_map_recommend_rout_change");
                        routeDrawnOverlay.show(drawnMapManager.getRouteMapMarks(routes.get(mPosition).getObject()));
                    }
                });
            } else {
                // With no routes, a toast says so and nothing is drawn.
                FDToastUtil.show(getContext(), "当前没有路线");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVoice();
        if (drawnLocationUtil != null) {
            drawnLocationUtil.stopLocation();
        }
        if (mapView != null) {
            mapView.getMapView().clear();
        }
        AndroidSoundPlayer.getInstance().stopPlaying();

        if (drawnLocationUtil != null) {
            drawnLocationUtil.postLocus(1);
        }
        // The manager is shared, so its spot list is cleared here rather than left for the next
        // map screen.
        DrawnMapManager.getInstance(this).clearScenicSpot();
        DrawMapOnlineCacheUtil.getDrawMapCacheUtil(this).setCache(false);

        DownloadIndoorPackageUtil.clearRegister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes track recording in case the user logged in or out while the screen was
        // stopped.
        if (drawnLocationUtil != null) {
            drawnLocationUtil.setNeedRecordedTracks(SaveUserUtil.getInstance(getApplicationContext()).isLogin());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }


    public void onClick(View view) {
        try {
            // Any exception in a handler is printed and the click is dropped.
            switch (view.getId()) {
                case R.id.moreIv:
                    nextActivity(MapMoreActivity.class);
                    break;
                case R.id.photoIv:
                    // Publishing needs SaveUserUtil.needLogin to return false, at least one track
                    // point, and no earlier publication at the current point.
                    if (!SaveUserUtil.needLogin(getContext())) {
                        UMengStatistticUtil.onEvent(getContext(), "hand_map_small_scenic_look_detail");
                        if (locusDrawnOverlay.getLocationCount() <= 0) {
                            FDToastUtil.show(getContext(), getString(R.string.tip_publish_not_locus));
                            return;
                        }

                        LocationItem curItem = locusDrawnOverlay.getCurrentLocationItem();
                        if (PublishMoodUtil.getInstance(getContext()).isReleased(curItem.getLon(), curItem.getLat())) {
                            FDToastUtil.show(getContext(), getString(R.string.tip_publish_exist));
                            return;
                        }
                        // Publishes using the latest track point's coordinates together with its x
                        // and y.
                        PublishMoodUtil.getInstance(getContext()).
                                goPublish(curItem.getLon(), curItem.getLat(), curItem.getX(), curItem.getY());
                    }
                    break;
                case R.id.mmap_back_iv:
                    finish();
                    break;

                case R.id.routeIv:
                    // Checked shows the routes; unchecked hides the route overlay and puts the
                    // scenic name back as the layer text.
                    ToggleButton to = (ToggleButton) view;
                    if (to.isChecked()) {
                        UMengStatistticUtil.onEvent(getContext(), "hand_map_recommend_rout");
                        showRoute();
                    } else {
                        routeDrawnOverlay.hide();
                        mapBtnLayerView.setText(drawnMapManager.getName());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens another map screen for the given id without finishing this one, unlike the box check
     * in scenicSpot.
     */
    public void startDrawnMap(String id) {
        Intent intent = new Intent(this, DrawnMapActivity.class);
        intent.putExtra("attraction_id", id);
        startActivity(intent);
    }

    public void startVoice(String path, boolean voiceIsSummary) {

    }

    public void putVoice(String path) {

    }

    public void stopVoice() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            MMapView imageView = ((MMapView) findViewById(R.id.map_iv));
            outState.putFloat(STATE_SCALE, imageView.getMapView().getScale());
            PointF center = imageView.getMapView().getCenter();
            if (center != null) {
                outState.putFloat(STATE_CENTER_X, center.x);
                outState.putFloat(STATE_CENTER_Y, center.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTestInfo(String info) {
        // Reveals the debug text and appends to it. From empty text, "A" then "B" gives
        // ":::A:::B".
        TextView testTV = (TextView) findViewById(R.id.test_tv);
        testTV.setVisibility(View.VISIBLE);
        testTV.setText(testTV.getText() + ":::" + info);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus while indoor mode is set stops tracking. Regaining focus with the flag
        // still set clears it and restarts tracking.
        if (hasFocus) {
            if (DrawnMapManager.getInstance(getContext()).isEnterIndoor()) {
                DrawnMapManager.getInstance(getContext()).setEnterIndoor(false);
                initLocation();
            }
        } else {
            if (DrawnMapManager.getInstance(getContext()).isEnterIndoor()) {
                if (drawnLocationUtil != null) {
                    drawnLocationUtil.stopLocation();
                }

            }
        }
    }
}
