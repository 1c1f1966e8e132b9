/*
 * Holds a drawn map's geographic bounds (top-left and bottom-right Locations) and its marks, and
 * converts between image pixel positions and latitude/longitude by linear interpolation across
 * those bounds. Until setMarkPosition supplies the image size, updateMarkPosition does nothing, so
 * marks added earlier keep their values until that call. setMarkPosition then recomputes every
 * mark and sets the load-complete flag that MapView checks before drawing. A latitude/longitude
 * mark gets its x/y derived from its coordinates, and any other mark gets its coordinates derived
 * from its x/y.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.location.Location;

import com.dravilio.fastdevelop.utils.FDLocationUtil;

import java.util.ArrayList;
import java.util.List;

public class MapConfigs {

	/**
	 * Set to true only by setMarkPosition; MapView.drawPoint draws no marks while it is false.
	 */
	private boolean isLoadComplete = false;

	private boolean isPixelMode = true;

	public String map_id;
	public String scenic_id;

	public Location left_top_Location;
	public Location right_bottom_Location;

	private MapMarkClickListenrer mapMarkClickListenrer;

	/**
	 * Replacing this list through setMapMarks does not recompute positions; the new marks are
	 * updated on the next setMarkPosition call.
	 */
	public List<MapMark> mapMarks = new ArrayList<MapMark>();

	public MapConfigs(Location left_top_Location, Location right_bottom_Location) {
		this.left_top_Location = left_top_Location;
		this.right_bottom_Location = right_bottom_Location;
	}

	public boolean isPixelMode() {
		return isPixelMode;
	}

	public void setPixelMode(boolean isPixelMode) {
		this.isPixelMode = isPixelMode;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String map_id) {
		this.map_id = map_id;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public void setBgLocation(Location left_top_Location, Location right_bottom_Location) {
		this.left_top_Location = left_top_Location;
		this.right_bottom_Location = right_bottom_Location;
	}

	public List<MapMark> getMapMarks() {
		return mapMarks;
	}

	public void setMapMarks(List<MapMark> mapMarks) {
		this.mapMarks = mapMarks;
	}

	public void addMapMark(MapMark m) {
		// The position is computed before the mark joins the list, and only if the size is already
		// known.
		updateMarkPosition(m);
		mapMarks.add(m);
	}

	/**
	 * These hold the image's pixel size, which MapView.onImageReady passes as sWidth/sHeight, not
	 * the on-screen view size.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	public void setMarkPosition(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		for (MapMark mapMark : mapMarks) {
			updateMarkPosition(mapMark);
		}
		isLoadComplete = true;
	}

	public void updateMarkPosition(MapMark mapMark) {
		if (viewWidth < 1 || viewHeight < 1) {
			return;
		}
		// Spans are absolute, so the result does not depend on which corner has the larger value.
		double mLon = Math.abs(left_top_Location.getLongitude() - right_bottom_Location.getLongitude());
		double mLat = Math.abs(left_top_Location.getLatitude() - right_bottom_Location.getLatitude());
		if (mapMark.getMapMarkType() == MapMark.MapMarkType.Latitude_And_Longitude) {
			double xLon = Math.abs(left_top_Location.getLongitude() - mapMark.getLon());
			double yLat = Math.abs(left_top_Location.getLatitude() - mapMark.getlat());
			// Example: left longitude 100, right 102, mark at 101 and width 1000 give xLon 1 and
			// mLon 2, so x = 500.
			int x = (int) (viewWidth * (xLon / mLon));
			int y = (int) (viewHeight * (yLat / mLat));
			mapMark.setX(x);
			mapMark.setY(y);
		} else {
			double itemLat = getLatByY(mapMark.getY());
			double itemLon = getLonByX(mapMark.getX());
			mapMark.setLat(itemLat);
			mapMark.setLon(itemLon);
		}
	}

	public double getLonByX(float x) {
		double mLon = Math.abs(left_top_Location.getLongitude() - right_bottom_Location.getLongitude());
		// x is a float, so the division keeps fractions; x runs from the left edge and adds
		// longitude, so x = viewWidth gives the left longitude plus the full span.
		return left_top_Location.getLongitude() + (x / viewWidth * mLon);
	}

	public double getLatByY(float y) {
		double mLat = Math.abs(left_top_Location.getLatitude() - right_bottom_Location.getLatitude());
		// y grows downward while latitude falls: top 30, bottom 29, height 1000 and y 250 give 30
		// - 0.25 = 29.75.
		return left_top_Location.getLatitude() - (y / viewHeight * mLat);
	}

	public int getOffsetX(double lon) {
		double mLon = Math.abs(left_top_Location.getLongitude() - right_bottom_Location.getLongitude());
		// Math.abs makes the offset positive whichever side of the left edge the longitude lies
		// on.
		return (int) (viewWidth * (Math.abs(left_top_Location.getLongitude() - lon) / mLon));
	}

	public int getOffsetY(double lat) {
		double mLat = Math.abs(left_top_Location.getLatitude() - right_bottom_Location.getLatitude());
		return (int) (viewHeight * (Math.abs(left_top_Location.getLatitude() - lat) / mLat));
	}

	public float mi2x(int mi) {
		// The reference length runs along the top edge, at one latitude between the left and right
		// longitudes.
		double ww = FDLocationUtil.getDistance(left_top_Location.getLatitude(), left_top_Location.getLongitude(),
				left_top_Location.getLatitude(), right_bottom_Location.getLongitude());
		// Image pixels per unit of the distance FDLocationUtil.getDistance reports, which mi2x
		// multiplies by mi.
		float xx = (float) (viewWidth / ww);
		return mi * xx;
	}

	public MapMarkClickListenrer getMapMarkClickListenrer() {
		return mapMarkClickListenrer;
	}

	public void setMapMarkClickListenrer(MapMarkClickListenrer mapMarkClickListenrer) {
		this.mapMarkClickListenrer = mapMarkClickListenrer;
	}

	public boolean isLoadComplete() {
		return isLoadComplete;
	}

}
