/*
 * A FrameLayout that hosts a full-size MapView and keeps a list of marker views positioned over
 * it. init creates the MapView, adds it as a child and registers an internal overlay whose draw
 * projects each mark through getMoveX and getMoveY, hiding marks that fall off screen. Touch
 * dispatch treats a press and release within 50 px as a tap and hit-tests it against the projected
 * rectangles of the area list given to setSmallScenicRes. A hit goes to the CallBack. Most public
 * methods forward to the MapView, which both constructors create through init.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDOtherUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.bean.json.IndoorAreaLocationJS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndoorMapView extends FrameLayout
{
    private static final int maxDistance = 50;
    CallBack mcallBack;
    private Context mContext;
    private MapView mapView;
    private PointF upDownPoint;
    private List<IndoorAreaLocationJS> indoorAreaLocationJS;
    /**
     * Marks drawn by the internal overlay; the list starts empty.
     */
    private List<ViewMapMark> viewMapMarks = new ArrayList<ViewMapMark>();
    private List<String> showScenicID = new ArrayList<String>();

    /**
     * init adds this overlay to the MapView's overlay list, so it runs whenever the map draws its
     * overlays.
     */
    private DrawnOverlay drawnOverlay = new DrawnOverlay("view")
    {

        public void draw(Canvas canvas)
        {
            for (ViewMapMark v : viewMapMarks)
            {
                View view = v.getMarkView();
                // Checks the mark's unscaled rectangle, with its top-left at the projected point
                // minus the centre offset.
                if (mapView.contains(mapView.getMoveX(v.getX()) - v.getCenterx(), mapView.getMoveY(v.getY()) - v.getCentery(), v.getWidth(), v.getHeight()))
                {
                    if (view.getVisibility() == View.GONE)
                    {
                        view.setVisibility(View.VISIBLE);
                    }
                    changeItemViewPosition(view, v);
                }
                else
                {
                    // Hidden marks stay in the list and are shown again once they move back into
                    // range.
                    view.setVisibility(View.GONE);
                }
            }
        }

        public void onTouch(MotionEvent event)
        {
        }
    };

    public void setBackgroundResourceColor(int colorid)
    {
        if (mapView != null)
        {
            mapView.setBackgroundResourceColor(colorid);
        }

    }

    @SuppressLint("NewApi")
    private void changeItemViewPosition(View view, ViewMapMark v)
    {
        // Above API level 10, View.setX and setY are available, so the view is moved directly.
        if (FDOtherUtil.getAndroidSDKVersion() > 10)
        {
            float x = getMoveX(v.getX()) - v.getCenterx();
            view.setX(x);

            float y = getMoveY(v.getY()) - v.getCentery();
            view.setY(y);

        }
        else
        {
            FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) view.getLayoutParams();
            float x = getMoveX(v.getX()) - v.getCenterx();
            // Older APIs position the view through layout margins, rounding by adding 0.5 before
            // the cast: 12.6 becomes 13, but -2.7 becomes -2 because the cast truncates toward
            // zero.
            rp.leftMargin = (int) (x + 0.5);

            float y = getMoveY(v.getY()) - v.getCentery();
            rp.topMargin = (int) (y + 0.5);
            view.setLayoutParams(rp);

        }
    }

    public void setSmallScenicRes(List<IndoorAreaLocationJS> list)
    {
        // Only the reference is stored; tap hit-testing reads this list, and while it is null no
        // tap matches an item.
        this.indoorAreaLocationJS = list;
    }

    public List<IndoorAreaLocationJS> getMapItems()
    {
        return indoorAreaLocationJS;
    }

    public MapView getMapView()
    {
        return mapView;
    }

    public void setCallBack(CallBack callBack)
    {
        this.mcallBack = callBack;
    }

    public IndoorMapView(Context context)
    {
        super(context);
        init(context);
    }

    public IndoorMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public List<DrawnOverlay> getDrawnOverlays()
    {
        return mapView.getDrawnOverlays();
    }

    public void setMapConfigs(MapConfigs mapConfigs)
    {
        mapView.setMapConfigs(mapConfigs);
    }

    public void setImageFile(String mapPath)
    {
        try
        {
            System.out.println("setImageFile:::::::::::::::::::::" + mapPath);
            // An IOException is printed and swallowed, so the caller gets no sign that loading
            // failed.
            mapView.setImageFile(mapPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setScaleAndCenter(float scale, PointF sCenter)
    {
        mapView.setScaleAndCenter(scale, sCenter);
    }

    public MapConfigs getMapConfigs()
    {
        return mapView.getMapConfigs();
    }

    private void init(Context context)
    {
        this.mContext = context;
        this.mapView = new MapView(mContext);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(rp);
        addView(mapView);
        // Registering the overlay here puts marker positioning into the map's drawing pass.
        this.mapView.getDrawnOverlays().add(drawnOverlay);
    }

    public float getMoveX(float x)
    {
        return this.mapView.getMoveX(x);
    }

    public float getMoveY(float y)
    {
        return this.mapView.getMoveY(y);
    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                upDownPoint = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                PointF upPoint = new PointF(event.getX(), event.getY());
                // A release at most 50 px from the press counts as a tap: a press at (10,10) and
                // release at (40,50) are exactly 50 apart and qualify.
                if (getDistance(upDownPoint, upPoint) <= maxDistance)
                {
                    IndoorAreaLocationJS mapItem = getClickMapItemCenter(event.getX(), event.getY());
                    if (mapItem != null)
                    {
                        if (mcallBack != null)
                        {
                            mcallBack.onClick(mapItem);
                        }
                    }
                    else
                    {
                        // Shows a short toast when a tap lands on no area.
                        FDToastUtil.show(mContext, "没点中");
                    }
                }
                break;
        }
        // Every event still goes to the children, so the map keeps receiving its gestures after
        // tap detection.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the event point with v's bounds in window coordinates; points exactly on an edge
     * count as outside.
     */
    private boolean isTouchView(View v, MotionEvent event)
    {
        if (v != null)
        {
            int[] leftTop = {0, 0};
            //转换为窗口坐标系
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
            {
                //点击位置在View的内部
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item, in list order, whose projected rectangle contains the point, edges
     * included. A rectangle matches only when x1 projects at or left of x2 and y1 at or above y2.
     */
    private IndoorAreaLocationJS getClickMapItemCenter(float x, float y)
    {
        if (indoorAreaLocationJS != null)
        {

            for (IndoorAreaLocationJS mapItem : indoorAreaLocationJS)
            {
                float leftX = getMoveX(FDDataUtils.getFloat(mapItem.getX1()));
                float leftY = getMoveY(FDDataUtils.getFloat(mapItem.getY1()));
                float rightX = getMoveX(FDDataUtils.getFloat(mapItem.getX2()));
                float rightY = getMoveY(FDDataUtils.getFloat(mapItem.getY2()));
                if (x >= leftX && x <= rightX && y >= leftY
                        && y <= rightY)
                {
                    return mapItem;
                }
            }
        }
        return null;
    }

    private double getDistance(PointF pointA, PointF pointB)
    {
        double distance = Math.sqrt(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2));
        return distance;
    }

    public static interface CallBack
    {
        void onClick(IndoorAreaLocationJS itemToScenic);
    }

    /**
     * Returns the most recently added ID, or an empty string when the list is empty.
     */
    public String getCurrentScenicID()
    {
        return showScenicID.size() > 0 ? showScenicID.get(showScenicID.size() - 1) : "";
    }


    public boolean updateLocation(double lon, double lat)
    {
        return true;
    }


}
