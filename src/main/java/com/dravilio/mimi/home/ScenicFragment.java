/*
 * Shows a Baidu map of scenic spots around the user, fetching the spots inside the visible screen
 * area from the server and drawing them as clustered markers. onCreateView inflates the layout
 * once, sets up the map and image loader, and starts a one-shot location fix. The first successful
 * fix sets isMapStatusChange, and from then on each finished pan or zoom calls attractions with
 * the screen corners and the filter strings taken from the arguments. The response rebuilds
 * mMarkers, groups them through Cluster into currentClusters and redraws one marker per cluster; a
 * loaded picture later replaces that marker's icon. currentClusters and markers are shared by the
 * network callback, the image listener and the marker click handler, and they must stay aligned by
 * index.
 */
package com.dravilio.mimi.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.AttractionsList;
import com.dravilio.mimi.bean.ScenicBean;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.MapItemsActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.BgUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScenicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Map fragment looked up by id in initBaiduMap; onResume and onPause forward the lifecycle to
     * it.
     */
    SupportMapFragment scenic_spmap;
    /**
     * Shared view factory; its text and image are set just before itemView is captured as a marker
     * icon.
     */
    MapViewFactory1 mapView;
    private BaiduMap scenicBaiduMap;
    private int mainW;// 整个页面的宽
    private int mainH;// 整个页面的高
    public ImageView locationIv;
    /**
     * Stays false until a location fix succeeds; while false, map movements send no request.
     */
    boolean isMapStatusChange = false;
    /**
     * Handle of the latest request, closed before the next one is issued.
     */
    private HttpHandler<Object> currentHttp;
    /**
     * Value sent as the "id" extra when a multi-spot cluster opens MapItemsActivity.
     */
    public static final int OTHER = 7;
    private Boolean isAverageCenter = false;
    /**
     * Given in dp here, converted to pixels once in initBaiduMap, then passed to Cluster as the
     * grid size.
     */
    private Integer mGridSize = 80;
    /**
     * Spots from the latest successful response, cleared and refilled in attractions.
     */
    private List<Marks> mMarkers = new ArrayList<Marks>();
    /**
     * Result of Cluster.createCluster; index i matches markers.get(i) and the SCENIC_POSITION_KEY
     * stored on that marker.
     */
    private List<Marks> currentClusters;
    private Cluster mCluster;
    private double mDistance = 600000;
    private ImageLoader imageLoader;
    private View itemView;
    /**
     * Marker overlays in the same order as currentClusters.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Map coordinate of the screen's top-left corner when the last request was sent.
     */
    private LatLng leftTopLatlng;
    /**
     * Pan threshold in pixels, a quarter of the screen width.
     */
    private int changeRange;
    private boolean isInit;
    /**
     * Zoom level at the last request; a change always triggers a new request.
     */
    private float cuttentZoom = 0;

    /**
     * Filters from the fragment arguments, sent with every request; they stay empty strings when
     * no arguments are given.
     */
    public String level = "";
    public String type = "";
    public String star = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Finds the first cluster whose picture URL matches the loaded one, renders the shared view
     * with its count and the bitmap, and sets that capture as the icon of the marker at the same
     * index.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance(getActivity());
        imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
            @Override
            public void bitmap(Bitmap bitmap, String pic) {
                for (int i = 0; i < currentClusters.size(); i++) {
                    if (currentClusters.get(i).getPic().equals(pic)) {
                        // The second argument is true only for clusters of two or more spots, so
                        // single spots are drawn differently.
                        if (currentClusters.get(i).getCount() > 1){
                        	mapView.setText("" + currentClusters.get(i).getCount(),
                                    true);
                        } else {
                        	mapView.setText("" + currentClusters.get(i).getCount(),
                                    false);
                        }
                        
                        mapView.setImageBitmap(bitmap);
                        
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                .fromView(itemView);
                    	// Restores the placeholder after the capture, so the next marker rendered
                    	// from this shared view starts from the default image.
                    	mapView.setImageResource(R.drawable.map_default_ioc);
                        // This only works if markers was filled in the same order as
                        // currentClusters.
                        markers.get(i).setIcon(bitmapDescriptor);
                        break;
                    }
                }
            }

            @Override
            public void bitmap(Bitmap bitmap, String pic, View view) {

            }

            @Override
            public void bitmap(Bitmap bitmap, View view) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
        	
            mainW = FDDisplayManagerUtil.getWidth(getActivity());// 得到整个页面的宽
            mainH = FDDisplayManagerUtil.getHeight(getActivity());// 得到整个页面的高
            // mainView survives view recreation, so the map and image loader are set up only once,
            // while a location fix is requested on every call.
            if (mainView == null) {
                mainView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.scenic_fragment, null);
                initBaiduMap();
                initImageLoader();
            }

            BgUtil.setDefaultBgColorToApp(mainView, getActivity());
            LocationUtil.getInstance(getActivity()).startOneLocation(
                    ScenicOneLocationListener);
        
        	// itemView is captured by both the response handler and the image listener as the
        	// marker icon.
        	mapView = MapViewFactory1.getInstance(getActivity());
        	itemView = mapView.createView(0,0);
            Bundle bundle = getArguments();
            // Bundle.getString returns null for a missing key, which replaces the empty default.
            if (null != bundle) {
                level = bundle.getString("attractions_level");
                type = bundle.getString("type_id");
                star = bundle.getString("star");
            }
        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
        return mainView;
    }

    /**
     * Ignores a null fix. Otherwise it sets the my-location point with a fixed direction of 100,
     * posts longitude then latitude to the server, re-enables the button disabled in onClick, and
     * allows viewport requests.
     */
    private LocationUtil.OneLocationListener ScenicOneLocationListener = new LocationUtil.OneLocationListener() {
        @Override
        public void complete(BDLocation location) {
            if (location != null) {
                // 设置定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                scenicBaiduMap.setMyLocationData(locData);
                PersonalNetUtil.postMyPosition(getActivity(), null,
                        location.getLongitude() + "", location.getLatitude() + "");
                locationIv.setEnabled(true);
                isMapStatusChange = true;
            }
        }

    };

    /**
     * Sizes the location button against a 640-wide, 1130-high design. On a 1080x1920 screen it is
     * 1080*80/640 = 135 px square, the right margin is 33 px, and the top margin is 1920 - 764 =
     * 1156 px. bringToFront keeps it above the map.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    mainW * 80 / 640, mainW * 80 / 640);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = mainH - mainH * 450 / 1130;// 在底部的高是图片的450/1130
            params.rightMargin = mainW * 20 / 640;
            
            locationIv.setLayoutParams(params);
            locationIv.setOnClickListener(this);
            locationIv.bringToFront();

        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Wrapped in try because scenic_spmap is assigned only in initBaiduMap.
            scenic_spmap.onResume();
        } catch (Exception e) {
            FDDebug.d("e.getMessage()" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scenic_spmap.onPause();
    }


    /**
     * Decides after each pan or zoom whether the visible area has moved far enough to fetch the
     * spots again.
     */
    private BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            Projection mProjection = scenicBaiduMap.getProjection();
            Point pointB = new Point(0, 0);
            // Converts the screen origin (0,0) to the map coordinate now at the top-left corner.
            LatLng tempLatlbg = mProjection.fromScreenLocation(pointB);
            // 缩放未变且左上角移动未超过范围时不重新请求
            if (leftTopLatlng != null && cuttentZoom == mapStatus.zoom) {
                pointB = mProjection.toScreenLocation(leftTopLatlng);
                // Skips the request when the old corner now lies within changeRange pixels in both
                // axes. With a 1080 px width the threshold is 270, so a 200 px pan is ignored and
                // a 300 px pan triggers a request.
                if (Math.abs(pointB.x) < changeRange
                        && Math.abs(pointB.y) < changeRange) {
                    return;
                }
            }
            // The reference corner is updated only when a request goes out, so small pans add up
            // until one exceeds the threshold.
            cuttentZoom = mapStatus.zoom;
            leftTopLatlng = tempLatlbg;

            // The bottom-right corner comes from the size of mainView rather than the map view.
            Point pointE = new Point(mainView.getWidth(), mainView.getHeight());
            LatLng llE = mProjection.fromScreenLocation(pointE);

            if (isMapStatusChange) {
                // The user position sent here is read from the map's location data set by the
                // location listener.
                attractions(leftTopLatlng.longitude + "", leftTopLatlng.latitude + "", llE.longitude + "", llE.latitude + "",
                        scenicBaiduMap.getLocationData().longitude + "", scenicBaiduMap.getLocationData().latitude + "", level, type, star);
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    };

    /**
     * Needs the R.id.scenic_map fragment to be reachable through getFragmentManager, and mainView
     * to be inflated already for locationIv.
     */
    private void initBaiduMap() {
        final MapStatus mapStatus = new MapStatus.Builder().overlook(0)
                .zoom(15).build();
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        scenic_spmap = (SupportMapFragment) getFragmentManager()
                .findFragmentById(R.id.scenic_map);
        scenicBaiduMap = scenic_spmap.getBaiduMap();
        scenicBaiduMap.setMapStatus(mapStatusUpdate);
        UiSettings mapui = scenicBaiduMap.getUiSettings();
        mapui.setCompassEnabled(false);
        mapui.setOverlookingGesturesEnabled(false);


        // For example, 80 dp at a density of 3 becomes 240 px.
        mGridSize = FDUnitUtil.dp2px(getActivity(), mGridSize);

        changeRange = FDDisplayManagerUtil.getWidth(getActivity()) / 4;

        locationIv = (ImageView) mainView.findViewById(R.id.locationIv);

        // 不允许俯视手势
        scenicBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // 不显示实时路况
        scenicBaiduMap.setTrafficEnabled(false);
        // 显示我的位置
        scenicBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode keeps the map centred on each new location; true shows the direction and
        // null keeps the default icon.
        scenicBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

        // Reads the index and count that attractions stored on the marker, and uses the index to
        // find the cluster in currentClusters.
        scenicBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle b = marker.getExtraInfo();
                int position = b.getInt(SCENIC_POSITION_KEY, 0);
                int count = b.getInt(SCENIC_COUNT_KEY, 0);
                // A cluster of several spots copies each spot into an AttractionsList, with every
                // field turned into a string by appending "", and opens the list screen.
                if (count > 1) {
                    Intent intent = new Intent(getActivity(),
                            MapItemsActivity.class); // 附近景点
                    intent.putExtra("id", OTHER);
                    List<AttractionsList> attractions = new ArrayList<AttractionsList>();
                    List<Marks> marks = currentClusters.get(position)
                            .getmMarkers();
                    for (Marks mark : marks) {
                        ScenicBean scenicBean = mark.getScenicBean();
                        AttractionsList attraction = new AttractionsList();
                        attraction.setAttractions_id(scenicBean
                                .getScenic_id() + "");
                        attraction.setAttractions_lat(scenicBean
                                .getScenic_lat() + "");
                        attraction.setAttractions_level(scenicBean
                                .getScenic_level() + "");
                        attraction.setAttractions_lon(scenicBean
                                .getScenic_lon() + "");
                        attraction.setAttractions_name(scenicBean
                                .getScenic_name() + "");
                        attraction.setAttractions_type(scenicBean
                                .getScenic_type() + "");
                        attraction.setDistance(scenicBean.getDistance() + "");
                        attraction.setGrade(scenicBean.getGrade() + "");
                        attraction.setPic(scenicBean.getPic() + "");
                        attraction.setPic_suffix(scenicBean.getPic_suffix()
                                + "");
                        attraction.setPrice(scenicBean.getPrice() + "");
                        attractions.add(attraction);
                    }
                    // The cast is allowed because ArrayList implements Serializable.
                    intent.putExtra("Attractions", (Serializable) attractions);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    return false;
                } else {
                    // A single spot opens the detail screen with the marker position and the id of
                    // the cluster's first spot.
                    LatLng latLng = marker.getPosition();
                    Bundle bundle = new Bundle();
                    bundle.putString("lon", latLng.longitude + "");
                    bundle.putString("lat", latLng.latitude + "");
                    bundle.putString("attraction_id", currentClusters.get(position).getmMarkers()
                                 .get(0).getScenicBean().getScenic_id());
                    ((BaseFragmentActivity) getActivity()).nextActivity(
                            AttractionsDetail.class, bundle);
                }
                // Both branches return false.
                return false;
            }
        });
        scenicBaiduMap.setOnMapStatusChangeListener(changeListener);
        // Built with the pixel grid size, non-averaged centres and a distance of 600000.
        mCluster = new Cluster(scenicBaiduMap, isAverageCenter,
                mGridSize, mDistance);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationIv:
                // The button stays disabled until the location listener receives a fix and
                // re-enables it.
                locationIv.setEnabled(false);
                final MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15f);
                scenicBaiduMap.setMapStatus(msu);
                LocationUtil.getInstance(getActivity()).startOneLocation(
                        ScenicOneLocationListener);
                break;
        }

    }

    /**
     * 附近景点
     * @param left_top_lon
     * @param left_top_lat
     * @param right_bottom_lon
     * @param right_bottom_lat
     * @param lon
     * @param lat
     * @param attractions_level
     * @param type_id
     * @param star
     */
    public void attractions(String left_top_lon, String left_top_lat, String right_bottom_lon, String right_bottom_lat, String lon,
                            String lat, String attractions_level, String type_id, final String star) {
        // Sends the viewport corners, the user position and the three filters as query parameters,
        // closing any previous request first.
        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (currentHttp != null) {
            currentHttp.close();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("left_top_lon", left_top_lon);
        ajaxParams.put("left_top_lat", left_top_lat);
        ajaxParams.put("right_bottom_lon", right_bottom_lon);
        ajaxParams.put("right_bottom_lat", right_bottom_lat);
        ajaxParams.put("lon", lon);
        ajaxParams.put("lat", lat);
        ajaxParams.put("type_id", type_id);
        ajaxParams.put("scenic_level", attractions_level);
        ajaxParams.put("star", star);

        currentHttp = NetFactory.get(getActivity(), Api.ATTRACTIONS.api,
                ajaxParams, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // Only a trimmed ret of "success" refreshes mMarkers; otherwise the
                        // previous spots are clustered and redrawn again.
                        String ret = FDJsonUtil.getString(t, "ret");
                        if (ret.trim().equals("success")) {
                            mMarkers.clear();
                            List<ScenicBean> list = FDJsonUtil.toBean(t,
                                    "content", ScenicBean.class);
                            for (int i = 0; i < list.size(); i++) {
                                ScenicBean attractionsList = list.get(i);
                                // Latitude and longitude come as strings; Double.parseDouble
                                // throws if either is not a number.
                                LatLng latLng = new LatLng(
                                        Double.parseDouble(attractionsList.getScenic_lat()),
                                        Double.parseDouble(attractionsList.getScenic_lon()));
                                Marks marks = new Marks(latLng);
                                // The full picture URL is both the image-load key that the
                                // listener matches and the marker's title.
                                marks.setPic(InterfaceUrls.BASE_FILE_URL
                                        + attractionsList.getPic());
                                marks.setScenicBean(attractionsList);
                                mMarkers.add(marks);
                            }
                        }
                        currentClusters = mCluster
                                .createCluster(mMarkers);
                        // Clearing both the map and the markers list restarts the marker index at
                        // 0, in step with the new currentClusters.
                        scenicBaiduMap.clear();
                        markers.clear();
                        for (int i = 0; i < currentClusters.size(); i++) {
                            Marks m = currentClusters.get(i);

                            if (m.getCount() > 1){
                            	mapView.setText("" + m.getCount(), true);
                            } else {
                            	mapView.setText("" + m.getCount(), false);
                            }
                            
                            // The icon is captured before the image reset below, so a new marker
                            // shows the placeholder until its picture loads.
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                    .fromView(itemView);
                        	mapView.setImageResource(R.drawable.map_default_ioc);

                        	OverlayOptions overlayOptions = new MarkerOptions()
                                    .position(m.getPosition())
                                    .icon(bitmapDescriptor).zIndex(9);
                            // 在地图上添加Marker，并显示
                            Marker marker = (Marker) scenicBaiduMap
                                    .addOverlay(overlayOptions);
                            markers.add(marker);
                            marker.setTitle(m.getPic());
                            Bundle b = new Bundle();
                            // Index and count are read back in the marker click handler.
                            b.putInt(SCENIC_POSITION_KEY, i);
                            b.putInt(SCENIC_COUNT_KEY, m.getCount());
                            marker.setExtraInfo(b);

                            // The loaded bitmap arrives in the listener registered in
                            // initImageLoader.
                            imageLoader.displayBitmap(m.getPic());
                        }

                    }

                    @Override
                    public void onFailed(String t) {
                        // On failure the map keeps its current markers.
                        super.onFailed(t);
                    }
                });

    }

    /**
     * Bundle keys that link a marker to its cluster and its spot count.
     */
    private static final String SCENIC_POSITION_KEY = "scenic_position_key";
    private static final String SCENIC_COUNT_KEY = "scenic_count_key";
}
