/*
 * Single shared helper that prepares and saves "mood" posts pinned to a map point. goPublish
 * records the point's lon, lat, x and y in a staged MoodDbBean and opens PublishMoodActivity. That
 * screen can read the bean through getMoodBean and then call publishMood, which adds text,
 * picture, scenic id and map id, saves the bean and starts a fresh one. getInstance reloads the
 * current scenic and map ids from DrawnMapManager on every call. isReleased uses them to check
 * whether a mood already exists at a point.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.PublishMoodActivity;
import com.dravilio.mimi.map.drawnmap.bean.MoodDbBean;

import java.util.List;

/**
 * 发表心情工具类
 */
public class PublishMoodUtil {
	

	/**
	 * Staged between goPublish and publishMood; both must run on this one instance for the
	 * coordinates and text to end up in the same saved row.
	 */
	private MoodDbBean moodBean = new MoodDbBean();

	private static PublishMoodUtil publishMoodUtil;

	private Context mContext;

	private PublishMoodUtil(Context context) {
		// The application context is kept, so the shared instance does not hold on to an Activity.
		// Starting an activity from it needs the NEW_TASK flag set in goPublish.
		mContext = context.getApplicationContext();
	}

	public static PublishMoodUtil getInstance(Context context) {
		if (publishMoodUtil == null) {
			publishMoodUtil = new PublishMoodUtil(context);
		}
		// Runs on every call, not only on creation, so the ids follow the map DrawnMapManager
		// currently reports.
		publishMoodUtil.getInfo();
		return publishMoodUtil;
	}

	private String scenic_id;
	private String map_id;

	private void getInfo() {

		scenic_id = DrawnMapManager.getInstance(mContext).getId();

		map_id = DrawnMapManager.getInstance(mContext).getMapId();
	}

	/**
	 * 判断经纬度是否已经保存过
	 * 
	 * @param lon
	 * @param lat
	 * @return
	 */
	public boolean isReleased(String lon, String lat) {
		try {
			// A mood counts as released only when lon, lat, scenic id and map id all match. Any
			// exception is logged and reported as false.
			List<MoodDbBean> moodDbBeans = DbUtil.getDbUtil(mContext)
					.getAll(MoodDbBean.class,
							"lon=" + quote(lon) + " and lat=" + quote(lat)
									+ " and scenic_id=" + quote(scenic_id)
									+ " and map_id=" + quote(map_id));
			if (moodDbBeans != null && moodDbBeans.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			FDDebug.w(e.toString());
		}

		return false;
	}

	/**
	 * 去发表
	 * 
	 * @param lon
	 * @param lat
	 * @param x
	 * @param y
	 */
	public void goPublish(String lon, String lat, String x, String y) {
		moodBean.setLon(lon);
		moodBean.setLat(lat);
		moodBean.setX(x);
		moodBean.setY(y);
		Intent intent = new Intent(mContext, PublishMoodActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public MoodDbBean getMoodBean() {
		return moodBean;
	}

	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 发表心情
	 * 
	 * @param text
	 * @param path
	 */
	public void publishMood(String text, String path) {
		moodBean.setText(text);
		moodBean.setPic(path);
		moodBean.setScenic_id(scenic_id);
		moodBean.setMap_id(map_id);
		// Saved with the ids read at the last getInstance call.
		DbUtil.getDbUtil(mContext).add(moodBean);

		// A new bean, so the next goPublish does not write into the object just saved.
		moodBean = new MoodDbBean();
	}

}
