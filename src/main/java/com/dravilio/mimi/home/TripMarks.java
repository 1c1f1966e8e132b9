/*
 * Map marker at a coordinate that carries one nearby trip friend and a list of grouped trip
 * markers, whose size it reports as its count.
 */
package com.dravilio.mimi.home;

import com.baidu.mapapi.model.LatLng;
import com.dravilio.mimi.bean.json.NearTripFriendItemJS;

import java.util.List;

/**
 * 陌路上的标注
 */
public class TripMarks extends Marks {

	private List<TripMarks> mTripMarkers;
	private NearTripFriendItemJS tripItem;//出行好友

	public TripMarks(LatLng latLng) {
		super(latLng);
	}

	public List<TripMarks> getmTripMarkers() {
		return mTripMarkers;
	}

	public void setmTripMarkers(List<TripMarks> mTripMarkers) {
		this.mTripMarkers = mTripMarkers;
	}

	public NearTripFriendItemJS getTripItem() {
		return tripItem;
	}

	public void setTripItem(NearTripFriendItemJS tripItem) {
		this.tripItem = tripItem;
	}

	@Override
	public int getCount() {
		// Call setmTripMarkers first; a list of three markers gives 3.
		return mTripMarkers.size();
	}
}
