/*
 * Carries the same data as MoodBean and overrides getText only to add the binding annotation, so
 * the text is placed in mood_tv.
 */
package com.dravilio.mimi.bean;

import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.dravilio.mimi.map.drawnmap.bean.MoodBean;
import com.t20000.lvji.R;

/**
 * 轨迹详情中的一条心情（item_locus_detail），与地图上展示的心情MoodBean是同一数据
 */
public class LocuDetailBean extends MoodBean {

	@Override
	@InstantText(viewId = R.id.mood_tv)
	public String getText() {
		return super.getText();
	}
}
