/*
 * Replays a recorded trip over a downloaded drawn map. onCreate reads the LocusBean passed in the
 * intent, configures the map view, attaches a ShowLocusOverlay and starts downloading the base
 * image behind a loading dialog. It then parses the trip's location and mood JSON and fetches a
 * narration clip. When the overlay reports its location is ready, setCenter fits the view to the
 * trip and a Timer adds one point per second, each turned toward the next. hasMood pins any mood
 * recorded at that exact coordinate, tapping a mood picture opens ShowLocusPicActivity, and
 * onDestroy releases the timer, audio and map.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.bean.json.VoiceJS;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.bean.MoodBean;
import com.dravilio.mimi.map.drawnmap.custom.LoadingBgDialog;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.locus.LocusDrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MMapView;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapMarkClickListenrer;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.LocusUtil;
import com.dravilio.mimi.util.AndroidSoundPlayer;
import com.dravilio.mimi.util.Net.LocusNetUitl;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回顾足迹
 */
public class ShowLocusActivity extends BaseActivity {

    /**
     * Intent extra key for the trip, used both to receive it here and to pass it on to
     * ShowLocusPicActivity.
     */
    public static final String LOCUSBEAN = "locuBean";
    private LocusBean locusBean;
    private AndroidSoundPlayer androidSoundPlayer;
    private DrawnMapUtil drawnMapUtil;
    /**
     * 加载外背景
     */
    private LoadingBgDialog loadingBgDialog;
    /**
     * 点点位置信息
     */
    private List<LocationBean> locationBeans;
    /**
     * 心情信息
     */
    private List<MoodBean> moodBeans;

