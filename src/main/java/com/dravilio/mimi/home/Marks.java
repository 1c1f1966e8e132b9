/*
 * A plain holder for one map mark: its position, a picture, a scenic entry and, once the mark
 * stands for a cluster, the list of marks it groups. Position is fixed at construction and
 * everything else is set afterwards.
 */
package com.dravilio.mimi.home;

import com.baidu.mapapi.model.LatLng;
import com.dravilio.mimi.bean.ScenicBean;

import java.util.List;

/**
 * 首页地图上的标注（景区），聚合后mMarkers为该标注包含的标注
 */
public class Marks {

	private LatLng position;
	private String pic;//标注图片
	/**
	 * Stays null until setmMarkers is called, so getCount is only usable on marks that have this
	 * list.
	 */
	private List<Marks> mMarkers;
	private ScenicBean scenicBean;//景区

	public Marks(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * 聚合的标注数
	 */
	public int getCount() {
		// For a cluster built from three marks this returns 3.
		return mMarkers.size();
	}

	public List<Marks> getmMarkers() {
		return mMarkers;
	}

	public void setmMarkers(List<Marks> mMarkers) {
		this.mMarkers = mMarkers;
	}

	public ScenicBean getScenicBean() {
		return scenicBean;
	}

	public void setScenicBean(ScenicBean scenicBean) {
		this.scenicBean = scenicBean;
	}
}
