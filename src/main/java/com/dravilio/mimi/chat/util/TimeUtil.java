package com.dravilio.mimi.chat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of the chat, kept as millisecond strings (add_time): how they show, and when a time row
 * goes between two messages.
 */
public class TimeUtil {

	private static TimeUtil timeUtil;

	private TimeUtil() {
	}

	public static synchronized TimeUtil getTimeUtil() {
		if (timeUtil == null) {
			timeUtil = new TimeUtil();
		}
		return timeUtil;
	}

	/**
	 * "HH:mm" for today, "MM-dd HH:mm" for this year, "yyyy-MM-dd HH:mm" before. A text that is
	 * no number of milliseconds is shown as it is.
	 */
	public String getTime(String millis) {
		long time;
		try {
			time = Long.parseLong(millis.trim());
		} catch (Exception e) {
			return millis;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * True when there is no earlier time, or more than interval milliseconds went by since it.
	 */
	public boolean needRecordTime(String lastAddTime, long interval) {
		long last;
		try {
			last = Long.parseLong(lastAddTime.trim());
		} catch (Exception e) {
			return true;
		}
		return System.currentTimeMillis() - last > interval;
	}
}
