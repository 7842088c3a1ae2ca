/*
 * Formats timestamps as text, using pattern strings from app resources with the default locale,
 * and computes week and month boundaries and counts. The smart formatters choose a pattern by
 * comparing the timestamp with local midnight today, midnight yesterday and the start of the
 * current year. Several methods first pass the timestamp through normalizeToMillis, which treats a
 * 10-digit value as seconds. The overloads without a context fall back to an application-wide
 * context.
 */
package com.zalteto.app.xiaoqi.utils.tools;

import android.content.Context;

import cn.ixletro.plus.Joy;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * @param timestamp accept 10 or 13 digit number
	 */
	public static String formatSmartDate(Context context,long timestamp) {

		// A 10-digit value such as 1700000000 becomes 1700000000000, and a 13-digit value passes
		// unchanged.
		timestamp = normalizeToMillis(timestamp);

		Calendar today = Calendar.getInstance();
		// Zeroing every time field leaves today at local midnight, which is the lower bound of the
		// "today" bucket.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long todayBegin = today.getTimeInMillis();
		long yesterdayBegin = todayBegin - 1000 * 60 * 60 * 24;

		// The clone keeps today unchanged while the month and day are reset, giving midnight of
		// the first day of the current year.
		Calendar toyear = (Calendar) today.clone();
		toyear.set(Calendar.MONTH, 0);
		toyear.set(Calendar.DAY_OF_MONTH, 1);

		long toyearBegin = toyear.getTimeInMillis();

		// time formatted with data
		String label = "";

		// today
		if (timestamp >= todayBegin) {
			// Only the lower bound is checked, so timestamps later than now also use the time-only
			// pattern.
			label = new SimpleDateFormat(context.getString(R.string.time_format_hh_mm), Locale.getDefault()).format(new Date(timestamp));

		} else if (timestamp < todayBegin && timestamp >= yesterdayBegin) {
			label = new SimpleDateFormat(context.getString(R.string.time_format_yesterday), Locale.getDefault()).format(new Date(timestamp));

		} else if (timestamp < yesterdayBegin && timestamp >= toyearBegin) {
			label = new SimpleDateFormat(context.getString(R.string.time_format_mm_dd), Locale.getDefault()).format(new Date(timestamp));
		} else {
			// Anything before the start of the current year, including 0, gets the full
			// year-month-day pattern.
			label = new SimpleDateFormat(context.getString(R.string.time_format_yyyy_mm_dd), Locale.getDefault()).format(new Date(timestamp));
		}

		return label;
	}

	public static String formatSmartDate(long timestamp) {
		// Uses the application instance as the Context for loading the resource patterns.
		return formatSmartDate(ZalteToApplication.getInstance(),timestamp);
	}

	/**
	 * format time smartly according to locale language
	 * @param timestamp accept 10 or 13 digit number
	 * @return string representing timestamp
	 */
	public static String formatSmartTime(Context context, long timestamp){

		// Uses the same bucket boundaries as formatSmartDate, but each pattern here also includes
		// the time of day.
		timestamp = normalizeToMillis(timestamp);

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long todayBegin = today.getTimeInMillis();
		long yesterdayBegin = todayBegin - 1000 * 60 * 60 * 24;

		Calendar toyear = (Calendar) today.clone();
		toyear.set(Calendar.MONTH, 0);
		toyear.set(Calendar.DAY_OF_MONTH, 1);

		long toyearBegin = toyear.getTimeInMillis();

		// time formatted with data
		String label = "";

		// today
		if (timestamp >= todayBegin) {
			label = new SimpleDateFormat(context.getString(R.string.time_format_hh_mm_am), Locale.getDefault()).format(new Date(timestamp));

		} else if (timestamp < todayBegin && timestamp >= yesterdayBegin) {
			label = new SimpleDateFormat(context.getString(R.string.time_format_yesterday_hh_mm), Locale.getDefault()).format(new Date(timestamp));

		} else if (timestamp < yesterdayBegin && timestamp >= toyearBegin) {
			label = new SimpleDateFormat(context.getString(R.string.time_format_mm_dd_hh_mm), Locale.getDefault()).format(new Date(timestamp));
		} else {
			label = new SimpleDateFormat(context.getString(R.string.time_format_yyyy_mm_dd_hh_mm), Locale.getDefault()).format(new Date(timestamp));
		}

		return label;

	}


	public static String formatDate(Context context, long timestamp) {
		// There is no normalizeToMillis step here, so a 10-digit seconds value is read as
		// milliseconds and formats as a date within the first weeks of the epoch.
		return new SimpleDateFormat(context.getString(R.string.time_format_yyyy_mm_dd), Locale.getDefault()).format(new Date(timestamp));
	}


	public static String formatDate(long timestamp) {
		return formatDate(Joy.getContext(),timestamp);
	}


	public static String formatSmartTime(long timestamp){
		return formatSmartTime(ZalteToApplication.getInstance(),timestamp);
	}

	/**
	 * @param timestamp accept 10 or 13 digit number
	 */
	public static String formatShortDate(Context context,long timestamp) {
		timestamp = normalizeToMillis(timestamp);
		// Normalized first, so either seconds or milliseconds give the same month-day text.
		String test = new SimpleDateFormat(context.getString(R.string.time_format_mmdd),Locale.getDefault()).format(new Date(timestamp));

		return test;

	}


	public static String formatShortDate(long timeMillisecond) {
		return formatShortDate(Joy.getContext(), timeMillisecond);

	}

	/**
	 * format a duration in milliseconds as HH:mm:ss
	 */
	public static String formatDuration(long timeMills) {


		// Integer division drops the sub-second part, and hours are not wrapped at 24. For
		// example, 3725000 ms is 3725 s, which splits into 1 h, 2 min and 5 s and gives
		// "01:02:05".
		long allsec = timeMills / 1000;

		long thehour = allsec / 3600;
		long theMinute = (allsec - thehour * 3600) / 60;
		long theSec = (allsec - thehour * 3600 - theMinute * 60) / 1;

		DecimalFormat fmt = new DecimalFormat("00");

		String hour = fmt.format(thehour);
		String min = fmt.format(theMinute);
		String sec = fmt.format(theSec);


		return hour + ":" + min + ":" + sec;
	}

	/**
	 * if timestamp is seconds, convert to milliseconds
	 *
	 * @param timestamp
	 * @return timestamp in milliseconds
	 */
	public static long normalizeToMillis(long timestamp) {
		// The unit is decided by the count of decimal digits. Only exactly 10 digits is scaled,
		// and any other length, including a 9-digit seconds value, is returned as is.
		int length = Long.valueOf(timestamp).toString().length();

		long timestampMs = timestamp;

		// convert seconds to milliseconds
		if (length == 10) {
			timestampMs = timestamp * 1000;
		}

		return timestampMs;
	}

	/**
	 * if timestamp is milliseconds, convert to seconds
	 *
	 * @param timestamp
	 * @return timestamp in seconds
	 */
	public static Long toSeconds(Long timestamp) {

		if (timestamp == null) {
			return null;
		}

		// Only a 13-digit value is divided, and integer division drops the milliseconds, e.g.
		// 1700000000999 becomes 1700000000.
		int length = Long.valueOf(timestamp).toString().length();

		// convert milliseconds to seconds
		if (length == 13) {
			timestamp = timestamp / 1000;
		}

		return timestamp;
	}

	public static long nowInSeconds() {
		return toSeconds(System.currentTimeMillis());
	}

	public static String formatWeekStart(Context context, int weekIndex) {
		// Steps back weekIndex whole weeks from now, so 0 is the current week and 1 the week
		// before.
		long time = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 7 * weekIndex;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Moves to Monday within the same calendar week and keeps the time of day; which Monday
		// that is depends on the locale's first day of the week.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);


		return new SimpleDateFormat(context.getString(R.string.time_format_period_day), Locale.getDefault()).format(new Date(calendar.getTimeInMillis()));

	}

	public static String formatWeekEnd(Context context, int weekIndex) {
		long time = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 7 * weekIndex;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

		// One day is added to Saturday, so the end shown is the Sunday after it.
		return new SimpleDateFormat(context.getString(R.string.time_format_period_day), Locale.getDefault()).format(new Date(calendar.getTimeInMillis() + 1000L * 60 * 60 * 24));

	}

	public static String formatMonthStart(Context context, int monthIndex) {


		Calendar calendar = Calendar.getInstance();

		int month = 0;
		// Calendar.MONTH is 0-based. The offset within a year is subtracted, and a negative result
		// wraps by adding 12: in February (1) with monthIndex 3, 1 - 3 = -2 gives 12 - 2 = 10,
		// which is November.
		if (calendar.get(Calendar.MONTH) - monthIndex % 12 >= 0) {
			month = calendar.get(Calendar.MONTH) - monthIndex % 12;

		} else {
			month = 12 - Math.abs(calendar.get(Calendar.MONTH) - monthIndex % 12);
		}

		// Whole years come off first, then one more when the month wrapped. In March (2) with
		// monthIndex 14, the offset 14 % 12 = 2 gives January with 14 / 12 = 1 year off, and no
		// wrap.
		int year = calendar.get(Calendar.YEAR) - monthIndex / 12 - ((calendar.get(Calendar.MONTH) - monthIndex % 12 < 0) ? 1 : 0);

		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		return new SimpleDateFormat(context.getString(R.string.time_format_period_day), Locale.getDefault()).format(new Date(calendar.getTimeInMillis()));

	}

	public static String formatMonthEnd(Context context, int monthIndex) {
		Calendar calendar = Calendar.getInstance();

		int month = 0;
		if (calendar.get(Calendar.MONTH) - monthIndex % 12 >= 0) {
			month = calendar.get(Calendar.MONTH) - monthIndex % 12;

		} else {
			month = 12 - Math.abs(calendar.get(Calendar.MONTH) - monthIndex % 12);
		}

		int year = calendar.get(Calendar.YEAR) - monthIndex / 12 - ((calendar.get(Calendar.MONTH) - monthIndex % 12 < 0) ? 1 : 0);

		// The day is set to 1 before the month changes, so getActualMaximum reads the length of
		// the target month, e.g. 29 for a leap-year February.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		return new SimpleDateFormat(context.getString(R.string.time_format_period_day), Locale.getDefault()).format(new Date(calendar.getTimeInMillis() ));

	}



	public static int currentWeekIndex() {

		// Counts whole 7-day blocks since epoch millisecond 0 in UTC and adds 1, so boundaries do
		// not follow the local start of the week.
		return (int) (1 + System.currentTimeMillis() / (1000L * 60 * 60 * 24 * 7));

	}


	public static int currentMonthIndex() {


		Calendar calendar = Calendar.getInstance();
		// Gives a 1-based running month number counted from the first month of the base year in
		// the code.
		return calendar.get(Calendar.MONTH) + 1 + 12 * (calendar.get(Calendar.YEAR) - 1970);

	}


	public static long parseTimeToMillis(String time,String format) {
		long millis = 0;
		// The parse uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {

			millis = sdf.parse(time).getTime();

		} catch (ParseException e) {
			// On a ParseException the stack trace is printed and 0 is returned.
			e.printStackTrace();
		}

		return millis;
	}


	public static int monthsBetween(long time1,long time2) {


		Calendar startMonth = Calendar.getInstance();
		Calendar serverMonth = Calendar.getInstance();

		startMonth.setTimeInMillis(time1);
		serverMonth.setTimeInMillis(time2);

		// Encoding each time as year * 12 + month makes differences across years work. The count
		// is inclusive and ignores order, so the same month gives 1 and adjacent months give 2.
		int start = startMonth.get(Calendar.MONTH) + startMonth.get(Calendar.YEAR) * 12;
		int server = serverMonth.get(Calendar.MONTH) + serverMonth.get(Calendar.YEAR) * 12;
		int diff = Math.abs(start - server) + 1;
		return diff;


	}

	public static int weeksBetween( long time1, long time2) {
		long diff  = Math.abs( time1 -   time2 );
		// Whole days divided by 7, plus 2: instants 10 days apart give 1 + 2 = 3, and equal
		// instants give 2.
		return (int) ( diff / (24L* 60L * 60L * 1000L) / 7L  + 2);
	}

    public static int weeksSince( long from){
        return  weeksBetween(from,System.currentTimeMillis());
    }

	public static int durationToMinutes(long timeMills) {
		long allsec = timeMills / 1000;

		// Truncates toward zero, so 119999 ms is 119 s, which gives 1.
		return (int) (allsec/60);
	}


}