    /**
     * Created in initlocus and fed points and moods from the timer task, so it must exist before
     * the timer is scheduled.
     */
    private ShowLocusOverlay showLocusOverlay;
    private MMapDialog currentDialog;
    /**
     * Bundle keys written by onSaveInstanceState; onCreate restores the view only when all three
     * are present.
     */
    private static final String STATE_SCALE = "state-scale";
    private static final String STATE_CENTER_X = "state-center-x";
    private static final String STATE_CENTER_Y = "state-center-y";
    /**
     * Margin in dp that setCenter subtracts from the screen width and height before fitting the
     * trip into view.
     */
    private static final int CONTENT_INTERVAL=20;
    @ViewInject(id = R.id.backIv)
    private ImageView backIv;
    @ViewInject(id = R.id.shareIv)
    private ImageView shareIv;
    @ViewInject(id = R.id.map_iv)
    private MMapView mapView;
    /**
     * Receives taps on mood pictures from the overlay and opens the picture screen with both the
     * tapped mood and the whole trip.
     */
    private ShowLocusOverlay.ShowLocusClickListener showLocusClickListener = new ShowLocusOverlay.ShowLocusClickListener() {
        @Override
        public void moodClick(MoodBean moodBean) {
            Intent intent = getIntent(ShowLocusPicActivity.class);
            intent.putExtra("mood", moodBean);
            intent.putExtra(LOCUSBEAN, locusBean);
            startActivity(intent);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_locus);
        // Requires the intent to carry extras holding a LocusBean; initAll and the later steps
        // dereference locusBean without a null check.
        locusBean = (LocusBean) getIntent().getExtras().get(LOCUSBEAN);
        loadingBgDialog = new LoadingBgDialog(getContext());
        loadingBgDialog.show();
        androidSoundPlayer = AndroidSoundPlayer.getInstance();//音频播放
        drawnMapUtil = DrawnMapUtil.getInstance(getContext());
        // initAll must run before onlineReadJson, because the overlay created there reads the map
        // view's configuration.
        initAll();//初始化地图配置
        setSize();//设置图标大小
        // Creates the overlay and starts the background download. The location list is only parsed
        // further down, so the overlay's ready callback checks it for null before starting the
        // timer.
        onlineReadJson();
        // Restores the zoom and center from a recreated activity, overriding the default view of
        // the map.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SCALE)
                && savedInstanceState.containsKey(STATE_CENTER_X) && savedInstanceState.containsKey(STATE_CENTER_Y)) {
            mapView.setScaleAndCenter(savedInstanceState.getFloat(STATE_SCALE),
                    new PointF(savedInstanceState.getFloat(STATE_CENTER_X), savedInstanceState.getFloat(STATE_CENTER_Y)));
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shares the trip picture, name and share URL together with a fixed promotional text.
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.gotoShare(getContext(),
                        locusBean.getLocus_pic(),
                        locusBean.getName(),
                        locusBean.getShare_url(),
                        "在使用#驴迹导游#游览#xx景区#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！"
                );

            }
        });
        // The location and mood lists arrive as JSON strings inside the LocusBean; each mood's own
        // picture JSON is parsed too, so the overlay can read its first thumbnail.
        locationBeans = FDJsonUtil.toBean(locusBean.getLocation(), LocationBean.class);
        moodBeans = FDJsonUtil.toBean(locusBean.getMoods(), MoodBean.class);
        for (MoodBean moodBean : moodBeans) {
            List<PicBean> picBeans = FDJsonUtil.toBean(moodBean.getPic(), PicBean.class);
            moodBean.setPicBeans(picBeans);
        }
        getNetVoice();
    }

    /**
     * Requests the trip's narration only when a locus id is present, and plays just the first clip
     * of the returned list.
     */
    private void getNetVoice(){

        if (locusBean != null && !locusBean.getLocus_id().isEmpty()) {
            LocusNetUitl.getLocusVoice(getContext(), new OnNetResultListener() {
                @Override
                public void onSuccess(String NetDataSign, String result) {
                    // The listener may be told about other requests, so only results tagged
                    // "getLocusVoice" are handled.
                    if("getLocusVoice".equals(NetDataSign)){
                        // The clip list sits under the "content" key of the response; an empty or
                        // unparsable list leaves the trip silent.
                        String content = FDJsonUtil.getString(result,"content");
                        List<VoiceJS> mList = FDJsonUtil.toBean(content,VoiceJS.class);
                        if (mList != null && mList.size() > 0) {
                            playVoice(mList.get(0).getVoice());
                        }
                    }
                }

                @Override
                public void onFailed(String NetDataSign, String errorMSG) {

                }
            },locusBean.getLocus_id());
        }
    }


    /**
     * 播放音频
     */
    public void playVoice(final String fileUrl) {
        // The clip is downloaded to a local file first, and playback starts only after a
        // successful download, after audio focus has been requested.
        drawnMapUtil.downloadFile(fileUrl, new DrawnMapUtil.DownloadFileListener() {
            @Override
            public void loading(double percentage) {

            }
            @Override
            public void loadComplete(boolean success, String filePath) {
                if (success) {
                    requestAudioFocus();
                    androidSoundPlayer.startPlaying(filePath,
                            new AndroidSoundPlayer.SoundPlayerListener() {
                                @Override
                                public void onCompletion() {
                                }
                            });
                }
            }
        });

    }

    /**
     * 设置View大小
     */
    public void setSize() {
        ParamsUtil.getInstance(getContext()).setViewSize(backIv, 130, 130);
        ParamsUtil.getInstance(getContext()).setViewSize(shareIv, 130, 130);
        SetImageUtil.setViewImage(backIv, R.drawable.public_title_arrow);
        SetImageUtil.setViewImage(shareIv, R.drawable.share);
    }
    /**
     * Stops playback and cancels whichever Timer is current, so no further points are posted after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.getMapView().clear();
        androidSoundPlayer.stopPlaying();
        timer.cancel();
    }

    /**
     * 设置底图
     */
    public void setBgImage() {
        // On failure the loading dialog offers a retry that calls this method again, and it stays
        // up until a download succeeds.
        drawnMapUtil.downloadFile(locusBean.getMap_picname(), new DrawnMapUtil.DownloadFileListener() {
            @Override
            public void loadComplete(boolean success, String filePath) {
                if (success) {
                    mapView.setImageFile(filePath);
                    mapView.setBackgroundResourceColor(Color.WHITE);
                    loadingBgDialog.dismiss();
                } else {
                    loadingBgDialog.loadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setBgImage();
                        }
                    });
                }
            }

            @Override
            public void loading(double percentage) {
                loadingBgDialog.setLoading(percentage);
            }
        });
    }


    /**
     * Goes straight to loadResOver, which builds the overlay before starting the base image
     * download.
     */
    private void onlineReadJson() {
        loadResOver();
    }

    /**
     * 加载完成
     */
    private void loadResOver() {
        initlocus();
        setBgImage();
    }

    /**
     * 初始化控件
     */
    public void initAll() {
        // The map's mark clicks show the mark title as a toast, and the map and scenic ids tie the
        // view to this trip's map.
        MapConfigs mapConfigs = new MapConfigs(new Location(""), new Location(""));
        mapConfigs.setMapMarkClickListenrer(new MapMarkClickListenrer() {
            @Override
            public void MapMarkClick(MapMark mapMark) {
                Toast.makeText(ShowLocusActivity.this, mapMark.getTitle(), Toast.LENGTH_LONG).show();
            }
        });
        mapConfigs.setMap_id(locusBean.getMap_id());
        mapConfigs.setScenic_id(locusBean.getScenic_id());
        mapView.setMapConfigs(mapConfigs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's current scale and, when one is known, its center; without a center the
        // restore in onCreate is skipped.
        MMapView imageView = (MMapView) findViewById(R.id.map_iv);
        outState.putFloat(STATE_SCALE, imageView.getMapView().getScale());
        PointF center = imageView.getMapView().getCenter();
        if (center != null) {
            outState.putFloat(STATE_CENTER_X, center.x);
            outState.putFloat(STATE_CENTER_Y, center.y);
        }

    }
    /**
     * 初始化足迹覆盖物
     */
    public void initlocus() {
        // The overlay is added to the map's drawn overlays before its listeners are set, and the
        // ready callback can arrive off the UI thread, hence runOnUiThread.
        showLocusOverlay = new ShowLocusOverlay(ShowLocusActivity.this, "test", mapView.getMapView());
        mapView.getDrawnOverlays().add(showLocusOverlay);
        showLocusOverlay.setLocusOverlayListener(new LocusDrawnOverlay.LocusOverlayListener() {
            @Override
            public void onLocationReady() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setCenter();
                        if (locationBeans != null) {
                            // Cancels any previous timer and starts a new daemon Timer, so the
                            // first point appears one PERIOD after the location is ready.
                            timer.cancel();
                            timer = new Timer(true);
                            timer.schedule(task, PERIOD, PERIOD);
                        }
                    }
                });
            }
        });
        showLocusOverlay.setShowLocusClickListener(showLocusClickListener);
    }
    /**
     * 设置移动速度
     */
    private Timer timer = new Timer();
    /**
     * Milliseconds between points, and also the divisor that turns elapsed time into a list index.
     */
    private int PERIOD = 1000;
    /**
     * Milliseconds of replay done so far, increased by PERIOD after each point is added.
     */
    private int totalTime = 0;

    /**
     * 逐个添加点点
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Example with three locations: ticks at i = 0 and 1 add points turned toward the next
            // one. At i = 2 the timer is cancelled but this last point is still added with
            // rotation 0. With an empty list, i = 0 cancels the timer and returns at once.
            int i = totalTime / PERIOD;
            if (i >= locationBeans.size() - 1) {
                timer.cancel();
                if (i >= locationBeans.size()) {
                    return;
                }
            }
            LocationBean locationBean = locationBeans.get(i);
            double rotate = 0;
            if (i < locationBeans.size() - 1) {
                rotate = LocusUtil.getRotate(locationBeans.get(i),locationBeans.get(i + 1));
            }
            showLocusOverlay.addItem(locationBean, rotate);
            //判断该位置是否有心情
            hasMood(locationBean);
            totalTime += PERIOD;
        }
    };

    /**
     * 设置中心位置
     */
    public void setCenter() {
        // Two or more points are fitted by their bounding box. Exactly one point is shown at
        // maximum scale. An empty list reaches the box code with untouched seeds: center (50000,
        // 50000) and a negative width, so only the center changes.
        if (locationBeans != null) {
            // The seeds assume every offset lies between 0 and 100000.
            PointF minPoint = new PointF(100000, 100000);
            PointF maxPoint = new PointF(0, 0);
            PointF center = new PointF();// 中心点
            if (locationBeans.size() <= 0 || locationBeans.size() >= 2) {
                for (LocationBean locationBean : locationBeans) {
                    // Pixel-mode maps store image coordinates directly, while other maps convert
                    // longitude and latitude through the map configuration.
                    if (mapView.getMapConfigs().isPixelMode()) {
                        float offsetX = FDDataUtils.getFloat(locationBean.getX());
                        float offsetY = FDDataUtils.getFloat(locationBean.getY());
                        if (offsetX > maxPoint.x) {
                            maxPoint.x = offsetX;
                        }
                        if (offsetY > maxPoint.y) {
                            maxPoint.y = offsetY;
                        }
                        if (offsetX < minPoint.x) {
                            minPoint.x = offsetX;
                        }
                        if (offsetY < minPoint.y) {
                            minPoint.y = offsetY;
                        }
                    } else {
                        double doubleX = FDDataUtils.getDouble(locationBean.getLon());
                        double doubleY = FDDataUtils.getDouble(locationBean.getLat());
                        float offsetX = mapView.getMapConfigs().getOffsetX(doubleX);
                        float offsetY = mapView.getMapConfigs().getOffsetY(doubleY);
                        if (offsetX > maxPoint.x) {
                            maxPoint.x = offsetX;
                        }
                        if (offsetY > maxPoint.y) {
                            maxPoint.y = offsetY;
                        }
                        if (offsetX < minPoint.x) {
                            minPoint.x = offsetX;
                        }
                        if (offsetY < minPoint.y) {
                            minPoint.y = offsetY;
                        }
                    }
                }
                // 中心点坐标
                center.x = minPoint.x + ((maxPoint.x - minPoint.x) / 2);
                center.y = minPoint.y + ((maxPoint.y - minPoint.y) / 2);

                // 不同区域长宽
                float areaWidth = maxPoint.x - minPoint.x;
                float areaHeight = maxPoint.y - minPoint.y;
                //设置缩放比例
                int px=FDUnitUtil.dp2px(getContext(),CONTENT_INTERVAL);
                // A box with zero width or height, such as points on one horizontal line, keeps
                // the current scale and only recenters.
                if (areaWidth > 0 && areaHeight > 0) {
                    float scale1 = (FDDisplayManagerUtil.getWidth(getContext())-px) / areaWidth;
                    float scale2 = (FDDisplayManagerUtil.getHeight(getContext())-px) / areaHeight;
                    float scale = scale1 > scale2 ? scale2 : scale1;
                    if (scale > mapView.getMapView().getMaxScale()) {
                        scale = mapView.getMapView().getMaxScale();
                    }
                    mapView.setScaleAndCenter(scale, center);
                } else {
                    mapView.setScaleAndCenter(mapView.getMapView().getScale(), center);
                }
            } else {//当位置信息只有一条时，直接显示高清图，展示在第一个点的位置
                if (mapView.getMapConfigs().isPixelMode()) {
                    center.x = FDDataUtils.getFloat(locationBeans.get(0).getX());
                    center.y = FDDataUtils.getFloat(locationBeans.get(0).getY());
                } else {
                    center.x = mapView.getMapConfigs().getOffsetX(FDDataUtils.getDouble(locationBeans.get(0).getLon()));
                    center.y = mapView.getMapConfigs().getOffsetY(FDDataUtils.getDouble(locationBeans.get(0).getLat()));
                }
                mapView.setScaleAndCenter(mapView.getMapView().getMaxScale(), center);
            }
        }
    }

    /**
     * 判断足迹上是否有心情，如果有就显示相应的心情状态
     */
    public void hasMood(LocationBean locationBean) {
        // A mood is pinned only when its latitude and longitude exactly equal this point's. It
        // takes the point's pixel position and is drawn at that spot, and a mood matching several
        // points is added once per match.
        for (MoodBean moodBean : moodBeans) {
            if (FDDataUtils.getDouble(moodBean.getLat()) == FDDataUtils.getDouble(locationBean.getLat()) &&
                    FDDataUtils.getDouble(moodBean.getLon()) == FDDataUtils.getDouble(locationBean.getLon())) {
                moodBean.setX(Float.parseFloat(locationBean.getX()));
                moodBean.setY(Float.parseFloat(locationBean.getY()));
                showLocusOverlay.addMood(moodBean);
            }
        }
    }
}
