/*
 * Loads a GBK-encoded JSON city tree from a raw resource and answers province, city and area-name
 * lookups from it. getInstance creates one shared instance, whose constructor reads the whole file
 * into sb. Each lookup parses that text again with FDJsonUtil, so no parsed list is kept between
 * calls.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.bean.json.City;
import com.t20000.lvji.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class CityUtil {

	public static CityUtil cityUtil = null;
	public Context context;
	StringBuffer sb;

	public CityUtil(Context context) {
		this.context = context;
		init();
	}

	public static CityUtil getInstance(Context context) {
		if (cityUtil == null) {
			cityUtil = new CityUtil(context);
		}
		return cityUtil;
	}

	public InputStream getInputStream() {
		InputStream in = context.getResources().openRawResource(
				R.raw.city_name);
		return in;
	}

	public void init() {
		InputStream in = getInputStream();
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(in, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String line;
		sb = new StringBuffer();
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
			inputStreamReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first top-level entry is used; its child JSON is parsed as the province list.
	 */
	public List<City> getProvince() {
		List<City> list = FDJsonUtil.toBean(sb.toString(), City.class);
		System.out.println("list=" + list.get(0).getName());
		List<City> listCity = FDJsonUtil.toBean(list.get(0).getChilds(),
				City.class);
		return listCity;
	}

	/**
	 * position indexes the list returned by getProvince.
	 */
	public List<City> getCity(int position) {
		List<City> listCity = FDJsonUtil.toBean(getProvince().get(position)
				.getChilds(), City.class);
		return listCity;
	}

	/**
	 * Scans every province's cities for an id equal after trimming both sides. The first match
	 * returns the province and city names joined by a space, and an empty string is returned if
	 * none matches.
	 */
	public String getArea(String cityId) {
		String area = "";
		for (City c : getProvince()) {
			List<City> citys = FDJsonUtil.toBean(c.getChilds(),
					City.class);
			for (City city : citys) {
				if (city.getId().trim().equals(cityId.trim())) {
					System.out.println("已经找到cityId:"+city.getId());
					area = c.getName() + " " + city.getName();
					return area;
				}
			}
		}
		return area;
	}

}
