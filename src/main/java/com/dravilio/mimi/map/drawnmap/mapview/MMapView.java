/*
 * Overlays a single pop-up card for a map item on a drawn map, and wraps a MapView that fills the
 * layout. A DrawnOverlay registered in init runs on every map draw and moves each card to follow
 * its map anchor, hiding it when outside the view. Cards appear from two inputs: a short tap,
 * which dispatchTouchEvent hit-tests against item rectangles, and location updates, which
 * updateLocation tests against item rectangles so that each item is shown automatically once.
 * addItemView picks or builds the card, and addViewMapMark keeps at most one in viewMapMarks.
 * Items flagged as indoor start a package download and open the indoor screen instead of showing a
 * card.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDLocationUtil;
import com.dravilio.fastdevelop.utils.FDOtherUtil;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.drawnmap.bean.MapItem;
import com.dravilio.mimi.map.drawnmap.custom.PlayVoiceView;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.DrawMapOnlineCacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMapView extends FrameLayout {
    private MapView mapView;
    /**
     * Holds the card being shown; addViewMapMark removes the old entry before adding, so the list
     * has at most one element and index 0 is used throughout.
     */
    private List<ViewMapMark> viewMapMarks = new ArrayList<ViewMapMark>();
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ImageLoader imageLoader;
    private View.OnClickListener onItemViewClick;
    private PlayVoiceView currentPlayView;
    /**
     * History of every item ID passed to addItemView, duplicates included; only its last entry is
     * read, by getCurrentScenicID.
     */
    private List<String> showScenicID = new ArrayList<String>();
    /**
     * IDs already shown by updateLocation, so each item is triggered by location at most once for
     * the life of this view.
     */
    private List<String> autoShowScenicID = new ArrayList<String>();
    private List<MapItem> mapItems;
    /**
     * Finger-down position, compared against the finger-up position to tell a tap from a drag.
     */
    private PointF upDownPoint;
    /**
     * Tap slop in pixels: a down at (100,100) and an up at (130,140) are 50 apart and still count
     * as a tap.
     */
    private final static int maxDistance = 50;
    private DrawnOverlay drawnOverlay = new DrawnOverlay("view") {
        @Override
        public void draw(Canvas canvas) {
            for (final ViewMapMark v : viewMapMarks) {
                View view = v.getMarkView();
                // The box tested is the card's left and top edges in screen terms, from the anchor
                // minus its anchor offset, along with its size.
                if (mapView.contains(mapView.getMoveX(v.getX()) - v.getCenterx(), mapView.getMoveY(v.getY()) - v.getCentery(), v.getWidth(), v.getHeight())) {
                    // Only a GONE card is reshown, so a card hidden as GONE off-screen comes back
                    // when it re-enters the view.
                    if (view.getVisibility() == GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    changeItemViewPosition(view, v);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTouch(MotionEvent event) {

        }
    };

    @SuppressLint("NewApi")
    public void changeItemViewPosition(View view, ViewMapMark v) {
        if (FDOtherUtil.getAndroidSDKVersion() > 10) {
            view.setX(mapView.getMoveX(v.getX()) - v.getCenterx());
            view.setY(mapView.getMoveY(v.getY()) - v.getCentery());
        } else {
            FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) view.getLayoutParams();
            rp.leftMargin = (int) (mapView.getMoveX(v.getX()) - v.getCenterx() + 0.5);
            rp.topMargin = (int) (mapView.getMoveY(v.getY()) - v.getCentery() + 0.5);
            view.setLayoutParams(rp);
        }
    }

    @SuppressLint("NewApi")
    public void changeItemBoxViewPosition(View view, ViewMapMark v, float scale) {
        if (FDOtherUtil.getAndroidSDKVersion() > 10) {
            view.setX(mapView.getMoveX(v.getX()) - v.getCenterx() * scale);
            view.setY(mapView.getMoveY(v.getY()) - v.getCentery() * scale);
        } else {
            FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) view.getLayoutParams();
            rp.leftMargin = (int) (mapView.getMoveX(v.getX()) - v.getCenterx() * scale + 0.5);
            rp.topMargin = (int) (mapView.getMoveY(v.getY()) - v.getCentery() * scale + 0.5);
            view.setLayoutParams(rp);
        }
    }

    public MMapView(Context context) {
        super(context);
        init(context);
    }

    public MMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Parent scenic ID passed to IndoorMapActivity when an indoor package finishes downloading.
     */
    public void setScenicId(String scenicId) {
        this.scenicId = scenicId;
    }

    public void setBackgroundResourceColor(int colorid) {
        if (mapView != null)
            mapView.setBackgroundResourceColor(colorid);
    }

    private void initFDImageLoader() {
        imageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * Sets the items used for tap hit-testing and location triggers, and the click listener
     * attached to each card's detail button; both calls return early or do nothing while mapItems
     * is null.
     */
    public void setSmallScenicRes(List<MapItem> list, View.OnClickListener onClickListener) {
        mapItems = list;
        onItemViewClick = onClickListener;
    }

    public List<MapItem> getMapItems() {
        return mapItems;
    }


    private void addViewMapMark(ViewMapMark viewMapMark) {
        // Enforces the single-card rule; when the same mark is passed back in (the reuse branch of
        // addItemView) it is detached and re-attached with fresh layout params.
        if (viewMapMarks.size() > 0) {
            removeView(viewMapMarks.get(0));
            viewMapMarks.remove(0);
        }
        View view = viewMapMark.getMarkView();
        // The card is inflated without a parent, so its size comes only from these params, which
        // setItemViewSizeAndData must have filled first.
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(viewMapMark.getWidth(), viewMapMark.getHeight());
        rp.gravity = Gravity.LEFT;
        view.setLayoutParams(rp);
        changeItemViewPosition(view, viewMapMark);
        addView(view);
        viewMapMarks.add(viewMapMark);
        // Triggers a map redraw so the overlay places and shows the new card right away.
        mapView.postInvalidate();
    }

    public MapView getMapView() {
        return mapView;
    }


    public List<DrawnOverlay> getDrawnOverlays() {
        return mapView.getDrawnOverlays();
    }

    public void setMapConfigs(MapConfigs mapConfigs) {
        mapView.setMapConfigs(mapConfigs);
    }

    public void setImageFile(String imagePath) {
        try {
            mapView.setImageFile(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setScaleAndCenter(float scale, PointF sCenter) {
        mapView.setScaleAndCenter(scale, sCenter);
    }

    public MapConfigs getMapConfigs() {
        return mapView.getMapConfigs();
    }

    private void init(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        mapView = new MapView(mContext);
        // The map is added first, so cards added later sit above it.
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(rp);
        addView(mapView);
        initFDImageLoader();
        // Registers the overlay that keeps cards positioned; it needs mapView to exist, hence the
        // last step.
        mapView.getDrawnOverlays().add(drawnOverlay);
    }

    public float getMoveX(float x) {
        return mapView.getMoveX(x);
    }

    public float getMoveY(float y) {
        return mapView.getMoveY(y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                upDownPoint = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (getDistance(upDownPoint, new PointF(event.getX(), event.getY())) <= maxDistance) {
                    MapItem mapItem = getClickMapItemCenter(event.getX(), event.getY());
                    if (mapItem != null) {
                        // A tap on an item that falls inside the open card is left to the card's
                        // own buttons instead of replacing it.
                        if (viewMapMarks.size() > 0 && isTouchView(viewMapMarks.get(0).getMarkView(), event)) {
                            return super.dispatchTouchEvent(event);
                        }
                        addItemView(mapItem, false);
                    } else {
                        if (viewMapMarks.size() > 0) {
                            if (isTouchView(viewMapMarks.get(0).getMarkView(), event)) {
                                return super.dispatchTouchEvent(event);
                            }
                            // A tap on empty map detaches the card's view, though the mark stays
                            // in viewMapMarks.
                            removeView(viewMapMarks.get(0));
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchView(View v, MotionEvent event) {
        // A detached or hidden card never counts as touched.
        if (v != null && v.getParent() != null && v.getVisibility() == View.VISIBLE) {
            int[] leftTop = {0, 0};
            int[] origin = {0, 0};
            //获取相对于窗口的左上角坐标
            v.getLocationInWindow(leftTop);
            getLocationInWindow(origin);
            // Both locations are window-relative, so subtracting this layout's origin gives the
            // card's bounds in the same space as event.getX/getY. The comparisons are strict, so a
            // touch exactly on an edge is outside.
            int left = leftTop[0] - origin[0];
            int top = leftTop[1] - origin[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void removeView(ViewMapMark viewMapMark) {
        removeView(viewMapMark.getMarkView());
        invalidate();
    }

    /**
     * Returns the first item in list order whose rectangle contains the screen point. In pixel
     * mode X1..Y2 are map pixels; otherwise they are lon/lat turned into map pixels by MapConfigs.
     * Either way they are then mapped to the screen. The test needs (X1,Y1) to map to the top-left
     * corner; an item whose corners map the other way is never hit.
     */
    private MapItem getClickMapItemCenter(float x, float y) {
        if (mapItems != null) {
            for (MapItem mapItem : mapItems) {
                float leftX, leftY, rightX, rightY;
                if (getMapConfigs().isPixelMode()) {
                    leftX = getMoveX(FDDataUtils.getFloat(mapItem.getX1()));
                    leftY = getMoveY(FDDataUtils.getFloat(mapItem.getY1()));
                    rightX = getMoveX(FDDataUtils.getFloat(mapItem.getX2()));
                    rightY = getMoveY(FDDataUtils.getFloat(mapItem.getY2()));
                } else {
                    double leftLon = FDDataUtils.getDouble(mapItem.getX1());
                    double leftLat = FDDataUtils.getDouble(mapItem.getY1());
                    double rightLon = FDDataUtils.getDouble(mapItem.getX2());
                    double rightLat = FDDataUtils.getDouble(mapItem.getY2());
                    leftX = getMoveX(getMapConfigs().getOffsetX(leftLon));
                    leftY = getMoveY(getMapConfigs().getOffsetY(leftLat));
                    rightX = getMoveX(getMapConfigs().getOffsetX(rightLon));
                    rightY = getMoveY(getMapConfigs().getOffsetY(rightLat));
                }
                if (x >= leftX && x <= rightX && y >= leftY && y <= rightY) {
                    return mapItem;
                }
            }
        }
        return null;
    }

    private double getDistance(PointF point1, PointF point2) {
        return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }

    private void addItemView(MapItem mapItem, boolean needPlay) {
        // Three cases: a different item while a voice view exists stops playback and builds a new
        // card; the same item with a card present reuses it; anything else builds a new card. The
        // item ID is parsed to an integer for the mark.
        ViewMapMark viewMapMark;
        if (currentPlayView != null && !getCurrentScenicID().equals(mapItem.getSmall_scenic_id())) {
            currentPlayView.stop();
            viewMapMark = new ViewMapMark(mContext,
                    layoutInflater.inflate(R.layout.map_items, null),
                    FDDataUtils.getFloat(mapItem.getX()),
                    FDDataUtils.getFloat(mapItem.getY()),
                    FDDataUtils.getInteger(mapItem.getSmall_scenic_id()));
        } else if (viewMapMarks.size() > 0 && currentPlayView != null && getCurrentScenicID().equals(mapItem.getSmall_scenic_id())) {
            viewMapMark = viewMapMarks.get(0);
        } else {
            viewMapMark = new ViewMapMark(mContext,
                    layoutInflater.inflate(R.layout.map_items, null),
                    FDDataUtils.getFloat(mapItem.getX()),
                    FDDataUtils.getFloat(mapItem.getY()),
                    FDDataUtils.getInteger(mapItem.getSmall_scenic_id()));
        }
        // Recorded before the indoor check, so indoor items also become the current ID.
        showScenicID.add(mapItem.getSmall_scenic_id());
        if ("1".equals(mapItem.getIs_indoor())) {
            // Only one indoor download runs at a time; a second indoor tap during a download is
            // ignored.
            if (!isDownloading) {
                try {
                    // Stored in a field because the listener reads it when the download finishes,
                    // so a later call that overwrites it changes which sub-scenic is opened.
                    subscenicId = mapItem.getSmall_scenic_id();
                    DownloadIndoorPackageUtil.startDownload(mContext, new DownloadIndoorPackageUtil.DownloadListener() {
                        @Override
                        public void startDownload(PackageItem packageItem) {
                            isDownloading = true;
                        }

                        @Override
                        public void loading(PackageItem packageItem, int percentage) {
                            isDownloading = true;
                        }

                        @Override
                        public void finishDownload(PackageItem packageItem, boolean isSuccess) {
                            // Cleared whether or not the download succeeded, allowing a retry;
                            // only success switches the manager to indoor mode and opens the
                            // indoor screen.
                            isDownloading = false;
                            if (isSuccess) {
                                DrawnMapManager.getInstance(mContext).setEnterIndoor(true);
                                IndoorMapActivity.gotoActivity(mContext, scenicId, subscenicId, false, true);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Sizing must come before addViewMapMark, which builds layout params from the mark's
            // width and height.
            setItemViewSizeAndData(viewMapMark, mapItem);
            if (needPlay) {
                PlayVoiceView palyVoiceView = (PlayVoiceView) viewMapMark.getMarkView().findViewById(R.id.voiceLl);
                palyVoiceView.start();
            }
            addViewMapMark(viewMapMark);
        }
    }

    public String getCurrentScenicID() {
        // Returns an empty string when nothing has been shown, so comparisons against it in
        // addItemView never fail on an empty list.
        return showScenicID.size() > 0 ? showScenicID.get(showScenicID.size() - 1) : "";
    }

    public boolean isPlaying() {
        return currentPlayView != null ? currentPlayView.isPlaying() : false;
    }

    /**
     * Returns true only when this call showed a card. The first item whose rectangle contains the
     * location decides the result: it returns false if that item was already auto-shown or if
     * AutoGuidUtil.deal declines. Any exception is printed and yields false.
     */
    public boolean updateLocation(double lon, double lat) {
        try {
            if (mapItems != null) {
                if (getMapConfigs().isPixelMode()) {
                    // Pixel mode converts the location to map pixels and compares it with the
                    // separate V_ rectangle, which is not passed through getMoveX/Y, so it is in
                    // map coordinates, not screen coordinates.
                    int x = mapView.getMapConfigs().getOffsetX(lon);
                    int y = mapView.getMapConfigs().getOffsetY(lat);
                    DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getContext()).setMapConfigs(mapView.getMapConfigs());
                    DrawMapOnlineCacheUtil.getDrawMapCacheUtil(getContext()).cacheVoice(lon, lat);
                    for (MapItem mapItem : mapItems) {
                        float leftX, leftY, rightX, rightY;
                        leftX = FDDataUtils.getFloat(mapItem.getV_x1());
                        leftY = FDDataUtils.getFloat(mapItem.getV_y1());
                        rightX = FDDataUtils.getFloat(mapItem.getV_x2());
                        rightY = FDDataUtils.getFloat(mapItem.getV_y2());
                        if (x >= leftX && x <= rightX && y >= leftY && y <= rightY) {
                            if (autoShowScenicID.contains(mapItem.getSmall_scenic_id())) {
                                return false;
                            }
                            if(AutoGuidUtil.deal(getContext(), DrawnMapManager.getInstance(getContext()).getMapInfo(), DrawnMapManager.getInstance(getContext()).getId(), true)){
                                addItemView(mapItem, true);
                                // Recorded only after a successful show, so an item rejected by
                                // AutoGuidUtil.deal can still trigger on a later update.
                                autoShowScenicID.add(mapItem.getSmall_scenic_id());
                                return true;
                            }
                            return false;
                        }
                    }
                } else {
                    for (MapItem mapItem : mapItems) {
                        double leftLon, leftLat, rightLon, rightLat;
                        leftLon = FDDataUtils.getDouble(mapItem.getX1());
                        leftLat = FDDataUtils.getDouble(mapItem.getY1());
                        rightLon = FDDataUtils.getDouble(mapItem.getX2());
                        rightLat = FDDataUtils.getDouble(mapItem.getY2());
                        // Longitude grows from X1 to X2, but latitude is tested as Y2 ≤ lat ≤ Y1,
                        // so Y1 must be the northern (larger) latitude.
                        if (lon >= leftLon && lon <= rightLon && lat >= rightLat && lat <= leftLat) {
                            if (autoShowScenicID.contains(mapItem.getSmall_scenic_id())) {
                                return false;
                            }
                            if(AutoGuidUtil.deal(getContext(), DrawnMapManager.getInstance(getContext()).getMapInfo(), DrawnMapManager.getInstance(getContext()).getId(), true)){
                                addItemView(mapItem, true);
                                autoShowScenicID.add(mapItem.getSmall_scenic_id());
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public View getCurrentView() {
        return viewMapMarks.size() > 0 ? viewMapMarks.get(0).getMarkView() : null;
    }

    /**
     * Scales the card from screen width. For a 1440-pixel screen: width 901, height 598, anchor x
     * about 264 and anchor y at the bottom edge (598). Padding is 78, 40, 78 and 90. The content
     * width is 901 - 156 = 745, the image is 183 square, the title is 562 wide, and the voice and
     * detail buttons are 311 by 116.
     */
    private void setItemViewSizeAndData(ViewMapMark viewMapMark, MapItem mapItem) {
        View mainView = viewMapMark.getMarkView();
        RoundAngleImageView imageView = (RoundAngleImageView) mainView.findViewById(R.id.imageView);
        TextView titleTv = (TextView) mainView.findViewById(R.id.titleTv);
        TextView distanceTv = (TextView) mainView.findViewById(R.id.distanceTv);
        PlayVoiceView voiceLl = (PlayVoiceView) mainView.findViewById(R.id.voiceLl);
        LinearLayout detailLl = (LinearLayout) mainView.findViewById(R.id.detailLl);
        RelativeLayout bgRl = (RelativeLayout) mainView.findViewById(R.id.bgRl);

        SetImageUtil.setViewImage(bgRl, R.drawable.map_item_bg);

        int screenWidth = FDDisplayManagerUtil.getWidth(mContext);

        viewMapMark.setWidth((int) ((screenWidth * 901) / 1440f));
        viewMapMark.setHeight((int) (viewMapMark.getWidth() * 598 / 901f));
        viewMapMark.setCenterx(viewMapMark.getWidth() * 0.29300776f);
        viewMapMark.setCentery(viewMapMark.getHeight());

        // Both buttons are tagged with the item ID so the shared click listener can tell which
        // item was pressed.
        voiceLl.setTag(mapItem.getSmall_scenic_id());
        detailLl.setTag(mapItem.getSmall_scenic_id());

        detailLl.setOnClickListener(onItemViewClick);

        bgRl.setPadding((int) (screenWidth * 0.054166667f), (int) (screenWidth * 0.027777778f), (int) (screenWidth * 0.054166667f), (int) (screenWidth * 0.0625f));

        int contentWidth = (int) (viewMapMark.getWidth() - screenWidth * 0.108333334f);
        int imgWidth = (int) (contentWidth * 0.24691358f);
        imageView.getLayoutParams().width = imgWidth;
        imageView.getLayoutParams().height = imgWidth;

        titleTv.getLayoutParams().width = contentWidth - imgWidth;
        titleTv.getLayoutParams().height = imgWidth;

        voiceLl.getLayoutParams().width = (int) (imgWidth * 1.7f);
        voiceLl.getLayoutParams().height = (int) (voiceLl.getLayoutParams().width * 0.375f);

        detailLl.getLayoutParams().width = voiceLl.getLayoutParams().width;
        detailLl.getLayoutParams().height = voiceLl.getLayoutParams().height;


        SetImageUtil.setViewImage(voiceLl, R.drawable.map_item_btn_bg);
        SetImageUtil.setViewImage(detailLl, R.drawable.map_item_btn_bg);

        // A null only-name flag, or "yes" in any case, hides the voice button; the card is
        // otherwise filled the same way.
        if (mapItem.getOnly_name() == null || mapItem.getOnly_name().toLowerCase().equals("yes")) {
            voiceLl.setVisibility(GONE);
        }

        imageLoader.displayImage(mapItem.getSmall_scenic_icon(), imageView);
        titleTv.setText(mapItem.getSmall_scenic_name());
        // Distance is filled only when a last fix exists; otherwise distanceTv keeps its inflated
        // text. The item's map position is converted back to lat/lon for the metre distance.
        if (LocationUtil.getInstance(getContext()).getLastLocation() != null) {
            double dLon, dLat;
            dLon = LocationUtil.getInstance(getContext()).getLastLocation().getLongitude();
            dLat = LocationUtil.getInstance(getContext()).getLastLocation().getLatitude();
            int dis = (int) (FDLocationUtil.getDistance(dLat, dLon, mapView.getMapConfigs().getLatByY(viewMapMark.getY()), mapView.getMapConfigs().getLonByX(viewMapMark.getX())));
            distanceTv.setText(mContext.getString(R.string.meter, dis));
        }
        // Becomes the current voice view even when hidden, so isPlaying and the stop in
        // addItemView act on the newest card.
        currentPlayView = voiceLl;
    }

    private String scenicId, subscenicId;
    /**
     * Written from the download listener callbacks; true from start until finish.
     */
    boolean isDownloading;
}
