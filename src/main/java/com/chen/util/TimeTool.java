package com.chen.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Clock and date text of the shop. All dates are in GMT+8; currentTimeMillis is the server's time
 * (local clock plus the difference set by setTimeDiff), localTime the local clock.
 */
public class TimeTool {
	public static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");
	private static final long DAY = 86400000L;
	private static final long OFF8 = 8 * 3600000L;
	private static volatile long timeDiff;

	public static long currentTimeMillis() {
		return System.currentTimeMillis() + timeDiff;
	}

	public static long localTime() {
		return System.currentTimeMillis();
	}

	public static void setTimeDiff(long diff) {
		timeDiff = diff;
	}

	public static long getTimeDiff() {
		return timeDiff;
	}

	/** Milliseconds already passed in the (GMT+8) day of time. */
	public static long getTimeOff(long time) {
		return Math.floorMod(time + OFF8, DAY);
	}

	/** Start of today (GMT+8) by the server's clock. */
	public static long getTimesMorning() {
		long t = currentTimeMillis();
		return t - getTimeOff(t);
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(GMT8);
		return f.format(new Date(time));
	}

	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(GMT8);
		return f.parse(text.trim(), new ParsePosition(0));
	}

	/** MM-dd HH:mm */
	public static String time(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd */
	public static String time1(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String time2(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** yyyy-MM-dd HH:mm:ss.SSS */
	public static String time3(long time) {
		return format("yyyy-MM-dd HH:mm:ss.SSS", time);
	}

	/** HH:mm:ss.SSS */
	public static String time4(long time) {
		return format("HH:mm:ss.SSS", time);
	}

	/** HH:mm:ss */
	public static String time5(long time) {
		return format("HH:mm:ss", time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String time6(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd */
	public static String date(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String cnDate(long time) {
		return format("yyyy年MM月dd日", time);
	}

	public static String cnTime(long time) {
		return format("HH时mm分ss秒", time);
	}

	/** Parses time2 text back to millis; 0 when it is not such text. */
	public static long paseTime2(String text) {
		Date d = parse("yyyy-MM-dd HH:mm:ss", text);
		return d == null ? 0 : d.getTime();
	}

	/** The date part (yyyy-MM-dd) of a time2 text. */
	public static String parseDate(String text) {
		Date d = parse("yyyy-MM-dd", text);
		return d == null ? "" : format("yyyy-MM-dd", d.getTime());
	}

	/** "HH:mm" or "HH:mm:ss" as milliseconds into the day; 0 when not such text. */
	public static int parseTime(String text) {
		if (text == null) {
			return 0;
		}
		String[] p = text.trim().split(":");
		int ms = 0;
		for (int i = 0; i < 3; i++) {
			ms = ms * 60 + (i < p.length ? NumTool.atoi(p[i].trim()) : 0);
		}
		return ms * 1000;
	}

	/** A duration as days, hours, minutes and seconds, e.g. "1天2小时3分4秒". */
	public static String getTime(long ms) {
		StringBuilder sb = new StringBuilder();
		long s = ms / 1000;
		if (s >= 86400) sb.append(s / 86400).append("天");
		if (s >= 3600) sb.append(s / 3600 % 24).append("小时");
		if (s >= 60) sb.append(s / 60 % 60).append("分");
		return sb.append(s % 60).append("秒").toString();
	}

	/** As getTime, with the milliseconds. */
	public static String getTime2(long ms) {
		return getTime(ms) + ms % 1000 + "毫秒";
	}

	/**
	 * Chinese lunar date of a solar date: {year, month 1-12, day 1-30}; a leap month gives the
	 * number of the month it repeats.
	 */
	public static int[] solarToLunar(int year, int month, int day) {
		android.icu.util.ChineseCalendar c = new android.icu.util.ChineseCalendar(android.icu.util.TimeZone.GMT_ZONE);
		android.icu.util.GregorianCalendar g = new android.icu.util.GregorianCalendar(android.icu.util.TimeZone.GMT_ZONE);
		g.clear();
		g.set(year, month - 1, day);
		c.setTimeInMillis(g.getTimeInMillis());
		return new int[] { c.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - 2637,
				c.get(android.icu.util.ChineseCalendar.MONTH) + 1, c.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH) };
	}
}
