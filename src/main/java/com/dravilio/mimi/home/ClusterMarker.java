package com.dravilio.mimi.home;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * One cluster of map marks: its members, its center and the grid bounds that decide which marks
 * may join. The center is the first member's position, or the average of all members when
 * isAverageCenter is set.
 */
public class ClusterMarker<T extends Marks> {

	private LatLng mCenter;
	private List<T> mMarkers = new ArrayList<T>();
	private LatLngBounds mGridBounds;

	public void AddMarker(T marker, Boolean isAverageCenter) {
		mMarkers.add(marker);
		if (mCenter == null) {
			mCenter = marker.getPosition();
		} else if (isAverageCenter != null && isAverageCenter) {
			double lat = 0;
			double lng = 0;
			for (T m : mMarkers) {
				lat += m.getPosition().latitude;
				lng += m.getPosition().longitude;
			}
			mCenter = new LatLng(lat / mMarkers.size(), lng / mMarkers.size());
		}
	}

	public LatLng getmCenter() {
		return mCenter;
	}

	public List<T> getmMarkers() {
		return mMarkers;
	}

	public LatLngBounds getmGridBounds() {
		return mGridBounds;
	}

	public void setmGridBounds(LatLngBounds mGridBounds) {
		this.mGridBounds = mGridBounds;
	}
}
