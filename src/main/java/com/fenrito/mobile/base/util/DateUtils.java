/*
 * Static helpers that parse strings into Date and format a Date, calendar fields or millisecond
 * times into strings. They also compare date ranges, count whole days between dates, add days and
 * build a time-stamped serial number. Each parse or format uses a new SimpleDateFormat with
 * Locale.CHINA. The string-parsing paths do not throw on bad input but fall back to the current
 * time, so a failed parse looks like "now" to callers. The overloads build on one another, so a
 * change to parseDate(String, String) reaches formatDate, validDateDationality and
 * getIntervalDays.
 */
package com.fenrito.mobile.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DateUtils {

	/**
	 * These are Formatter (String.format) patterns, not SimpleDateFormat ones: each %1$t
	 * conversion reads the first argument, so one Date or Calendar fills year, month and day.
	 */
	public static final String YYYYMMDD = "%1$tY%1$tm%1$td";

	public static final String YYYYMMDDHHMMSS = "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS";

	public static final String FORMAT_TIME_02 = "HH:mm:ss";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_DATE_01}
	 */
	@Deprecated
	public static final String FORMAT_DATE = "yyyy-MM-dd";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_DATE_03}
	 */
	@Deprecated
	public static final String FORMAT_DATE_NUM = "yyyyMMdd";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_DATE_02}
	 */
	@Deprecated
	public static final String FORMAT_DATE_SLASH = "yyyy/MM/dd";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_DATE_TIME_01}
	 */
	@Deprecated
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_TIME_01}
	 */
	@Deprecated
	public static final String FORMAT_SIMPLE_TIME = "HH:mm";

	/**
	 * @deprecated 该常量已不再推荐使用，请使用{@link #FORMAT_TIME_02}
	 */
	@Deprecated
	public static final String FORMAT_TIME = "HH:mm:ss";

	public static final String FORMAT_Y_M_02 = "yyyyMM";

	public static final String FORMAT_Y_M_01 = "yyyy-MM";

	public static final String FORMAT_DATE_01 = "yyyy-MM-dd";

	public static final String FORMAT_DATE_TIME_01 = "yyyy-MM-dd HH:mm";

	public static final String FORMAT_DATE_TIME_02 = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_DATE_TIME_03 = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String FORMAT_DATE_TIME_04 = "yyyyMMddHHmmss";

	public static final String FORMAT_DATE_02 = "yyyy/MM/dd";

	public static final String FORMAT_DATE_03 = "yyyyMMdd";

	public static final String FORMAT_TIME_01 = "HH:mm";

	/**
	 * 判断给定的日期是否处在周末<br/>
	 * <b>周末为：星期六和星期日</b>
	 * 
	 * @param d
	 * @return
	 */
	public static boolean isWeekendDay(Date d) {
		// Null is rejected here; the Calendar overload has no such check.
		if (d == null)
			throw new RuntimeException("the specify date is null");
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return isWeekendDay(c);
	}

	/**
	 * 判断给定的日期是否处在周末<br/>
	 * <b>周末为：星期六和星期日</b>
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isWeekendDay(Calendar c) {
		boolean result = false;
		int dayCode = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is read in the Calendar's own time zone, which for Calendar.getInstance is
		// the default zone.
		if (dayCode == Calendar.SATURDAY || dayCode == Calendar.SUNDAY)
			result = true;
		return result;
	}

	/**
	 * 根据给定的日期字符串和日期格式化类型匹配返回Date类型<br/>
	 * <b>日期字符串与日期按格式化类型不同将会造成日期错误</b>
	 * 
	 * @param dateStr
	 * @param format
	 * @return 如果日期字符串为空或发生异常则返回当前时间
	 */
	public static Date parseDate(String dateStr, String format) {
		Date date = null;
		try {
			// Empty input and any parse failure both give the current time, never null.
			if (!StringUtils.isEmpty(dateStr)) {
				SimpleDateFormat simpleDate = new SimpleDateFormat(format, 
						Locale.CHINA);
				date = simpleDate.parse(dateStr);
			} else {
				date = new Date();
			}
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/**
	 * 根据字符串长度来解析字符串
	 * 
	 * @param dateStr
	 * @return 如果日期字符串为空或发生异常则返回当前时间
	 */
	public static Date parseDate(String dateStr) {
		Date date = null;
		if (StringUtils.isEmpty(dateStr)) {
			date = new Date();
		} else {
			// The format is chosen by trimmed length alone: 16 gives FORMAT_DATE_TIME_01, 19 gives
			// _02, 14 gives _04, 10 gives FORMAT_DATE_01, 5 gives HH:mm, 8 gives HH:mm:ss and 7
			// gives yyyy-MM. Any other length falls to the 23-character millisecond pattern. An
			// eight-character string therefore always goes to HH:mm:ss. The original string, not
			// the trimmed one, is what gets parsed.
			int strLength = dateStr.trim().length();
			String dateFormat = null;
			if (FORMAT_DATE_TIME_01.length() == strLength) {
				dateFormat = FORMAT_DATE_TIME_01;
			} else if (FORMAT_DATE_TIME_02.length() == strLength) {
				dateFormat = FORMAT_DATE_TIME_02;
			} else if (FORMAT_DATE_TIME_04.length() == strLength) {
				dateFormat = FORMAT_DATE_TIME_04;
			} else if (FORMAT_DATE_01.length() == strLength) {
				dateFormat = FORMAT_DATE_01;
			} else if (FORMAT_TIME_01.length() == strLength) {
				dateFormat = FORMAT_TIME_01;
			} else if (FORMAT_TIME_02.length() == strLength) {
				dateFormat = FORMAT_TIME_02;
			} else if (FORMAT_Y_M_01.length() == strLength) {
				dateFormat = FORMAT_Y_M_01;
			} else {
				dateFormat = FORMAT_DATE_TIME_03;
			}

			date = parseDate(dateStr, dateFormat);
		}
		return date;
	}

	/**
	 * 根据给定的格式化类型返回日期字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.CHINA);
		return simpleDate.format(date);
	}

	/**
	 * 根据给定的年月日，按照指定格式，格式化日期字符串<br/>
	 * <b>注意：月份不要下标减1</b>
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param format
	 * @return
	 */
	public static String formatDate(int year, int month, int day, String format) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so month is taken one-based and reduced by 1. The time
		// of day stays at the current time set by getInstance.
		c.set(year, month - 1, day);
		return formatDate(c.getTime(), format);
	}

	/**
	 * 先将日期字符串，转换成Date类型，再转换成新的格式
	 * 
	 * @param dateStr
	 * @param oldformat
	 * @param format
	 * @return
	 */
	public static String formatDate(String dateStr, String oldformat, String format) {
		Date date = parseDate(dateStr, oldformat);
		return formatDate(date, format);
	}

	/**
	 * The input format is guessed from the string length by parseDate(String).
	 */
	public static String formatDate(String dateStr, String format) {
		Date date = parseDate(dateStr);
		return formatDate(date, format);
	}
	
	/**
	 * 将毫秒数转换成指定格式的日期字符串
	 * @param milliSecondsTime
	 * @param format
	 * @return
	 */
	public static String formatMilliSeconds(long milliSecondsTime, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.CHINA);
		// The long is boxed and formatted through DateFormat.format(Object), which accepts a
		// Number as epoch milliseconds.
		return dateFormat.format(milliSecondsTime);
	}

	/**
	 * 判断范围，结束日期是否大于开始日期<br/>
	 * <b>注：验证入参是否存在时间，若存在则按存在的时间判断，否则默认开始时间最小(00:00)，结束时间最大(23:59)</b>
	 * 
	 * @param start
	 * @param end
	 * @return 通过返回<code>true</code>否则返回<code>false</code>
	 */
	public static boolean validDateDationality(String start, String end) {
		boolean result = false;
		// A missing bound counts as valid. A value without a colon is taken as a plain date and
		// widened to 00:00 for the start or 23:59 for the end. Equal start and end dates therefore
		// pass, because 00:00 is before 23:59. Equal full timestamps fail, because before is
		// strict.
		if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
			Date startDate = parseDate(start + (start.contains(":") ? "" : " 00:00"), FORMAT_DATE_TIME_01);
			Date endDate = parseDate(end + (end.contains(":") ? "" : " 23:59"), FORMAT_DATE_TIME_01);
			if (startDate.before(endDate))
				result = true;
		} else
			result = true;
		return result;
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param firstTime
	 * @param anotherTime
	 * @return
	 */
	public static int getIntervalDays(String firstTime, String anotherTime) {
		// Both strings must be in yyyy-MM-dd HH:mm form; any other shape becomes the current time
		// through parseDate.
		Date firstDate = parseDate(firstTime, FORMAT_DATE_TIME_01);
		Date anotherDate = parseDate(anotherTime, FORMAT_DATE_TIME_01);
		return getIntervalDays(firstDate, anotherDate);
	}

	/**
	 * 计算两个日期之间的天数
	 * 
	 * @param firstTime
	 * @param anotherTime
	 * @return
	 */
	public static int getIntervalDays(Date firstTime, Date anotherTime) {
		Calendar c = Calendar.getInstance();
		c.setTime(firstTime);
		long firstM = c.getTimeInMillis();
		c.setTime(anotherTime);
		long secondM = c.getTimeInMillis();
		// The absolute difference is divided by 86,400,000 ms and truncated, so times 36 hours
		// apart give 1. Argument order does not matter.
		int dayNum = (int) (Math.abs(firstM - secondM) / (1000 * 3600 * 24));
		return dayNum;
	}

	/**
	 * 生成唯一性流水号<br/>
	 * <p>
	 * 唯一性由36位UUID和日期组成<br/>
	 * 日期格式为:yyyyMMddHHmm
	 * </p>
	 * 
	 * @return
	 */
	public static String generateSerialNum() {
		// The 12 timestamp characters plus the 36-character UUID text give a 48-character value.
		String timeStr = formatDate(new Date(), "yyyyMMddHHmm");
		return timeStr + UUID.randomUUID().toString();
	}

	public static Date dateAddDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative days move backward, and Calendar.add carries over month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
