/*
 * Checks the time and number helpers in TimeUtils and TravelDataUtils that the ride screens use:
 * seconds versus milliseconds, smart dates, durations, one-decimal rounding, and the week and
 * month periods the statistics pages page through. Expected values are built with Calendar and
 * SimpleDateFormat in the default locale and time zone, so the checks hold wherever the tests run.
 * Each test stands alone and shares only the application context.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.content.Context;

import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The time and number rules the ride screens show: seconds or milliseconds by digit count,
 * durations, one-decimal rounding, and the week and month periods the statistics pages ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void tenDigitsAreSecondsAndThirteenAreMilliseconds() {
        // Ten digits are taken as seconds and multiplied by 1000; thirteen digits are kept as
        // milliseconds.
        assertEquals(1500000000000L, TimeUtils.normalizeToMillis(1500000000L));
        assertEquals(1500000000123L, TimeUtils.normalizeToMillis(1500000000123L));
        // toSeconds drops the millisecond part, 1500000000123 giving 1500000000, keeps a seconds
        // value as it is, and returns null for null.
        assertEquals(Long.valueOf(1500000000L), TimeUtils.toSeconds(1500000000123L));
        assertEquals(Long.valueOf(1500000000L), TimeUtils.toSeconds(1500000000L));
        assertNull(TimeUtils.toSeconds(null));
        // Same moment given in seconds or milliseconds prints the same date.
        assertEquals(TimeUtils.formatSmartDate(context, 1500000000L), TimeUtils.formatSmartDate(context, 1500000000000L));
        // A date outside this year is shown in full as year-month-day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(1500000000000L),
                TimeUtils.formatSmartDate(context, 1500000000L));
    }

    @Test
    public void smartDateSaysTimeTodayYesterdayAndDayThisYear() {
        Calendar now = Calendar.getInstance();
        // Noon-thirty-four today keeps the time away from midnight, so moving back one day lands
        // on yesterday whatever the hour of the run.
        now.set(Calendar.HOUR_OF_DAY, 12);
        now.set(Calendar.MINUTE, 34);
        assertEquals("12:34", TimeUtils.formatSmartDate(context, now.getTimeInMillis()));
        now.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天", TimeUtils.formatSmartDate(context, now.getTimeInMillis()));
        assertEquals("昨天 12:34", TimeUtils.formatSmartTime(context, now.getTimeInMillis()));
    }

    @Test
    public void durationsAndOneDecimalRounding() {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; 5999 ms truncates to 5 s rather than
        // rounding to 6.
        assertEquals("01:02:05", TimeUtils.formatDuration(3725000L));
        assertEquals("00:00:05", TimeUtils.formatDuration(5999L));
        // 119999 ms is just under two minutes and truncates to 1.
        assertEquals(1, TimeUtils.durationToMinutes(119999L));
        assertEquals("12.3", TravelDataUtils.formatOneDecimal(12.34f));
        assertEquals("12.4", TravelDataUtils.formatOneDecimal(12.36f));
        // DecimalFormat rounds half to even.
        assertEquals(0.2f, TravelDataUtils.roundToOneDecimal(0.25f), 0f);
        // 0.375 is above 0.35, so it goes up to 0.4; 55.0/3 is 18.333… and goes down to 18.3.
        assertEquals(0.4f, TravelDataUtils.roundToOneDecimal(0.375), 0f);
        assertEquals(18.3f, TravelDataUtils.roundToOneDecimal(55.0 / 3), 0f);
        Locale given = Locale.getDefault();
        // Germany's default format writes a decimal comma; the same results there show that
        // rounding does not depend on the locale's separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0.2f, TravelDataUtils.roundToOneDecimal(0.25f), 0f);
            assertEquals(18.3f, TravelDataUtils.roundToOneDecimal(55.0 / 3), 0f);
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void weekPagesRunMondayToTheDayAfterSaturday() {
        for (int index = 0; index < 3; index++) {
            Calendar monday = Calendar.getInstance();
            monday.add(Calendar.DAY_OF_MONTH, -7 * index);
            // Setting MONDAY moves to the Monday of that calendar week; the period ends on the day
            // after Saturday of the same week.
            monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Calendar end = (Calendar) monday.clone();
            end.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            end.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(day(monday), TimeUtils.formatWeekStart(context, index));
            assertEquals(day(end), TimeUtils.formatWeekEnd(context, index));
        }
        // Less than a week apart counts as two pages; each further whole week adds one.
        long now = System.currentTimeMillis();
        // Six days apart counts as 2 pages and eight days as 3.
        assertEquals(2, TimeUtils.weeksBetween(now, now - 6L * 24 * 3600 * 1000));
        assertEquals(3, TimeUtils.weeksBetween(now, now - 8L * 24 * 3600 * 1000));
        // The current week index is the number of whole weeks since the epoch plus one.
        assertEquals(1 + now / (7L * 24 * 3600 * 1000), (long) TimeUtils.currentWeekIndex());
    }

    @Test
    public void monthPagesGoBackAcrossYears() {
        for (int index : new int[]{0, 1, 5, 12, 13, 25}) {
            Calendar first = Calendar.getInstance();
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.add(Calendar.MONTH, -index);
            Calendar last = (Calendar) first.clone();
            last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            assertEquals("month index " + index, day(first), TimeUtils.formatMonthStart(context, index));
            assertEquals("month index " + index, day(last), TimeUtils.formatMonthEnd(context, index));
        }
        Calendar january = Calendar.getInstance();
        january.set(2016, Calendar.JANUARY, 31);
        Calendar march = Calendar.getInstance();
        march.set(2016, Calendar.MARCH, 1);
        // Counts the calendar months touched, inclusive: January to March is 3 and the same day is
        // 1, whatever the day of the month.
        assertEquals(3, TimeUtils.monthsBetween(january.getTimeInMillis(), march.getTimeInMillis()));
        assertEquals(1, TimeUtils.monthsBetween(march.getTimeInMillis(), march.getTimeInMillis()));
        Calendar now = Calendar.getInstance();
        // Months since January 1970 counted from 1, so January 1970 would be index 1.
        assertEquals(now.get(Calendar.MONTH) + 1 + 12 * (now.get(Calendar.YEAR) - 1970), TimeUtils.currentMonthIndex());
        // An earliest date the server words otherwise counts from 0.
        assertEquals(0L, TimeUtils.parseTimeToMillis("not a date", "yyyy-MM-dd"));
    }
}
