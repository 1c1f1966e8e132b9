/*
 * Stand-in for the Baidu map SDK's PoiSearch. There is no POI service: the places known are those the
 * system property baidu.poi gives (none when it is unset), as entries "name|address|lat|lon|category"
 * (category optional) separated by ';'. A nearby search answers on the main thread with the places
 * within the radius whose name, address or category holds the keyword, nearest first, ten a page.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.location == null || option.keyword == null) {
			return false;
		}
		final PoiResult result = new PoiResult(findNearby(option));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static List<PoiInfo> findNearby(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String places = System.getProperty("baidu.poi", "");
		for (String entry : places.split(";")) {
			String[] fields = entry.trim().split("\\|");
			if (fields.length < 4) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.name = fields[0].trim();
			info.address = fields[1].trim();
			info.location = new LatLng(Double.parseDouble(fields[2].trim()), Double.parseDouble(fields[3].trim()));
			String category = fields.length > 4 ? fields[4].trim() : "";
			boolean matches = info.name.contains(option.keyword) || info.address.contains(option.keyword)
					|| category.contains(option.keyword);
			if (matches && DistanceUtil.getDistance(center, info.location) <= option.radius) {
				found.add(info);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(center, a.location),
						DistanceUtil.getDistance(center, b.location));
			}
		});
		int from = Math.min(found.size(), option.pageNum * PAGE_CAPACITY);
		int to = Math.min(found.size(), from + PAGE_CAPACITY);
		return new ArrayList<PoiInfo>(found.subList(from, to));
	}
}
