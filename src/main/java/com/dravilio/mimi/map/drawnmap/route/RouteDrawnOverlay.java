/*
 * Draws a route over the map view as line segments joining consecutive MapMarks, with a circle
 * bitmap and a centred label on each mark that has a title. show() and hide() replace the mark
 * list and ask the map view to redraw. draw() then turns each mark into screen coordinates through
 * mMapView.getMoveX/getMoveY. isShow() reports whether any marks are held.
 */
package com.dravilio.mimi.map.drawnmap.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.map.drawnmap.mapview.DrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.mapview.MapView;
import com.dravilio.mimi.util.EmptyUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径展示层
 */
public class RouteDrawnOverlay extends DrawnOverlay {

    private Context mContext;
    private MapView mMapView;
    private Paint paint;
    private Paint textPaint;
    private List<MapMark> mMapMarkList = new ArrayList<MapMark>();

    private Bitmap circleBitmap;
    private int circleWidth;

    public RouteDrawnOverlay(Context context, String id, MapView mapView) {
        super(id);
        this.mContext = context;
        this.mMapView = mapView;
        paint = new Paint();
        paint.setDither(true); //设置防抖动
        paint.setColor(this.mContext.getResources().getColor(R.color.highlight));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setAlpha(0xBC);

        // This density-scaled width replaces the raw 5 set just above, so the line keeps the same
        // physical thickness on every screen; for example, 5dp at density 2 gives 10px.
        paint.setStrokeWidth(FDUnitUtil.dp2px(context, 5));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(mContext.getResources().getColor(R.color.route_textcolor));
        textPaint.setTextSize(FDUnitUtil.sp2px(10, context));

        // Both the decoded bitmap and the square drawn around each titled mark use this pixel
        // size; 25dp at density 2 gives 50px.
        circleWidth = FDUnitUtil.dp2px(context, 25);
        circleBitmap = FDBitmapUtil.decodeBitmap(R.drawable.route_circle, context, circleWidth);

    }

    /**
     * 显示路径（会立刻绘制）
     *
     * @param mapMarkList
     */
    public void show(List<MapMark> mapMarkList) {
        // Keeps the caller's list by reference, so later changes to that list appear on the next
        // redraw. postInvalidate() may be called from any thread.
        mMapMarkList = mapMarkList;
        mMapView.postInvalidate();
    }

    /**
     * 隐藏路径（会立刻绘制）
     */
    public void hide() {
        // Drops the reference to the list passed to show(), leaving the caller's list untouched.
        mMapMarkList = new ArrayList<MapMark>();
        mMapView.postInvalidate();
    }

    /**
     * 路径是否显示
     */
    public boolean isShow() {
        // True only when at least one mark is held; hide() makes it false by installing an empty
        // list.
        return mMapMarkList.size() > 0;
    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (canvas) {
            MapMark lastMapMark = null;
            for (int i = 0; i < mMapMarkList.size(); i++) {

                MapMark current = mMapMarkList.get(i);
                float x = mMapView.getMoveX(current.getX());
                float y = mMapView.getMoveY(current.getY());
                // Each segment runs from the previous mark to the current one, so n marks give n-1
                // segments. A single mark draws no line at all and can only get the end-point
                // circle below.
                if (lastMapMark != null) {
                    float lastx = mMapView.getMoveX(lastMapMark.getX());
                    float lasty = mMapView.getMoveY(lastMapMark.getY());

                    canvas.drawLine(lastx, lasty, x, y, paint);//在点与点之间绘制线段
                    // 是否是拐点
                    if (lastMapMark.getTitle() != null && !lastMapMark.getTitle().equals("")) {
                        // The square is centred on the earlier mark and built with integer halves.
                        // With circleWidth 50 and the mark at (200, 300), the rect is (175, 275,
                        // 225, 325).
                        RectF mRect = new RectF(lastx - circleWidth / 2, lasty - circleWidth / 2,
                                lastx + circleWidth / 2, lasty + circleWidth / 2);
                        // The bitmap is drawn with the route paint, so it takes the same 0xBC
                        // alpha as the line.
                        canvas.drawBitmap(circleBitmap, null, mRect, paint);

                        // 取中间点的坐标（使文字在中间）
                        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                        // Places the baseline so the text's ascent-to-descent box sits centred in
                        // the rect. With top 100, height 50, fm.top -12 and fm.bottom 3: 100 + (50
                        // - 3 - 12) / 2 + 12 = 129.5, truncated to 129.
                        int baseline = (int) (mRect.top + (mRect.bottom - mRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
                        // 水平居中，drawText 传入 mRect.centerX()
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(lastMapMark.getTitle(), mRect.centerX(), baseline, textPaint);
                    }

                }
                // 最后一个标记是否为终点
                if (i == mMapMarkList.size() - 1) {
                    // An untitled last mark ends the loop with no end circle; a titled one is
                    // marked here because it never becomes a segment's starting mark.
                    if (EmptyUtil.isEmpty(current.getTitle()))
                        break;
                    RectF mRect = new RectF(x - circleWidth / 2, y - circleWidth / 2, x + circleWidth / 2,
                            y + circleWidth / 2);
                    canvas.drawBitmap(circleBitmap, null, mRect, paint);

                    // 取中间点的坐标（使文字在中间）
                    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                    int baseline = (int) (mRect.top + (mRect.bottom - mRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
                    // 水平居中，drawText 传入 mRect.centerX()
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(current.getTitle(), mRect.centerX(), baseline, textPaint);
                }

                lastMapMark = current;
            }
        }
    }

    /**
     * 显示坐标，目前固定返回 {0, 0}
     */
    public int[] getDisplayXY(float lastx, float lasty, float x, float y, int width, int height) {
        int[] locate = new int[2];
        float slope = (lasty - y) / (lastx - x);

        return locate;

    }

    /**
     * 判断线路是否应该画
     */
    public boolean needDrawPath(float lastx, float lasty, float x, float y, int width, int height) {
        // True when either endpoint lies strictly inside the width x height box, or when the sum
        // of the two x values (or of the two y values) falls in [0, size). For example, lastx -10
        // and x 30 with width 100 give a sum of 20, so the result is true.
        return (lastx > 0 && lastx < width && lasty > 0 && lasty < height) ||
                (x > 0 && x < width && y > 0 && y < height) ||
                (lastx + x >= 0 && lastx + x < width) ||
                (lasty + y >= 0 && lasty + y < height);
    }

}
