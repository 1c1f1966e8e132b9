/*
 * Groups trip markers on a Baidu map into clusters and turns each cluster back into a single
 * TripMarks at its centre. createCluster clears earlier clusters and feeds each marker to
 * addCluster. A marker joins the nearest cluster whose centre is closer than mDistance, but only
 * if it also lies inside that cluster's grid bounds; otherwise it starts a new cluster. Each
 * result takes its picture and trip from the cluster's first marker, or from the logged-in user's
 * own trip in the first cluster that holds one.
 */
package com.dravilio.mimi.home;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dravilio.mimi.util.SaveUserUtil;

import java.util.ArrayList;
import java.util.List;

public class ClusterTrip{

	private final int MAXSIZE = 20;
	private List<ClusterTripMarker> mMarkers;
	private double mDistance;
	private int mGridSize;
	private BaiduMap mMapView;
	private Boolean isAverageCenter ;

	public ClusterTrip(BaiduMap mapView, Boolean isAverageCenter, int mGridSize,double mDistance){
		this.mMapView = mapView;
		this.isAverageCenter = isAverageCenter;
		this.mGridSize = mGridSize;
		this.mDistance = mDistance;
		this.mMarkers = new ArrayList<ClusterTripMarker>();
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}


	public List<TripMarks> createCluster(List<TripMarks> markerList , Context mContext) {
		mMarkers.clear();
		boolean isFindMe = false;
		List<TripMarks> itemList = new ArrayList<TripMarks>();
		for (int i = 0; i < markerList.size(); i++) {
			addCluster(markerList.get(i));
		}
		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterTripMarker cm = mMarkers.get(i);
			TripMarks m = new TripMarks(cm.getmCenter());
			m.setmTripMarkers(cm.getmMarkers());
			// Every cluster is created holding one marker, so index 0 always exists.
			m.setPic(cm.getmMarkers().get(0).getPic());
			m.setTripItem(cm.getmMarkers().get(0).getTripItem());
			// the logged-in user's own trip represents the first cluster that contains it
			if(SaveUserUtil.getInstance(mContext).isLogin() && !isFindMe){
				for(TripMarks mTripMarks:cm.getmMarkers()){
					if(SaveUserUtil.getInstance(mContext).getUserId().equals(mTripMarks.getTripItem().getTraveller_id())){
						m.setPic(mTripMarks.getPic());
						m.setTripItem(mTripMarks.getTripItem());
						isFindMe = true;
						break;
					}
				}
			}
			itemList.add(m);
			
		}
		return itemList;
	}

	private void addCluster(TripMarks marker) {
		LatLng markGeo = marker.getPosition();
		if (mMarkers.size() == 0) {
			ClusterTripMarker clusterMarker = new ClusterTripMarker();
			clusterMarker.AddMarker(marker, isAverageCenter);
			// The bounds of a single point, widened by MapUtils by mGridSize, form the area a
			// later marker must fall inside to join this cluster.
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			b.include(markGeo);
			LatLngBounds bound = b.build();
			bound = MapUtils.getExtendedBounds(mMapView, bound, mGridSize);
			clusterMarker.setmGridBounds(bound);
			mMarkers.add(clusterMarker);
			return;
		}

		ClusterTripMarker clusterContain = null;
		// Starting at mDistance means only centres strictly nearer than it count. For example,
		// with mDistance 500 and centres 300 and 200 metres away, the 200-metre cluster is chosen.
		double distance = mDistance;
		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterTripMarker clusterMarker = mMarkers.get(i);
			LatLng center = clusterMarker.getmCenter();
			double d = DistanceUtil.getDistance(center, marker.getPosition());

			if (d < distance) {
				distance = d;
				clusterContain = clusterMarker;
			}
		}
		if (clusterContain != null
				&& isMarkersInCluster(markGeo,
						clusterContain.getmGridBounds())) {
			clusterContain.AddMarker(marker, isAverageCenter);
			return;
		} else {
			ClusterTripMarker clusterMarker = new ClusterTripMarker();
			clusterMarker.AddMarker(marker, isAverageCenter);
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			b.include(markGeo);
			LatLngBounds bound = MapUtils.getExtendedBounds(mMapView,
					b.build(), mGridSize);
			clusterMarker.setmGridBounds(bound);
			mMarkers.add(clusterMarker);
			return;
		}
	}

	private Boolean isMarkersInCluster(LatLng markerGeo,
			LatLngBounds bound) {

		if (bound.contains(markerGeo)) {
			return true;
		}
		return false;
	}

}
