/*
 * Checks the date functions against one fixed instant, held both as a DateTime and as a
 * java.sql.Date, so every answer is known in advance. Field functions take single values or lists
 * and pass nulls through. The difference functions count whole days or seconds and reject lists of
 * different sizes. CurrentDate and Now are checked only against the system clock, read before and
 * after the calls.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.custom.SecDiff;
import com.dravetor.ferrari.funcset.base.date.CurrentDate;
import com.dravetor.ferrari.funcset.base.date.DateDiff;
import com.dravetor.ferrari.funcset.base.date.DayOfMonth;
import com.dravetor.ferrari.funcset.base.date.DayOfWeek;
import com.dravetor.ferrari.funcset.base.date.DayOfYear;
import com.dravetor.ferrari.funcset.base.date.Hour;
import com.dravetor.ferrari.funcset.base.date.Minute;
import com.dravetor.ferrari.funcset.base.date.Month;
import com.dravetor.ferrari.funcset.base.date.Now;
import com.dravetor.ferrari.funcset.base.date.Second;
import com.dravetor.ferrari.funcset.base.date.TimeDiff;
import com.dravetor.ferrari.funcset.base.date.Year;

import java.sql.Date;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DateFunctionsTest {
    // Tuesday 2019-06-04 14:51:25 in Asia/Shanghai, the configured zone
    private static final long MILLIS = 1559631085000L;
    /**
     * TS carries its zone explicitly, so its fields do not depend on the JVM default; DAY holds
     * the same millis as a java.sql.Date.
     */
    private static final DateTime TS = new DateTime(MILLIS, DateTimeZone.forID("Asia/Shanghai"));
    private static final Date DAY = new Date(MILLIS);

    @Test
    public void partsOfATimestampAndOfADate() {
        assertEquals(Integer.valueOf(2019), new Year().apply(TS));
        assertEquals(Integer.valueOf(6), new Month().apply(DAY));
        assertEquals(Integer.valueOf(4), new DayOfMonth().apply(DAY));
        // June 4 is day 155: the 151 days of January to May, plus 4.
        assertEquals(Integer.valueOf(155), new DayOfYear().apply(TS));
        assertEquals(Integer.valueOf(14), new Hour().apply(TS));
        assertEquals(Integer.valueOf(51), new Minute().apply(TS));
        assertEquals(Integer.valueOf(25), new Second().apply(TS));
        // the week starts on Sunday = 1, for timestamps and dates alike
        assertEquals(Integer.valueOf(3), new DayOfWeek().apply(TS));
        // The Date form must also give 3 for Tuesday, although Joda's own numbering gives Tuesday
        // as 2.
        assertEquals(Integer.valueOf(3), new DayOfWeek().apply(DAY));
        // In a list, a null entry stays null between the two results.
        assertEquals(Arrays.asList(6, null, 6), new Month().apply(Arrays.asList(TS, null, DAY)));
        assertNull(new Hour().apply((DateTime) null));
    }

    @Test
    public void differencesInDaysAndSeconds() {
        // later is two days and 1999 ms after TS.
        DateTime later = TS.plusDays(2).plusMillis(1999);
        // DateDiff counts whole days, so the extra 1999 ms does not add a day.
        assertEquals(Long.valueOf(2), new DateDiff().apply(new Date(later.getMillis()), DAY));
        // timediff truncates each value to whole seconds first, sec_diff truncates the difference
        assertEquals(Long.valueOf(2 * 86400 + 1), new TimeDiff().apply(later, TS));
        // Both ways agree here because TS has no millisecond part: 172801.999 s truncates to
        // 172801 either way.
        assertEquals(Long.valueOf(2 * 86400 + 1), new SecDiff().apply(later, TS));
        // Truncating first turns 1999 ms and 1000 ms both into 1 s, so the result is 0 even though
        // the raw gap is 999 ms.
        assertEquals(Long.valueOf(0), new TimeDiff().apply(new DateTime(1999L), new DateTime(1000L)));
        // A null first argument gives null.
        assertNull(new SecDiff().apply(null, TS));
        try {
            // Lists of sizes 1 and 2 are rejected rather than paired up to the shorter length.
            new TimeDiff().apply(Arrays.asList(TS), Arrays.asList(TS, TS));
            fail("sizes differ");
        } catch (IllegalArgumentException expected) {
            assertEquals("Inconsistent size of param_1 and param_2.", expected.getMessage());
        }
    }

    @Test
    public void currentDateAndNowFollowTheClock() {
        // The clock is read before and after, so the bounds hold however long the calls take.
        long before = System.currentTimeMillis();
        Date today = new CurrentDate().apply();
        DateTime now = new Now().apply();
        long after = System.currentTimeMillis();
        // CurrentDate must keep the time of day, because a value cut to midnight would fall before
        // the first clock reading.
        assertTrue(today.getTime() >= before && today.getTime() <= after);
        assertTrue(now.getMillis() >= before && now.getMillis() <= after);
    }
}
