/*
 * Places one tappable box marker over a drawn map and keeps it in step with the map's scale and
 * position. The constructor inflates the marker, makes it a square one tenth of the screen wide,
 * anchors it at its own centre, adds it to the MMapView and hides its image until there is
 * something to show. onImageReady turns showing on, and updateItem stores an item whose x and y
 * become the midpoints of its span. After each update, draw moves the marker to that point at
 * three times the map scale, or hides it when it falls outside the visible map. Tapping the image
 * opens an advertisement screen unless a login is required.
 */
package com.dravilio.mimi.map.drawnmap.locus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.json.BoxItemJS;
import com.dravilio.mimi.map.drawnmap.AdvertisementActivity;
import com.dravilio.mimi.map.drawnmap.mapview.DrawnOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.MMapView;
import com.dravilio.mimi.map.drawnmap.mapview.MapView;
import com.dravilio.mimi.map.drawnmap.mapview.ViewMapMark;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

public class PreciousBoxOverlay extends DrawnOverlay
{
	private static final int maxDistance = 50;
	private boolean isShow = false;
	protected Context mContext;
	public MMapView mMMapView;
	protected MapView mMapView;
	ViewMapMark viewMapMarks;
	private Bitmap currBitmap;
	BoxItemJS itemData;
	private int locusHeight;
	private int locusWidth;
	ImageView imageView;
	PointF upDownPoint;

	public boolean isShow()
	{
		return this.isShow;
	}

	public void setShow(boolean isShow)
	{
		this.isShow = isShow;
	}

	public PreciousBoxOverlay(Context context, String name, MMapView mapView)
	{
		super(name);
		this.mContext = context;
		this.mMMapView = mapView;
		this.mMapView = this.mMMapView.getMapView();
		// The marker starts at map position 0,0; draw moves it to the item's midpoint on every
		// pass.
		this.viewMapMarks = new ViewMapMark(context, LayoutInflater.from(this.mContext).inflate(R.layout.preciousbox, null), 0.0F, 0.0F, 1);
		int screenWidth = FDDisplayManagerUtil.getWidth(this.mContext);
		// Integer arithmetic: on a 1080 px wide screen this gives a 108 x 108 marker.
		this.viewMapMarks.setWidth(screenWidth * 1 / 10);
		this.viewMapMarks.setHeight(this.viewMapMarks.getWidth());
		float x = this.viewMapMarks.getWidth() * 0.5F;
		float y = this.viewMapMarks.getHeight() * 0.5F;
		// Anchoring at half width and height centres the marker on the item point, because draw
		// subtracts this offset (scaled) from the projected position.
		this.viewMapMarks.setCenterx(x);
		this.viewMapMarks.setCentery(y);
		mapView.addView(this.viewMapMarks.getMarkView());
		this.imageView = ((ImageView) this.viewMapMarks.getMarkView().findViewById(R.id.image));
		// The image stays hidden until draw has an item to place.
		this.imageView.setVisibility(View.GONE);
		this.imageView.getLayoutParams().height = this.viewMapMarks.getHeight();
		this.imageView.getLayoutParams().width = this.viewMapMarks.getWidth();
		this.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PreciousBoxOverlay.this.nextActivity();
			}
		});
	}

	public void onImageReady()
	{
		super.onImageReady();
		int mapWidth = this.mMapView.getMapWidth();
		int mapHeight = this.mMapView.getMapHeight();
		// Five percent of the summed map dimensions, used as dp, so a 2000 x 1000 map gives 150 dp
		// before conversion to pixels.
		float locusSize = (float) ((mapWidth + mapHeight) * 0.05D);
		this.locusWidth = FDUnitUtil.dp2px(this.mContext, locusSize);
		this.locusHeight = this.locusWidth;
		// draw does nothing until this flag is set and an item has arrived through updateItem.
		setShow(true);
	}

	public void updateItem(BoxItemJS item)
	{
		if (item != null)
		{
			try
			{
				// Midpoint of the span, min(x1, x2) + |x1 - x2| / 2. For x1 = 100 and x2 = 300 it stores
				// "200.0". If parsing throws, itemData keeps the previous item.
				item.setX(Math.min(FDDataUtils.getInteger(item.getX1()), FDDataUtils.getInteger(item.getX2())) + Math.abs(FDDataUtils.getInteger(item.getX1()) - FDDataUtils.getInteger(item.getX2())) / 2.0F + "");
				item.setY(Math.min(FDDataUtils.getInteger(item.getY1()), FDDataUtils.getInteger(item.getY2())) + Math.abs(FDDataUtils.getInteger(item.getY1()) - FDDataUtils.getInteger(item.getY2())) / 2.0F + "");
				this.itemData = item;
				// Requests a redraw so draw picks up the new position; postInvalidate may be
				// called from any thread.
				this.mMapView.postInvalidate();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void draw(Canvas canvas)
	{
		try
		{
			float mScale = 3.0F;
			// The marker is drawn at three times the map scale, so a map scale of 0.5 draws the
			// 108 px marker at 162 px.
			mScale = this.mMapView.getScale() * mScale;
			if (isShow() && this.itemData != null)
			{
				this.viewMapMarks.setX(FDDataUtils.getFloat(this.itemData.getX()));
				this.viewMapMarks.setY(FDDataUtils.getFloat(this.itemData.getY()));
				View view = this.viewMapMarks.getMarkView();
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (this.viewMapMarks.getWidth() * mScale), (int) (this.viewMapMarks.getHeight() * mScale));
				this.imageView.setLayoutParams(p);
				this.imageView.setVisibility(View.VISIBLE);
				// The rectangle passed to contains is the projected point minus the scaled centre
				// offset, with the scaled size; only a marker inside that area is shown and
				// repositioned.
				if (this.mMapView.contains(this.mMapView.getMoveX(this.viewMapMarks.getX()) - this.viewMapMarks.getCenterx() * mScale, this.mMapView.getMoveY(this.viewMapMarks.getY()) - this.viewMapMarks.getCentery() * mScale,
						(int) (this.viewMapMarks.getWidth() * mScale), (int) (this.viewMapMarks.getHeight() * mScale)))
				{
					if (view.getVisibility() == View.GONE)
					{
						view.setVisibility(View.VISIBLE);
					}
					// Final placement on screen is left to the MMapView, which receives the same
					// scale used for the size above.
					this.mMMapView.changeItemBoxViewPosition(view, this.viewMapMarks, mScale);
				}
				else
				{
					view.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event)
	{
		switch (event.getAction())
		{
		// Action 0 is ACTION_DOWN, and the press point is kept for the distance check made when
		// action 1 (ACTION_UP) arrives.
		case 0:
			this.upDownPoint = new PointF(event.getX(), event.getY());
			break;
		case 1:
			PointF upPoint = new PointF(event.getX(), event.getY());
			if (!(getDistance(this.upDownPoint, upPoint) > 50.0D))
			{
			}
			break;
		}
	}

	private void nextActivity()
	{
		// Proceeds only when needLogin reports false, passing the id of the current drawn map.
		if (!SaveUserUtil.needLogin(this.mContext))
		{
			AdvertisementActivity.gotoActivity(this.mContext, DrawnMapManager.getInstance(this.mContext).getId());
		}
	}

	private double getDistance(PointF pointA, PointF pointB)
	{
		// Straight-line distance, so (0,0) to (30,40) gives 50.
		double distance = Math.sqrt(Math.pow(pointA.x - pointB.x, 2.0D) + Math.pow(pointA.y - pointB.y, 2.0D));
		return distance;
	}
}
