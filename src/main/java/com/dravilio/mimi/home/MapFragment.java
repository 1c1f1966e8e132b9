/*
 * Shows a map that, after a one-shot location fix, loads either scenic areas or nearby travellers
 * for the visible region, clusters them and draws one marker per cluster, swapping in each picture
 * as it loads. Every map status change ends in changeListener. It reloads only when the zoom
 * changed or the view moved far enough, then calls attractions() or trips(), whose responses
 * rebuild the marks, re-cluster and redraw for the active mode. Callbacks share state through
 * fields: isTrip picks the mode, the cluster lists and markers are filled in the same order so
 * marker extras and image callbacks can find their cluster, and bound filters large responses. On
 * first launch, if the user's fix lies inside a returned scenic area, a tip sound plays while that
 * area's package is fetched and downloaded, and gotoMapOrIndoor opens the indoor or drawn map once
 * both have finished.
 */
package com.dravilio.mimi.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.AttractionsList;
import com.dravilio.mimi.bean.ScenicBean;
import com.dravilio.mimi.bean.json.NearTripFriendItemJS;
import com.dravilio.mimi.bean.json.ScenicPackageJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.MapItemsActivity;
import com.dravilio.mimi.map.ScenicSelectByCityActivity;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.dialog.MapTipDialog;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.BgUtil;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.DrawMapOnlineCacheUtil;
import com.dravilio.mimi.util.GuideTipUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地图界面
 */
