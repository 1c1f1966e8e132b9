package com.dravilio.mimi.home;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Greedy clustering of the scenic marks, as ClusterTrip does for travellers. Each mark joins the
 * nearest cluster closer than mDistance if that cluster's grid bounds hold it; otherwise it
 * starts a new cluster.
 */
public class Cluster {

	private List<ClusterMarker<Marks>> mMarkers;
	private double mDistance;
	private int mGridSize;
	private BaiduMap mMapView;
	private Boolean isAverageCenter;

	public Cluster(BaiduMap mapView, Boolean isAverageCenter, int mGridSize, double mDistance) {
		this.mMapView = mapView;
		this.isAverageCenter = isAverageCenter;
		this.mGridSize = mGridSize;
		this.mDistance = mDistance;
		this.mMarkers = new ArrayList<ClusterMarker<Marks>>();
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	/**
	 * Discards the previous clusters. Each output mark sits at its cluster's center and shows the
	 * picture and scenic of the cluster's first mark; getmMarkers() gives the members.
	 */
	public List<Marks> createCluster(List<Marks> markerList) {
		mMarkers.clear();
		List<Marks> itemList = new ArrayList<Marks>();
		for (int i = 0; i < markerList.size(); i++) {
			addCluster(markerList.get(i));
		}
		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterMarker<Marks> cm = mMarkers.get(i);
			Marks m = new Marks(cm.getmCenter());
			m.setmMarkers(cm.getmMarkers());
			m.setPic(cm.getmMarkers().get(0).getPic());
			m.setScenicBean(cm.getmMarkers().get(0).getScenicBean());
			itemList.add(m);
		}
		return itemList;
	}

	private void addCluster(Marks marker) {
		LatLng markGeo = marker.getPosition();
		ClusterMarker<Marks> clusterContain = null;
		double distance = mDistance;
		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterMarker<Marks> clusterMarker = mMarkers.get(i);
			double d = DistanceUtil.getDistance(clusterMarker.getmCenter(), markGeo);
			if (d < distance) {
				distance = d;
				clusterContain = clusterMarker;
			}
		}
		if (clusterContain != null && clusterContain.getmGridBounds().contains(markGeo)) {
			clusterContain.AddMarker(marker, isAverageCenter);
		} else {
			ClusterMarker<Marks> clusterMarker = new ClusterMarker<Marks>();
			clusterMarker.AddMarker(marker, isAverageCenter);
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			b.include(markGeo);
			clusterMarker.setmGridBounds(MapUtils.getExtendedBounds(mMapView, b.build(), mGridSize));
			mMarkers.add(clusterMarker);
		}
	}
}
