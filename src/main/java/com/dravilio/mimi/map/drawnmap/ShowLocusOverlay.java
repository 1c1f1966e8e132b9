/*
 * Draws a trip's replay layer on the drawn map. ShowLocusActivity feeds it one location at a time
 * through addItem, which turns each into a rotated MapMark, and moods through addMood, which also
 * requests the first picture's thumbnail. draw paints, for each mood, a pin with a framed picture
 * above it and records where the thumbnail landed in picRect. onTouch hit-tests finger lifts
 * against those rectangles and reports the tapped mood to the ShowLocusClickListener.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.bean.MoodBean;
import com.dravilio.mimi.map.drawnmap.locus.LocusDrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapView;
import com.dravilio.mimi.util.ImageLoader;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 显示足迹的覆盖物
 */
public class ShowLocusOverlay extends LocusDrawnOverlay {

    /**
     * Points and moods in the order they were added; moods are drawn in this order, so later ones
     * paint on top.
     */
    private List<LocationBean> locationBeans = new ArrayList<LocationBean>();
    private List<MoodBean> moods = new ArrayList<MoodBean>();
    /**
     * Screen rectangle of each mood's thumbnail from the latest draw. A mood has no entry until
     * its thumbnail has been loaded and drawn, so it cannot be tapped before then.
     */
    private HashMap<MoodBean, RectF> picRect = new HashMap<>();

    private Bitmap nailBitmap;//图钉图片
    private Bitmap picBgBitmap;//心情背景图片

    private int picWidth;//照片宽度
    private int nailWidth;//图钉宽度
    private int nailHeight;//图钉高
    private Rect picSpacing;//照片与背景的距离
    private ShowLocusClickListener showLocusClickListener;

    public ShowLocusOverlay(Context context, String name, MapView mapView) {
        super(context, name, mapView);
        isShowLocus = true;
        initFDImageLoader();
        nailBitmap = FDBitmapUtil.decodeBitmap(R.drawable.show_locus_nail, mContext, FDUnitUtil.dp2px(mContext, 80));
        picBgBitmap = FDBitmapUtil.decodeBitmap(R.drawable.show_locus_pic_bg, mContext, FDUnitUtil.dp2px(mContext, 80));
        // Example on a 1080px-wide, density-3 screen: the picture frame is 202px square, and the
        // nail is 75px wide and 97px high.
        picWidth = (int) (FDDisplayManagerUtil.getWidth(mContext) * 0.1875f);
        nailWidth = FDUnitUtil.dp2px(mContext,25);
        nailHeight = (int) (nailWidth * 1.3f);
        picSpacing = new Rect(FDUnitUtil.dp2px(mContext,5), FDUnitUtil.dp2px(mContext,5), FDUnitUtil.dp2px(mContext,5), FDUnitUtil.dp2px(mContext,5));
    }

    /**
     * 添加一个足迹点
     */
    public void addItem(LocationBean locationBean, double rotate) {
        locationBeans.add(locationBean);
        // Each mark takes the size of the first inherited locus bitmap and is placed by its pixel
        // x and y, then turned by the given angle.
        MapMark m = new MapMark(null, mContext, FDDataUtils.getFloat(locationBean.getX()),
                FDDataUtils.getFloat(locationBean.getY()), locusBitmaps[0].getWidth(), locusBitmaps[0].getHeight(), "", MapMark.MapMarkType.Coordinate);
        // 角度
        m.setAngle((float) rotate);
        // 更新坐标点位置
        mMapView.getMapConfigs().updateMarkPosition(m);
        mMapMarkList.add(m);
        // postInvalidate is used because addItem is called from the activity's timer thread, not
        // the UI thread.
        mMapView.postInvalidate();
    }
    private ImageLoader fdImageLoader_V2_Small;

    private void initFDImageLoader() {
        fdImageLoader_V2_Small = ImageLoader.getInstance(mContext);
        // Any thumbnail arriving for a URL triggers a repaint, so draw can pick it from the
        // loader's cache.
        fdImageLoader_V2_Small.setFDImageLoaderListener(new FDImageLoaderListener() {
            @Override
            public void bitmap(Bitmap bitmap, String url_OR_filePath) {
                mMapView.postInvalidate();
            }

            @Override
            public void bitmap(Bitmap bitmap, View view) {

            }
            @Override
            public void bitmap(Bitmap bitmap, String url, View view) {

            }
        });
    }
    public void addMood(MoodBean old) {

        moods.add(old);
        if (old.getPicBeans() != null && old.getPicBeans().size() > 0) {
            // Only the first picture's thumbnail is requested; draw looks up the same URL.
            fdImageLoader_V2_Small.displayBitmap(InterfaceUrls.BASE_FILE_URL+((PicBean) old.getPicBeans().get(0)).getThumbnails());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        synchronized (canvas) {
            try {
                // The nail's bottom edge sits on the mood's screen point, the frame is stacked
                // directly above the nail, and the thumbnail is inset into the frame by 5dp on
                // each side.
                for (int i = 0; i < moods.size(); i++) {
                    MoodBean mood = moods.get(i);
                    float ix = mMapView.getMoveX(mood.getX());
                    float iy = mMapView.getMoveY(mood.getY());
                    //绘制图钉
                    canvas.drawBitmap(nailBitmap, null, new RectF(ix - nailWidth / 2, iy - nailHeight,
                            ix + nailWidth / 2, iy), mMapView.bmpPaint);
                    canvas.drawBitmap(picBgBitmap, null, new RectF(ix - picWidth / 2, iy - nailHeight - picWidth,
                            ix + picWidth / 2, iy - nailHeight), mMapView.bmpPaint);
                    //绘制心情图片
                    if (mood.getPicBeans() != null && mood.getPicBeans().size() > 0) {
                        Bitmap bitmap = fdImageLoader_V2_Small.getBitmap(InterfaceUrls.BASE_FILE_URL + ((PicBean) mood.getPicBeans().get(0)).getThumbnails());
                        if(bitmap!=null) {
                            RectF rect = new RectF(
                                    ix - picWidth / 2 + picSpacing.left,
                                    iy - nailHeight - picWidth + picSpacing.top,
                                    ix + picWidth / 2 - picSpacing.right,
                                    iy - nailHeight - picSpacing.bottom);
                            // The rectangle is refreshed on every draw, so hit-testing follows
                            // panning and zooming once the map has been repainted.
                            picRect.put(mood, rect);
                            canvas.drawBitmap(bitmap, null,
                                    rect, mMapView.bmpPaint);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();//避免抛出异常
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Every mood whose last thumbnail rectangle contains the lift point is reported,
                // so overlapping pictures each produce a click.
                Iterator<Map.Entry<MoodBean, RectF>> i = picRect.entrySet().iterator();
                Map.Entry<MoodBean, RectF> bean;
                RectF rect;
                while (i.hasNext()) {
                    bean = i.next();
                    rect = bean.getValue();
                    if (rect.contains(event.getX(), event.getY())) {
                        if (showLocusClickListener != null) {
                            showLocusClickListener.moodClick(bean.getKey());
                        }
                    }
                }
                break;
        }
    }

    public void setShowLocusClickListener(ShowLocusClickListener showLocusClickListener) {
        this.showLocusClickListener = showLocusClickListener;
    }

    public interface ShowLocusClickListener {
        public void moodClick(MoodBean old);
    }
}
