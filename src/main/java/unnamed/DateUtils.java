/*
 * Static helpers for dates and text: parsing "yyyy-MM-dd HH:mm:ss" date-times, rendering a
 * millisecond timestamp as a Chinese relative phrase, blank and e-mail checks, and number parsing
 * that returns a default instead of throwing. The three SimpleDateFormat fields are static and
 * shared by every call.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具包，日期处理相关类
 */
public class DateUtils {

	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * 将字符串转位时间
	 */
	public static Date parseDateTime(String time) {
		try {
			// Returns null rather than throwing when the text does not match the date-time
			// pattern.
			return dateTimeFormat.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 将日期格式化成友好的字符串：几分钟前、几小时前、昨天、前天、几天前
	 */
	public static String formatRelativeTime(long sdate) {
		Date time = new Date(sdate);
		Calendar cal = Calendar.getInstance();

		long lt = 0;
		long ct = 0;
		int days = 0;
		int hours = 0;

		if (time == null) {
			return "Unknown";
		}

		String ftime = "";
		String curDate = dateFormat.format(cal.getTime());
		String timeDate = dateFormat.format(time);
		String timeText = timeFormat.format(time);
		// On the same calendar date, 30 seconds ago gives 0 hours and 0 minutes, which Math.max
		// lifts to "1分钟前"; 90 minutes ago gives hours = 1, so "1小时前".
		if (curDate.equals(timeDate)) {
			hours = (int) ((cal.getTimeInMillis() - time.getTime()) / (3600000));
			if (hours == 0)
				ftime = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000, 1)
						+ "分钟前";
			else
				ftime = hours + "小时前";
		} else {
			// Adding the zone offset before dividing by 86,400,000 turns each instant into a local
			// day number, so the difference counts calendar days: 23:50 yesterday against 00:10
			// now gives days = 1 and "昨天 23:50".
			lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
			ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
			days = (int) (ct - lt);
			if (days == 0) {
				hours = (int) ((cal.getTimeInMillis() - time.getTime()) / (3600000));
				if (hours == 0)
					ftime = Math.max(
							(cal.getTimeInMillis() - time.getTime()) / 60000, 1)
							+ "分钟前";
				else
					ftime = hours + "小时前";
			} else if (days == 1) {
				ftime = "昨天 " + timeText;
			} else if (days == 2) {
				ftime = "前天 " + timeText;
			} else if (days > 2 && days <= 10) {
				ftime = days + "天前 " + timeText;
			} else if (days > 10) {
				ftime = dateFormat.format(time);
			}
		}
		// A time on a later local day makes days negative and matches no branch, so the empty
		// string is returned.
		return ftime;
	}

	/**
	 * 判断给定字符串时间是否为今日
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = parseDateTime(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormat.format(today);
			String timeDate = dateFormat.format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 判断字符串是否是空白字符
	 */
	public static boolean isBlank(String input) {
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only space, tab, carriage return and line feed count as blank; any other whitespace
			// makes the string non-blank.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否为邮箱地址
	 * 
	 * @param email
	 * @return 是：true;否：false
	 */
	public static boolean isEmail(String email) {
		if (null == email || email.trim().length() == 0)
			return false;
		Matcher m = emailer.matcher(email);
		return m.matches();
	}

	/**
	 * 字符串转整数
	 */
	public static int parseInt(String str, int defValue) {
		try {
			// Any exception, including one from null or non-numeric text, yields defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * @return 0 whenever parsing fails
	 */
	public static int toInt(Object obj) {
		if (obj != null) {
			// Goes through toString, so a Double 3.0 becomes "3.0", fails integer parsing and
			// returns 0.
			return parseInt(obj.toString(), 0);
		}
		return 0;
	}

	/**
	 * 字符串转长整数
	 */
	public static long parseLong(String str) {
		long result = 0;
		try {
			result = Long.parseLong(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 字符串转布尔值
	 */
	public static boolean parseBoolean(String str) {
		boolean result = false;
		try {
			// True only for "true" in any letter case; null and any other text give false.
			result = Boolean.parseBoolean(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 字符串转浮点数
	 */
	public static double parseDouble(String str) {
		double result = 0;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 字符串转浮点数
	 */
	public static double parseFloat(String str) {
		double result = 0;
		try {
			result = Float.parseFloat(str);
		} catch (Exception e) {
		}
		return result;
	}
}