public class MapFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for each marker's extra Bundle: the index of its cluster in the current cluster list,
     * and how many items the cluster merges. onMarkerClick reads both back, with 0 as the default.
     */
    private static final String SCENIC_POSITION_KEY = "scenic_position_key";
    private static final String SCENIC_COUNT_KEY = "scenic_count_key";

    public static final int OTHER = 7;

    /**
     * Locate button. initBaiduMap looks it up, onStart sizes and positions it, a click disables
     * it, and the location callback enables it again when a fix arrives.
     */
    public ImageView locationIv;
    /**
     * Taken from the embedded map fragment in initBaiduMap and used by every drawing and
     * projection step, so it must not be used before that runs.
     */
    private BaiduMap baiduMap;
    SupportMapFragment spmap;

    ImageView addIv;
    ImageView searchIv;
    TextView title_detail;

    /**
     * Last map status saved for each mode; setIsTrip restores the one for the mode it switches to.
     * Both start as the same flat zoom-15 status and are replaced in onMapStatusChangeFinish just
     * before each request.
     */
    MapStatusUpdate scenicStatus;
    MapStatusUpdate tripStatus;

    /**
     * Selects traveller mode (true) or scenic mode (false). It decides which response redraws the
     * map, which cluster list a marker click or image callback reads, and which request a status
     * change sends.
     */
    boolean isTrip = false;
    boolean isTripForLocation = false;

    /**
     * Stays false until the first location fix, so status changes before then still compute the
     * corners and bound but never send a request.
     */
    boolean isMapStatusChange = false;
    /**
     * User's last fixed position, 0 until the first fix. attractions() tests it against each
     * scenic area's box to find the area the user stands in.
     */
    double lon = 0, lat = 0;
    /**
     * Id and name of the scenic area containing the user on first launch; getNetData,
     * initIndoorOfflinePackage and gotoMapOrIndoor read them.
     */
    String scenicId = "";
    String scenicName = "";
    /**
     * Indoor status from the scenic package; the value "2" selects the indoor download and the
     * indoor map activity instead of the drawn map.
     */
    String indoorStatus = "";

    private Boolean isAverageCenter = false;// 聚合中心点是否为聚合元素经纬度的平均值，或者center。默认false
    /**
     * initBaiduMap overwrites this with the result of dp2px before the two clusterers are built,
     * so from then on it holds pixels.
     */
    private Integer mGridSize = 80;// 网格大小，单位dp，默认80


    /**
     * Raw one-item marks rebuilt from the latest response of each kind; the clusterers merge them
     * into the lists below.
     */
    private List<Marks> mMarkersForScenic = new ArrayList<Marks>();
    private List<TripMarks> mMarkersForTrip = new ArrayList<TripMarks>();

    /**
     * Clusters for the current view. Marker i on the map was drawn from entry i of the list for
     * the active mode, so a marker's stored position indexes straight back into it.
     */
    private List<Marks> currentClustersForScenic;
    private List<TripMarks> currentClustersForTrip;

    private ImageLoader imageLoader;

    private double mMinDistance = 600000.0;// 地图上能容纳的离散最短距离，单位m
    /**
     * The base that getDistance and getDistanceforTrip scale by zoom; at zoom 4.5 the scenic
     * clusterer gets 600,000 × 3 = 1,800,000 m.
     */
    private double mDistance = 600000.0;// 地图上按离散距离聚合元素的最小距离，单位m。

    /**
     * Handles of requests still in flight. A newer status change closes and drops them before
     * sending its own request; the trip handle is also set to null when its request succeeds or
     * fails.
     */
    private HttpHandler<Object> currentHttpForScenic;
    private HttpHandler<Object> currentHttpForTrip;
    private Cluster mCluster;
    private ClusterTrip mClusterTrip;

    /**
     * Markers currently on the map, in the same order as the cluster list they came from; it is
     * cleared together with every baiduMap.clear().
     */
    private List<Marker> markers = new ArrayList<Marker>();

    LatLngBounds.Builder b;
    /**
     * Visible region from the last refresh. Responses with more than 99 items are trimmed to it.
     */
    LatLngBounds bound;


    /**
     * Factory that builds marker views: a default view with a count first, then a view with the
     * loaded picture.
     */
    MapViewFactory1 mapView;
    private AudioPlayer audioPlayer;

    /**
     * Screen size in pixels, read in onCreateView and used to lay out the locate button.
     */
    private int mainW, mainH;
    /**
     * Move threshold in pixels, a quarter of the screen width (270 px on a 1080 px screen). The
     * view must move the old top-left corner at least this far before a reload.
     */
    private int changeRange;
    /**
     * Zoom and geographic top-left corner at the last refresh; setting leftTopLatlng to null
     * forces the next status change to reload.
     */
    private float cuttentZoom = 0;
    private LatLng leftTopLatlng;
    /**
     * Filters read from the fragment arguments and passed to attractions() as scenic level, type
     * id and star.
     */
    public String level = "";
    public String type = "";
    public String star = "";

    /**
     * The host activity must implement both HomeCallback and OnArticleSelectedListener; otherwise
     * these casts throw ClassCastException while attaching.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeCallback = (HomeCallback) activity;
        mListener = (OnArticleSelectedListener) activity;
    }

    /**
     * mainView outlives view recreation, so inflation, title setup, the first-launch tip and map
     * setup run only once. The background colour, location request, view factory and argument
     * reads run on every call. Any exception is logged and swallowed, and whatever mainView holds
     * is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainW = FDDisplayManagerUtil.getWidth(getActivity());
            mainH = FDDisplayManagerUtil.getHeight(getActivity());
            if (mainView == null) {
                mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homemap, null);
                initTitle((BaseFragmentActivity) getActivity());
                new GuideTipUtil(getActivity()).tipSearchScenery();
                // The flag is saved as "1" straight away, so the tip dialog and isAppStart happen
                // on the very first run only.
                if (!FDSharedPreferencesUtil.get(getActivity(), "lvji", "is_first").equals("1")) {

                    FDSharedPreferencesUtil.save(getActivity(), "lvji", "is_first", "1");
                    isAppStart = true;
                    mMapTipDialog = new MapTipDialog(getActivity());
                    mMapTipDialog.show(null);

                    // Dismisses the tip dialog 3000 ms later through a message with what == 1. If
                    // a network result has already dismissed the dialog and set the field to null,
                    // the null check skips it.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    if (mMapTipDialog != null) {
                                        mMapTipDialog.dismiss();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 3000);

                }
                DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getActivity()).setCache(isAppStart);
                initBaiduMap();
                initImageLoader();
            }
            BgUtil.setDefaultBgColorToApp(mainView, getActivity());
            // Asks for one fix on every view creation; ScenicOneLocationListener is what turns on
            // data loading.
            LocationUtil.getInstance(getActivity()).startOneLocation(ScenicOneLocationListener);
            mapView = MapViewFactory1.getInstance(getActivity());


            // Keys missing from the arguments make getString return null, so the filter fields
            // become null rather than empty.
            Bundle bundle = getArguments();
            if (bundle != null) {
                level = bundle.getString("attractions_level");
                type = bundle.getString("type_id");
                star = bundle.getString("star");
            }

        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
        return mainView;
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }


    /**
     * The title height is 0.07746479 of the screen height, so a 1920 px screen gives (int) 148.73
     * = 148 px. From KitKat on, the status bar height is added to the height and set as top
     * padding so the title content sits below the status bar.
     */
    public void initTitle(BaseFragmentActivity activity) {

        View titleView = mainView.findViewById(R.id.map_title);

        int screenHeight = FDDisplayManagerUtil.getHeight(activity);
        int titleHeight = (int) (screenHeight * 0.07746479f);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            statusBarHeight = PublicTitleUtil.getStatusBarHeight(getActivity());
            titleView.setPadding(titleView.getPaddingLeft(), statusBarHeight, titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight + statusBarHeight);
        titleView.setLayoutParams(layoutParams);
        titleView.setBackgroundColor(PublicTitleUtil.titleBgColor);
        title_detail = (TextView) titleView.findViewById(R.id.title_detail_tv);
        title_detail.setText(getResources().getString(R.string.nearby_scenic));
        addIv = (ImageView) titleView.findViewById(R.id.add_iv);
        searchIv = (ImageView) titleView.findViewById(R.id.search_iv);
        addIv.setOnClickListener(this);
        searchIv.setOnClickListener(this);

    }

    /**
     * Switches mode without a network request. It clears every overlay and the markers list,
     * retitles, swaps the search icon, restores that mode's saved map status and redraws every
     * cluster in that mode's cached list, requesting each picture again. Fresh data arrives only
     * with the next status change. Exceptions are printed and swallowed.
     */
    public void setIsTrip(boolean isTrip) {

        try {
            this.isTrip = isTrip;

            markers.clear();
            if (baiduMap != null) {
                baiduMap.clear();
            }
            FDDebug.d("baiduMap" + baiduMap);

            if (isTrip) {
                if (title_detail != null) {
                    title_detail.setText(getResources().getString(R.string.nearby_friend));
                }
                if (searchIv != null) {
                    searchIv.setBackgroundResource(R.drawable.map_trip_list_btn_bg);
                }
                baiduMap.setMapStatus(tripStatus);
                if (currentClustersForTrip != null) {
                    FDDebug.d("map", "currentClustersForTrip.size" + currentClustersForTrip.size());
                    for (int i = 0; i < currentClustersForTrip.size(); i++) {
                        TripMarks m = currentClustersForTrip.get(i);
                        // Each marker first shows the default view with its count; the image
                        // loader listener replaces the icon once the picture arrives.
                        View mView = mapView.createDefaultView(i, m.getCount());
                        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(mView);
                        OverlayOptions ooA = new MarkerOptions().position(m.getPosition()).icon(bdA).zIndex(9);
                        Marker marker = (Marker) baiduMap.addOverlay(ooA);
                        markers.add(marker);

                        // The title holds the picture URL and the extras hold position and count,
                        // which onMarkerClick reads back.
                        marker.setTitle(m.getPic());
                        Bundle b = new Bundle();
                        b.putInt(SCENIC_POSITION_KEY, i);
                        b.putInt(SCENIC_COUNT_KEY, m.getCount());
                        marker.setExtraInfo(b);
                        imageLoader.displayBitmap(m.getPic());
                    }
                }
            } else {
                if (title_detail != null) {
                    title_detail.setText(getResources().getString(R.string.nearby_scenic));
                }
                if (searchIv != null) {
                    searchIv.setBackgroundResource(R.drawable.home_search_btn_bg);
                }
                baiduMap.setMapStatus(scenicStatus);
                if (currentClustersForScenic != null) {
                    FDDebug.d("map", "currentClustersForScenic.size" + currentClustersForScenic.size());
                    for (int i = 0; i < currentClustersForScenic.size(); i++) {
                        Marks m = currentClustersForScenic.get(i);
                        View mView = mapView.createDefaultView(i, m.getCount());
                        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(mView);
                        OverlayOptions ooA = new MarkerOptions().position(m.getPosition()).icon(bdA).zIndex(9);
                        Marker marker = (Marker) baiduMap.addOverlay(ooA);
                        markers.add(marker);

                        marker.setTitle(m.getPic());
                        Bundle b = new Bundle();
                        b.putInt(SCENIC_POSITION_KEY, i);
                        b.putInt(SCENIC_COUNT_KEY, m.getCount());
                        marker.setExtraInfo(b);
                        imageLoader.displayBitmap(m.getPic());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the callback that swaps a default marker icon for one showing the loaded picture.
     * Only the String-keyed overload does any work; the two View overloads are empty.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance(getActivity());
        imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
            @Override
            public void bitmap(Bitmap arg0, String arg1) {

                try {
                    if (currentClustersForScenic != null && !isTrip) {
                        for (int i = 0; i < currentClustersForScenic.size(); i++) {
                            // Finds the cluster by picture URL and uses its index i to reach
                            // marker i, since both lists were filled in the same order. The break
                            // stops at the first cluster with that URL.
                            if (currentClustersForScenic.get(i).getPic().equals(arg1)) {
                                View itemView = mapView.createView(i, currentClustersForScenic.get(i).getCount(), arg0);
                                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(itemView);

                                // markers can be shorter than the cluster list because drawing
                                // stops after 20. The size check skips clusters that have no
                                // marker.
                                if (markers != null && markers.size() > i) {
                                    markers.get(i).setIcon(bdA);
                                }
                                break;
                            }
                        }
                    }


                    if (currentClustersForTrip != null && isTrip) {
                        for (int i = 0; i < currentClustersForTrip.size(); i++) {
                            // In trip mode a null bitmap is skipped, so the default icon stays.
                            if (currentClustersForTrip.get(i).getPic().equals(arg1) && arg0 != null) {
                                View itemView = mapView.createView(i, currentClustersForTrip.get(i).getCount(), arg0);
                                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(itemView);
                                if (markers != null && markers.size() > i) {
                                    markers.get(i).setIcon(bdA);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bitmap(Bitmap arg0, View arg1) {
            }

            @Override
            public void bitmap(Bitmap arg0, String arg1, View arg2) {
            }
        });
    }

    /**
     * Sizes the locate button on a 640-wide design grid. On a 1080×1920 screen it is 1080×80/640 =
     * 135 px square with a right margin of 1080×20/640 = 33 px. Its top margin is 1920 −
     * 1920×450/1130 = 1920 − 764 = 1156 px, using integer division.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(mainW * 80 / 640, mainW * 80 / 640);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = mainH - mainH * 450 / 1130;
            params.rightMargin = mainW * 20 / 640;

            locationIv.setLayoutParams(params);
            locationIv.setOnClickListener(this);
            locationIv.bringToFront();
        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
    }


    /**
     * Forwards resume to the map fragment found in initBaiduMap; a failure is only logged.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            spmap.onResume();
        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
    }

    /**
     * Forwards pause to the embedded map fragment; spmap is set in initBaiduMap during the first
     * onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        spmap.onPause();
    }

    /**
     * Needs mainView inflated, because the map fragment is looked up under R.id.map and the locate
     * button inside mainView. It sets the starting zoom-15 status for both modes, turns off the
     * compass and overlook gestures, shows the user's location in following mode, and registers
     * the marker-click, status-change and map-loaded listeners. It builds both clusterers last,
     * after mGridSize has been converted to pixels.
     */
    private void initBaiduMap() {
        MapStatus ms = new MapStatus.Builder().overlook(0f).zoom(15f).build();
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(ms);

        scenicStatus = u1;
        tripStatus = u1;

        spmap = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        baiduMap = spmap.getBaiduMap();
        baiduMap.setMapStatus(u1);
        UiSettings mapui = baiduMap.getUiSettings();
        mapui.setCompassEnabled(false);
        mapui.setOverlookingGesturesEnabled(false);
        mGridSize = FDUnitUtil.dp2px(getActivity(), mGridSize);
        changeRange = FDDisplayManagerUtil.getWidth(getActivity()) / 4;

        locationIv = (ImageView) mainView.findViewById(R.id.locationIv);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setMyLocationEnabled(true);

        // FOLLOWING mode keeps the map centred on each new location data; the true flag turns on
        // direction display.
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        // 点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Extras were written when the marker was drawn; position indexes the cluster list
                // of the current mode and count is the number of merged items.
                Bundle b = marker.getExtraInfo();
                int position = b.getInt(SCENIC_POSITION_KEY, 0);
                int count = b.getInt(SCENIC_COUNT_KEY, 0);

                if (isTrip) {
                    // A cluster of several travellers opens the list screen with id 8 and the
                    // members' items as a Serializable list. A single traveller opens the contact
                    // detail screen for the first member's traveller id.
                    if (count > 1) {
                        Intent intent = new Intent(getActivity(), MapItemsActivity.class);
                        intent.putExtra("id", 8);

                        List<NearTripFriendItemJS> travellers = new ArrayList<NearTripFriendItemJS>();
                        List<TripMarks> marks = currentClustersForTrip.get(position).getmTripMarkers();
                        for (TripMarks marks2 : marks) {
                            NearTripFriendItemJS traveller = marks2.getTripItem();
                            travellers.add(traveller);
                        }
                        intent.putExtra("travellers", (Serializable) travellers);
                        getActivity().startActivity(intent);

                    } else {
                        UMengStatistticUtil.onEvent(getActivity(), "trip_friend_in_map");
                        String tripId = currentClustersForTrip.get(position).getmTripMarkers().get(0).getTripItem().getTraveller_id();
                        Intent intent = new Intent(getActivity(), LinkManDetailActivity.class);
                        intent.putExtra("type_key", "new_friend");
                        intent.putExtra("user_id_key", tripId);
                        getActivity().startActivity(intent);
                        FDDebug.d("tripId" + tripId);
                    }
                } else {
                    // A cluster of several scenic areas opens the list screen with id 7. Each
                    // ScenicBean field is copied into an AttractionsList with + "", which turns a
                    // null field into the text "null".
                    if (count > 1) {
                        Intent intent = new Intent(getActivity(), MapItemsActivity.class);
                        intent.putExtra("id", 7);

                        List<AttractionsList> attractions = new ArrayList<AttractionsList>();
                        List<Marks> marks = currentClustersForScenic.get(position).getmMarkers();
                        for (Marks marks2 : marks) {
                            ScenicBean scenicBean = marks2.getScenicBean();

                            AttractionsList a = new AttractionsList();
                            a.setAttractions_id(scenicBean.getScenic_id() + "");
                            a.setAttractions_lat(scenicBean.getScenic_lat() + "");
                            a.setAttractions_level(scenicBean.getScenic_level() + "");
                            a.setAttractions_lon(scenicBean.getScenic_lon() + "");
                            a.setAttractions_name(scenicBean.getScenic_name() + "");
                            a.setAttractions_type(scenicBean.getScenic_type() + "");
                            a.setDistance(scenicBean.getDistance() + "");
                            a.setGrade(scenicBean.getGrade() + "");
                            a.setPic(scenicBean.getPic() + "");
                            a.setPic_suffix(scenicBean.getPic_suffix() + "");
                            a.setPrice(scenicBean.getPrice() + "");

                            attractions.add(a);
                        }

                        intent.putExtra("Attractions", (Serializable) attractions);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);

                    } else {
                        // A single scenic area opens the detail screen with the marker's own
                        // coordinates and the scenic id of the cluster's first member.
                        UMengStatistticUtil.onEvent(getActivity(), "scenic_in_map");
                        LatLng latLng = marker.getPosition();
                        Bundle bundle = new Bundle();
                        bundle.putString("lon", latLng.longitude + "");
                        bundle.putString("lat", latLng.latitude + "");
                        bundle.putString("attraction_id", currentClustersForScenic.get(position).getmMarkers().get(0).getScenicBean().getScenic_id());
                        ((BaseFragmentActivity) getActivity()).nextActivity(AttractionsDetail.class, bundle);
                    }
                }

                return false;
            }
        });

        // 地图状态（缩放、拖拽）变化时的回调
        baiduMap.setOnMapStatusChangeListener(changeListener);
        // The loaded callback runs the finish handler once so the corners and bound exist before
        // the user moves the map.
        baiduMap.setOnMapLoadedCallback(callback);

        // Both clusterers start with the same grid size and base distance; the status handler
        // later changes their distance by zoom.
        mCluster = new Cluster(baiduMap, isAverageCenter, mGridSize, mDistance);
        mClusterTrip = new ClusterTrip(baiduMap, isAverageCenter, mGridSize, mDistance);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls onMapStatusChangeFinish with the current status once the map has loaded. It requests
     * data only if a location fix has already set isMapStatusChange.
     */
    BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
            changeListener.onMapStatusChangeFinish(baiduMap.getMapStatus());
        }
    };

    /**
     * Set in onAttach; told the id of the scenic area whose box contains the user's last fix.
     */
    OnArticleSelectedListener mListener;

    public interface OnArticleSelectedListener {
        public void onArticleSelected(String articleId);
    }

    // 定位
    private LocationUtil.OneLocationListener ScenicOneLocationListener = new LocationUtil.OneLocationListener() {
        @Override
        public void complete(BDLocation location) {
            if (location != null) {
                try {
                    // Direction is the constant 100, not a sensor reading. The position is then
                    // also posted to the server with a null callback.
                    MyLocationData locData = new MyLocationData.Builder().direction(100)
                            .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    baiduMap.setMyLocationData(locData);
                    PersonalNetUtil.postMyPosition(MapFragment.this.getActivity(), null, location.getLongitude() + "", location.getLatitude() + "");
                    locationIv.setEnabled(true);
                    // From here on, status changes trigger data loads; the first fix loads at once.
                    isMapStatusChange = true;
                    // isFirst is true only until the first request pair is sent. Clearing
                    // leftTopLatlng beats the small-move check, so the first fix always loads;
                    // later fixes rely on the status changes the map itself makes.
                    if (isFirst) {
                        leftTopLatlng = null;
                        changeListener.onMapStatusChangeFinish(baiduMap.getMapStatus());
                    }
                    lon = location.getLongitude();
                    lat = location.getLatitude();


                    try {
                        // Only an Error is caught here; an Exception falls to the outer catch.
                        LocationUtil.getInstance(getActivity()).stopLocation();
                    } catch (Error error) {
                        error.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * loadfinish is one of the two calls gotoMapOrIndoor needs. loadfail only dismisses the tip,
     * so after a failed download the sound's completion alone opens no map.
     */
    DrawMapOnlineCacheUtil.Cachecallback mCachecallback = new DrawMapOnlineCacheUtil.Cachecallback() {

        @Override
        public void loadfinish(String scenicId) {
            gotoMapOrIndoor();
        }

        @Override
        public void loadfail(String scenicId) {
            mMapTipDialog.dismiss();
        }
    };

    /**
     * isAppStart: true only on the first run, until the first successful scenic response has done
     * the in-area check. isSkipDrawMap: the two-call gate for gotoMapOrIndoor. isFirst: true until
     * the first pair of requests is sent.
     */
    boolean isAppStart = false;
    boolean isSkipDrawMap = false;
    MapTipDialog mMapTipDialog;
    boolean isFirst = true;

    int i = 0;


    // 地图状态变化结束后，按可见区域重新加载景区或驴友
    private BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            Projection mProjection = baiduMap.getProjection();
            i++;

            // 左顶点
            Point pointB = new Point(0, 0);
            // fromScreenLocation turns pixel (0,0), the view's top-left, into coordinates.
            LatLng tempLatlbg = mProjection.fromScreenLocation(pointB);

            // 缩放未变且上次左顶点移动未超出范围时不刷新
            if (leftTopLatlng != null && cuttentZoom == status.zoom) {

                // Re-projects the previous corner. If it now lies within changeRange of (0,0) on
                // both axes, the view moved too little and nothing reloads; for example 200 px
                // right and 150 px down with changeRange 270.
                pointB = mProjection.toScreenLocation(leftTopLatlng);
                if (Math.abs(pointB.x) < changeRange && Math.abs(pointB.y) < changeRange) {
                    return;
                }
            }

            cuttentZoom = status.zoom;
            System.out.println("cuttentZoom2：：" + cuttentZoom);
            leftTopLatlng = tempLatlbg;

            // 右下点
            Point pointE = new Point(mainView.getWidth(), mainView.getHeight());
            // The bottom-right pixel comes from the fragment root's width and height.
            LatLng llE = mProjection.fromScreenLocation(pointE);

            // bound is rebuilt on every reload, and both response handlers read it to trim
            // oversized lists.
            b = new LatLngBounds.Builder();
            b.include(tempLatlbg);
            b.include(llE);
            bound = b.build();

            // The first reload after a fix requests both travellers (with empty filters) and
            // scenic areas (with the argument filters), so both modes have data before any toggle.
            // Later reloads request only the active mode.
            if (isMapStatusChange) {
                if (isFirst) {
                    isFirst = false;
                    System.out.println("isFirst::::::::::::::::加载");
                    tripStatus = MapStatusUpdateFactory.newMapStatus(status);
                    // getLocationData() was set by the location callback before isMapStatusChange
                    // became true, so it is present whenever this runs.
                    trips("" + leftTopLatlng.longitude, "" + leftTopLatlng.latitude, "" + llE.longitude, "" + llE.latitude, "" + baiduMap.getLocationData().longitude,
                            "" + baiduMap.getLocationData().latitude, "", "", "");
                    scenicStatus = MapStatusUpdateFactory.newMapStatus(status);
                    attractions("" + leftTopLatlng.longitude, "" + leftTopLatlng.latitude, "" + llE.longitude, "" + llE.latitude, "" + baiduMap.getLocationData().longitude,
                            "" + baiduMap.getLocationData().latitude, level, type, star);
                } else if (isTrip) {

                    // The cluster distance follows the new zoom. If a request is in flight it is
                    // closed; otherwise the last traveller list is re-clustered at once so the
                    // markers regroup before the network answers. A new request is sent either
                    // way.
                    try {
                        mClusterTrip.setmDistance(getDistanceforTrip(cuttentZoom));
                        if (currentHttpForTrip != null) {
                            currentHttpForTrip.close();
                            currentHttpForTrip = null;
                        } else if (mList != null) {
                            dealTrips(mList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tripStatus = MapStatusUpdateFactory.newMapStatus(status);
                    trips("" + leftTopLatlng.longitude, "" + leftTopLatlng.latitude, "" + llE.longitude, "" + llE.latitude, "" + baiduMap.getLocationData().longitude,
                            "" + baiduMap.getLocationData().latitude, "", "", "");
                } else {
                    // Scenic mode closes an in-flight request but does not re-cluster locally;
                    // markers change only when the new response arrives.
                    try {
                        mCluster.setmDistance(getDistance(cuttentZoom));
                        if (currentHttpForScenic != null) {
                            currentHttpForScenic.close();
                            currentHttpForScenic = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    scenicStatus = MapStatusUpdateFactory.newMapStatus(status);
                    attractions("" + leftTopLatlng.longitude, "" + leftTopLatlng.latitude, "" + llE.longitude, "" + llE.latitude, "" + baiduMap.getLocationData().longitude,
                            "" + baiduMap.getLocationData().latitude, level, type, star);
                }

            }

        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }
    };
    /**
     * Last traveller list from the server, kept so a zoom change can re-cluster it without waiting
     * for a request.
     */
    List<NearTripFriendItemJS> mList;

    /**
     * Locate: disables the button, zooms to 15 and asks for a new fix. Add: hands off to the host.
     * Search: opens the traveller list (id 9, empty sex and age filters) in trip mode, or the
     * city-based scenic search otherwise.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.locationIv:
                    locationIv.setEnabled(false);
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15f);
                    baiduMap.setMapStatus(msu);
                    LocationUtil.getInstance(getActivity()).startOneLocation(ScenicOneLocationListener);

                    if (isTrip) {
                        isTripForLocation = true;
                    } else {
                        isTripForLocation = false;
                    }

                    break;

                case R.id.add_iv:
                    homeCallback.onOpenAdd();
                    break;

                case R.id.search_iv:
                    if (isTrip) {
                        Intent intent = new Intent(getActivity(), MapItemsActivity.class);
                        intent.putExtra("id", 9);
                        intent.putExtra("sex_key", "");
                        intent.putExtra("agemin_key", "");
                        intent.putExtra("agemax_key", "");
                        getActivity().startActivity(intent);
                    } else {
                        ((BaseFragmentActivity) getActivity()).nextActivity(ScenicSelectByCityActivity.class);
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the corner strings into numbers and puts them in order so the server always gets the
     * larger latitude as top and the smaller longitude as left. For example, left-top (116.5,
     * 39.8) with right-bottom (116.2, 40.1) is sent as left_top 116.2/40.1 and right_bottom
     * 116.5/39.8.
     */
    public void attractions(String left_top_lon, String left_top_lat, String right_bottom_lon, String right_bottom_lat, String lon, String lat, String attractions_level, String type_id, String star) {
        AjaxParams ajaxParams = new AjaxParams();

        double left_top_lon_d = FDDataUtils.getDouble(left_top_lon);
        double left_top_lat_d = FDDataUtils.getDouble(left_top_lat);
        double right_bottom_lon_d = FDDataUtils.getDouble(right_bottom_lon);
        double right_bottom_lat_d = FDDataUtils.getDouble(right_bottom_lat);

        if (left_top_lat_d < right_bottom_lat_d) {
            double temp = left_top_lat_d;
            left_top_lat_d = right_bottom_lat_d;
            right_bottom_lat_d = temp;
        }

        if (right_bottom_lon_d < left_top_lon_d) {
            double temp = left_top_lon_d;
            left_top_lon_d = right_bottom_lon_d;
            right_bottom_lon_d = temp;
        }

        ajaxParams.put("left_top_lon", left_top_lon_d + "");
        ajaxParams.put("left_top_lat", left_top_lat_d + "");
        ajaxParams.put("right_bottom_lon", right_bottom_lon_d + "");
        ajaxParams.put("right_bottom_lat", right_bottom_lat_d + "");
        ajaxParams.put("lon", lon);
        ajaxParams.put("lat", lat);
        ajaxParams.put("type_id", type_id);
        ajaxParams.put("scenic_level", attractions_level);
        ajaxParams.put("star", star);

        // The handle is kept so the next qualifying status change can close this request.
        currentHttpForScenic = NetFactory.get(getActivity(), Api.ATTRACTIONS.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    String ret = FDJsonUtil.getString(t, "ret");
                    if (ret.trim().equals("success")) {
                        // The marks are cleared only on success. Clustering and redrawing below
                        // still run on any reply that parses, so a non-success reply re-clusters
                        // the previous marks.
                        mMarkersForScenic.clear();
                        List<ScenicBean> list = FDJsonUtil.toBean(t, "content", ScenicBean.class);
                        List<ScenicBean> rList = new ArrayList<>();

                        if (list != null && list.size() > 0) {

                            // Only lists over 99 items are trimmed to the visible bound; shorter
                            // lists are kept whole. The loop runs backwards so a removal never
                            // shifts an index it has still to visit.
                            if (list.size() > 99) {
                                for (int i = list.size() - 1; i > -1; i--) {
                                    ScenicBean item = list.get(i);
                                    LatLng tempLatlbg = new LatLng(FDDataUtils.getDouble(item.getScenic_lat()), FDDataUtils.getDouble(item.getScenic_lon()));
                                    if (bound.contains(tempLatlbg)) {
                                    } else {
                                        list.remove(i);
                                    }
                                }
                            }

                        }

                        // Reports the first scenic area whose box holds the user's fix, with
                        // left_top as west/north and right_bottom as east/south. A fix at (116.40,
                        // 39.90) matches a box spanning lon 116.3–116.5 and lat 39.8–40.0.
                        for (ScenicBean item : list) {
                            double lef_lon = FDDataUtils.getDouble(item.getLeft_top_lon());
                            double left_lat = FDDataUtils.getDouble(item.getLeft_top_lat());
                            double right_lat = FDDataUtils.getDouble(item.getRight_bottom_lat());
                            double right_lon = FDDataUtils.getDouble(item.getRight_bottom_lon());
                            if (MapFragment.this.lon >= lef_lon && MapFragment.this.lon <= right_lon
                                    && MapFragment.this.lat >= right_lat && MapFragment.this.lat <= left_lat) {
                                mListener.onArticleSelected(item.getScenic_id());
                                // 选择景区后完成，跳过判断
                                break;
                            }
                        }

                        // Runs on the first run's first successful scenic reply only. The same box
                        // test picks the area the user is in, records its id and name, fetches its
                        // package and plays the tip; if no area matches, the tip dialog is
                        // dismissed and dropped.
                        if (isAppStart) {
                            // 首次启动
                            isAppStart = false;
                            boolean isOnScenic = false;
                            for (ScenicBean item : list) {
                                double lef_lon = FDDataUtils.getDouble(item.getLeft_top_lon());
                                double left_lat = FDDataUtils.getDouble(item.getLeft_top_lat());
                                double right_lat = FDDataUtils.getDouble(item.getRight_bottom_lat());
                                double right_lon = FDDataUtils.getDouble(item.getRight_bottom_lon());
                                if (MapFragment.this.lon >= lef_lon && MapFragment.this.lon <= right_lon
                                        && MapFragment.this.lat >= right_lat && MapFragment.this.lat <= left_lat) {
                                    // 在景区内，取网络数据
                                    scenicId = item.getScenic_id();
                                    scenicName = item.getScenic_name();
                                    isOnScenic = true;
                                    getNetData();
                                    break;
                                }
                            }
                            if (isOnScenic) {
                                showTipSound();
                            } else {// 不在景区内，关闭提示
                                if (mMapTipDialog != null) {
                                    mMapTipDialog.dismiss();
                                    mMapTipDialog = null;
                                }
                            }
                        }

                        // Double.parseDouble throws on a missing or malformed coordinate, which
                        // abandons the whole reply in the catch below.
                        for (int i = 0; i < list.size(); i++) {
                            ScenicBean attractionsList = list.get(i);
                            LatLng latLng = new LatLng(Double.parseDouble(attractionsList.getScenic_lat()), Double.parseDouble(attractionsList.getScenic_lon()));
                            Marks marks = new Marks(latLng);
                            // A missing picture is stored as "", which the drawing loop uses to
                            // skip loading an image.
                            if (attractionsList.getPic() != null && !attractionsList.getPic().isEmpty()) {
                                marks.setPic(InterfaceUrls.BASE_FILE_URL + attractionsList.getPic());
                            } else {
                                marks.setPic("");
                            }
                            marks.setScenicBean(attractionsList);
                            mMarkersForScenic.add(marks);
                        }



                    }

                    currentClustersForScenic = mCluster.createCluster(mMarkersForScenic);
                    if (!isTrip) {
                        markers.clear();
                        baiduMap.clear();
                        if (currentClustersForScenic != null) {
                            FDDebug.d("map", "currentClustersForScenic.size" + currentClustersForScenic.size());
                            // At most 20 cluster markers are drawn, so with 35 clusters only
                            // indices 0–19 get a marker; clicks and image updates use those same
                            // indices.
                            for (int i = 0; i < Math.min(currentClustersForScenic.size(), 20); i++) {
                                Marks m = currentClustersForScenic.get(i);
                                View mView = mapView.createDefaultView(i, m.getCount());
                                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(mView);
                                OverlayOptions ooA = new MarkerOptions().position(m.getPosition()).icon(bdA).zIndex(9);

                                Marker marker = (Marker) baiduMap.addOverlay(ooA);
                                markers.add(marker);

                                marker.setTitle(m.getPic());
                                Bundle b = new Bundle();
                                b.putInt(SCENIC_POSITION_KEY, i);
                                b.putInt(SCENIC_COUNT_KEY, m.getCount());
                                marker.setExtraInfo(b);
                                if (!m.getPic().isEmpty()) {
                                    imageLoader.displayBitmap(m.getPic());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure while handling the reply dismisses and drops the tip dialog.
                    e.printStackTrace();
                    if (mMapTipDialog != null) {
                        mMapTipDialog.dismiss();
                        mMapTipDialog = null;
                    }
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                if (mMapTipDialog != null) {
                    mMapTipDialog.dismiss();
                    mMapTipDialog = null;
                }
            }
        });
    }

    /**
     * Rebuilds the traveller marks from the given list, clusters them, and redraws only in trip
     * mode, with at most 20 markers. An empty list yields no clusters and, in trip mode, a cleared
     * map. Coordinate parse errors propagate to the caller.
     */
    private void dealTrips(List<NearTripFriendItemJS> mList) {
        mMarkersForTrip.clear();
        for (int i = 0, size = mList.size(); i < size; i++) {
            NearTripFriendItemJS attractionsList = mList.get(i);

            LatLng latLng = new LatLng(Double.parseDouble(attractionsList.getLat()), Double.parseDouble(attractionsList.getLon()));
            TripMarks marks = new TripMarks(latLng);

            if (attractionsList.getUser_head() != null && !attractionsList.getUser_head().isEmpty()) {
                marks.setPic(InterfaceUrls.BASE_FILE_URL + attractionsList.getUser_head());
            } else {
                marks.setPic("");
            }
            marks.setTripItem(attractionsList);
            mMarkersForTrip.add(marks);
        }

        currentClustersForTrip = mClusterTrip.createCluster(mMarkersForTrip, getActivity());
        if (isTrip) {
            markers.clear();
            baiduMap.clear();
            if (currentClustersForTrip != null) {
                for (int i = 0; i < Math.min(currentClustersForTrip.size(), 20); i++) {
                    TripMarks m = currentClustersForTrip.get(i);
                    View mView = mapView.createDefaultView(i, m.getCount());
                    BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(mView);
                    OverlayOptions ooA = new MarkerOptions().position(m.getPosition()).icon(bdA).zIndex(9);
                    Marker marker = (Marker) baiduMap.addOverlay(ooA);
                    markers.add(marker);

                    marker.setTitle(m.getPic());
                    Bundle b = new Bundle();
                    b.putInt(SCENIC_POSITION_KEY, i);
                    b.putInt(SCENIC_COUNT_KEY, m.getCount());
                    marker.setExtraInfo(b);
                    if (!m.getPic().isEmpty()) {
                        imageLoader.displayBitmap(m.getPic());
                    }
                }
            }

        }
    }

    /**
     * Orders the corners exactly as attractions() does. The sex and age filters are sent only when
     * non-empty, and they must not be null because isEmpty is called on them; callers pass "" for
     * no filter.
     */
    public void trips(String left_top_lon, String left_top_lat, String right_bottom_lon, String right_bottom_lat, String lon, String lat, String sex, String minAges, String maxAges) {
        AjaxParams ajaxParams = new AjaxParams();


        double left_top_lon_d = FDDataUtils.getDouble(left_top_lon);
        double left_top_lat_d = FDDataUtils.getDouble(left_top_lat);
        double right_bottom_lon_d = FDDataUtils.getDouble(right_bottom_lon);
        double right_bottom_lat_d = FDDataUtils.getDouble(right_bottom_lat);

        if (left_top_lat_d < right_bottom_lat_d) {
            double temp = left_top_lat_d;
            left_top_lat_d = right_bottom_lat_d;
            right_bottom_lat_d = temp;
        }

        if (right_bottom_lon_d < left_top_lon_d) {
            double temp = left_top_lon_d;
            left_top_lon_d = right_bottom_lon_d;
            right_bottom_lon_d = temp;
        }

        ajaxParams.put("left_top_lon", left_top_lon_d + "");
        ajaxParams.put("left_top_lat", left_top_lat_d + "");
        ajaxParams.put("right_bottom_lon", right_bottom_lon_d + "");
        ajaxParams.put("right_bottom_lat", right_bottom_lat_d + "");
        ajaxParams.put("lon", lon);
        ajaxParams.put("lat", lat);

        if (!sex.isEmpty()) {
            ajaxParams.put("sex", sex);
        }
        if (!minAges.isEmpty()) {
            ajaxParams.put("min_age", minAges);
        }
        if (!maxAges.isEmpty()) {
            ajaxParams.put("max_age", maxAges);
        }


        currentHttpForTrip = NetFactory.get(getActivity(),

                Api.TRAVELLER.api, ajaxParams, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            String ret = FDJsonUtil.getString(t, "ret");

                            // On success the reply replaces mList and is trimmed to the bound when
                            // over 99 items. An empty or null list still calls dealTrips with an
                            // empty list, clearing the trip markers. Clearing the handle
                            // afterwards lets the next zoom re-cluster locally.
                            if ("success".equals(ret)) {
                                mMarkersForTrip.clear();

                                mList = FDJsonUtil.toBean(t, "content", NearTripFriendItemJS.class);

                                if (mList != null && mList.size() > 0) {
                                    if (mList.size() > 99) {
                                        for (int i = mList.size() - 1; i > -1; i--) {
                                            NearTripFriendItemJS item = mList.get(i);
                                            LatLng tempLatlbg = new LatLng(FDDataUtils.getDouble(item.getLat()), FDDataUtils.getDouble(item.getLon()));
                                            if (bound.contains(tempLatlbg)) {
                                            } else {
                                                mList.remove(i);
                                            }
                                        }
                                    }
                                    dealTrips(mList);
                                } else {
                                    dealTrips(new ArrayList<NearTripFriendItemJS>());
                                }
                                currentHttpForTrip = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String t) {
                        super.onFailed(t);
                        // Clearing the handle on failure also lets the next status change
                        // re-cluster the cached mList at once.
                        currentHttpForTrip = null;
                    }
                });
    }

    /**
     * Scales the base distance in zoom steps: above 6 it is ×1 (600 km), (5,6] ×2, (4,5] ×3, (3,4]
     * ×4, and 3 or below ×5, giving 3,000 km. The local variable shadows the field, which is never
     * changed.
     */
    private double getDistance(float room) {
        double mDistance = this.mDistance;
        if (room > 6) {
            mDistance = this.mDistance;
        } else if (room > 5) {
            mDistance = this.mDistance * 2;
        } else if (room > 4) {
            mDistance = this.mDistance * 3;
        } else if (room > 3) {
            mDistance = this.mDistance * 4;
        } else {
            mDistance = this.mDistance * 5;
        }
        return mDistance;
    }

    /**
     * Trip clustering uses fewer steps: above zoom 6 ×1, (5,6] ×2, and 5 or below ×3, so it never
     * exceeds 1,800,000 m.
     */
    private double getDistanceforTrip(float room) {
        double mDistance = this.mDistance;
        if (room > 6) {
            mDistance = this.mDistance;
        } else if (room > 5) {
            mDistance = this.mDistance * 2;
        } else {
            mDistance = this.mDistance * 3;
        }
        return mDistance;
    }

    /**
     * Fetches the package of scenicId. Empty content or an unparsable bean does nothing, so the
     * tip stays until the 3 s handler or another path dismisses it. The indoor offline data is
     * registered before the status check.
     */
    private void getNetData() {
        OffLineMapNetUtil.getSceneryPackage(getActivity(), new OnNetResultListener() {

            @Override
            public void onSuccess(String sender, String result) {
                String content = FDJsonUtil.getString(result, "content");
                ScenicPackageJS mScenicPackageJS = null;
                if (!content.isEmpty()) {
                    mScenicPackageJS = FDJsonUtil.getBean(content, ScenicPackageJS.class);
                }
                if (mScenicPackageJS != null) {
                    indoorStatus = mScenicPackageJS.getIndoor_status();
                    initIndoorOfflinePackage(mScenicPackageJS);
                    // Indoor status "2": dismisses the tip and downloads the indoor package; only
                    // a successful download counts as one of the two gotoMapOrIndoor calls.
                    if ("2".equals(indoorStatus)) {// 室内图状态
                        if (mMapTipDialog != null) {
                            mMapTipDialog.dismiss();
                        }
                        DownloadIndoorPackageUtil.startDownload(getActivity(), new DownloadIndoorPackageUtil.DownloadListener() {

                            @Override
                            public void startDownload(PackageItem packageItem) {
                            }

                            @Override
                            public void loading(PackageItem packageItem, int progress) {
                            }

                            @Override
                            public void finishDownload(PackageItem packageItem, boolean isSuccess) {
                                if (isSuccess) {
                                    gotoMapOrIndoor();
                                }
                            }
                        });
                    } else {
                        // set data to DrawnMap,scenicId
                        DrawnMapManager drawnMapManager = DrawnMapManager.getInstance(getActivity());
                        drawnMapManager.setId(scenicId);
                        MapInfoItem mapInfo = drawnMapManager.getMapInfo();
                        // A stored map info is reused; only a new one gets its text fields set to
                        // "" first. Either way it is marked not activated and takes the package's
                        // activation flag.
                        if (mapInfo == null) {
                            mapInfo = new MapInfoItem();
                            mapInfo.setCurrent_lan_id("");
                            mapInfo.setCurrent_type_id("");
                            mapInfo.setIs_auto_guide("");
                            mapInfo.setNeed_activate("");
                        }
                        mapInfo.setIs_activate("0");
                        mapInfo.setNeed_activate(mScenicPackageJS.getNeed_activite());
                        AutoGuidUtil.saveExperienceCount(getActivity(), scenicId, mScenicPackageJS.getUse_sub_scenic_count());
                        AutoGuidUtil.deal(getActivity(), mapInfo, scenicId);
                        // The cache callback is registered before the download starts; loadfinish
                        // then supplies this path's call to gotoMapOrIndoor.
                        DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getActivity()).setCallback(mCachecallback);
                        DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getActivity()).downloadMap(scenicId);
                    }
                }
            }

            @Override
            public void onFailed(String sender, String result) {
            }
        }, scenicId);
    }

    // 提示音和地图数据都完成后（第二次调用）才跳转
    private void gotoMapOrIndoor() {
        if (isSkipDrawMap) {
            isSkipDrawMap = false;
            if ("2".equals(indoorStatus)) {
                IndoorMapActivity.gotoActivity(getActivity(), scenicId, "", true, false);
            } else {
                startDrawnMap(scenicId);
            }
        } else {
            isSkipDrawMap = true;
        }

    }

    /**
     * Opens the drawn map for the given id, then dismisses the tip 500 ms later through a runnable
     * posted on addIv.
     */
    public void startDrawnMap(String id) {
        Intent intent = new Intent(getActivity(), DrawnMapActivity.class);
        intent.putExtra("attraction_id", id);
        startActivity(intent);
        addIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMapTipDialog != null) {
                    mMapTipDialog.dismiss();
                }
            }
        }, 500);
    }

    /**
     * Returns at once without indoor offline data. Otherwise it registers the city with isCity
     * "1", builds the indoor package from the offline data, and hands it to
     * DownloadIndoorPackageUtil with a type-"2" scenic item.
     */
    private void initIndoorOfflinePackage(ScenicPackageJS detailItem) {

        if (detailItem == null || detailItem.getOffline() == null || detailItem.getOffline().getIndoor_offline() == null) {
            return;
        }
        OfflineCityItem city = new OfflineCityItem();
        city.setCity_id(detailItem.getCity_id());
        city.setCity_name(detailItem.getCity_name());
        city.setIsCity("1");
        OfflinePackageManager.getOfflinePackageManager(getActivity()).addCity(city);

        PackageItem packageItem = new PackageItem();
        packageItem.setAttractions_id(scenicId);
        packageItem.setAttractions_name(scenicName);
        packageItem.setParent(city);

        packageItem.setOffline_package(detailItem.getOffline().getIndoor_offline().getOffline_package());
        packageItem.setOffline_package_id(detailItem.getOffline().getIndoor_offline().getOffline_package_id());
        packageItem.setOffline_package_vcode(detailItem.getOffline().getIndoor_offline().getOffline_package_vcode());
        packageItem.setSize(detailItem.getOffline().getIndoor_offline().getOffline_package_size());
        packageItem.setPackage_type(detailItem.getOffline().getIndoor_offline().getPackage_type());

        PackageItem scenicItem = new PackageItem();
        List<PackageItem> list = OfflinePackageManager.getOfflinePackageManager(getActivity()).getAddPakcageListbyId(scenicId);
        // With no added packages for this id, a placeholder type-"2" item is made with scenicId as
        // its package id and empty fields. If packages exist but none has type "2", scenicItem
        // stays a blank new PackageItem.
        if (list == null || list.size() <= 0) {
            scenicItem.setAttractions_id(scenicId);
            scenicItem.setAttractions_name(scenicName);
            scenicItem.setOffline_package_id(scenicId);
            scenicItem.setPackage_type("2");
            scenicItem.setSize("");
            scenicItem.setOffline_package("");
            scenicItem.setOffline_package_vcode("");
            scenicItem.setQuality("");
            scenicItem.setIsUpgrade("0");
            scenicItem.setState_type("");
            scenicItem.setIsAdd("0");
            scenicItem.setParent(city);
        } else {
            for (PackageItem item : list) {
                if ("2".equals(item.getPackage_type())) {
                    scenicItem = item;
                    break;
                }
            }
        }
        DownloadIndoorPackageUtil.setPackageItem(scenicItem, packageItem);
    }

    /**
     * Resets the gate so counting for gotoMapOrIndoor starts here. It plays the bundled tip sound,
     * and its completion stops the player and makes one gotoMapOrIndoor call. If opening the asset
     * throws IOException, no sound plays and that call never happens.
     */
    private void showTipSound() {
        isSkipDrawMap = false;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getActivity().getAssets().openFd("scenery_tip.mp3");
            audioPlayer = AudioPlayer.getInstance();
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioPlayer.stop();
                    try {
                        gotoMapOrIndoor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            audioPlayer.setData(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset descriptor is closed in every path once opened, after setData and start
            // have run.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Host callbacks; the add button calls onOpenAdd.
     */
    public interface HomeCallback {
        void onOpenAdd();

        void onMapListChange(boolean isMap);
    }

    /**
     * Set from the host activity in onAttach and used by the add button.
     */
    private HomeCallback homeCallback;
}
