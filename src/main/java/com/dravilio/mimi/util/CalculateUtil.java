/*
 * Formats numbers and times for display: distances in metres or kilometres, a ratio as a whole
 * percentage, and elapsed time as a relative hours-ago or minutes-ago label. From one full day on,
 * elapsed time is shown as an absolute date instead. The String overload of getTimeDisplay parses
 * its input and delegates to the Date overload, which calls calculationDaysOfMonth to size a
 * month.
 */
package com.dravilio.mimi.util;

import android.content.Context;

import com.t20000.lvji.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalculateUtil {
	/**
	 * 转换距离
	 * 
	 * @param size
	 * @return
	 */
	public static String convertDistance(double size) {
		// Fractional metres are dropped first; e.g. 1500.7 gives 1 km and shows "1.5千米", while
		// 800.9 shows "800米".
		int sizeKM = (int) size / 1000;
		int i = (int) size % 1000;
		String strSize = "";
		if (sizeKM > 0) {
			float f = (int) size / 1000.0f;
			String s = String.valueOf(f);
			strSize = new StringBuilder(s).append("千米").toString();
		} else {
			int s = (int) size;
			String s1 = String.valueOf(s);
			strSize = new StringBuilder(s1).append("米").toString();
		}
		return strSize;
	}

	/**
	 * 转换进度
	 * 
	 * @param curValue
	 * @param maxValue
	 * @return
	 */
	public static int convertProgress(double curValue, double maxValue) {
		// Truncates toward zero, e.g. 30 of 120 gives 0.25 and returns 25.
		double f = curValue / maxValue;
		return (int) (f * 100);
	}

	/**
	 * 前台格式化时间显示
	 * 
	 * @param curDate
	 *            格式为 yyyy-MM-dd HH:mm:ss 的时间
	 * @param context
	 * @return String 例如 15小时前 ; 15分钟前 ;2009-02-26 10:30
	 */

	public static String getTimeDisplay(String curDate, Context context) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// If parsing fails, d keeps the current time, so the result is the one-minute-ago label.
		Date d = new Date();
		try {
			d = mSimpleDateFormat.parse(curDate);
		} catch (Exception e) {
		}

		return getTimeDisplay(d, context);
	}
	

	/**
	 * 前台格式化时间显示
	 * 
	 * @param curDate
	 * @param context
	 * @return String 例如 15小时前 ; 15分钟前 ;2009-02-26 10:30
	 */
	public static String getTimeDisplay(Date curDate, Context context) {
		Date getDate = curDate;
		long getTime = getDate.getTime();
		long currTime = System.currentTimeMillis();
		Date formatSysDate = new Date(currTime);
		int sysMonth = formatSysDate.getMonth() + 1;
		int sysYear = formatSysDate.getYear();
		String displayDate = "";

		// Example: 90 minutes ago gives 5400 seconds, 90 minutes, 1 hour and 0 days, so "1"
		// followed by the hours-ago string is shown.
		long seconds = (currTime - getTime) / 1000;// 计算相差秒数
		long minute = seconds / 60;// 计算相差的分钟数
		long hours = minute / 60;// 计算相差的小时数
		long day = hours / 24;// 计算相差的天数
		long month = day / calculationDaysOfMonth(sysYear, sysMonth);// 计算相差的月数
		long year = month / 12;// 计算相差的年数

		// Any difference of one full day or more shows the date as yyyy-MM-dd HH:mm instead of a
		// relative label.
		if (year > 0||month>0||day>0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			displayDate = simpleDateFormat.format(getDate);
		} else {
			if (hours > 0) {
				displayDate = hours + context.getString(R.string.str_hoursago); // 小时前
			} else if (minute > 0) {
				displayDate = minute + context.getString(R.string.str_minsago); // 分钟前
			} else if (seconds > 0) {
				displayDate = "1" + context.getString(R.string.str_minsago);
			} else {
				displayDate = "1" + context.getString(R.string.str_minsago);
			}
		}

		return displayDate;
	}

	/**
	 * 根据所给月份和当前年份计算 天数
	 * 
	 * @param month
	 * @param year
	 * @return days
	 */
	private static int calculationDaysOfMonth(int year, int month) {
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			if (year % 100 == 0) {
				if (year % 400 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			} else {
				if (year % 4 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			}
			break;

		}
		return days;
	}
}
