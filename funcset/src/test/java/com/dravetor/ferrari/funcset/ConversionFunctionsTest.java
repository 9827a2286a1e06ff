/*
 * Exercises the conversion functions that turn text, numbers, dates and timestamps into int, long,
 * short, float, double, boolean, string, date and timestamp values. The tests call them on single
 * values and on lists, and expect nulls to stay in place and an empty list to come back as the
 * shared empty instance. Out-of-range values are expected to throw NumberFormatException,
 * including instants far before the epoch. A value of an unsupported kind is expected to throw
 * ClassCastException. Date and time results are checked in Asia/Shanghai.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.conversion.FeBoolean;
import com.dravetor.ferrari.funcset.base.conversion.FeDate;
import com.dravetor.ferrari.funcset.base.conversion.FeDouble;
import com.dravetor.ferrari.funcset.base.conversion.FeFloat;
import com.dravetor.ferrari.funcset.base.conversion.FeInt;
import com.dravetor.ferrari.funcset.base.conversion.FeLong;
import com.dravetor.ferrari.funcset.base.conversion.FeShort;
import com.dravetor.ferrari.funcset.base.conversion.FeString;
import com.dravetor.ferrari.funcset.base.conversion.FeTimeStamp;

import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConversionFunctionsTest {

    @Test
    public void numbersParseFromTextAndNarrowFromOtherNumbers() {
        assertEquals(Integer.valueOf(12), new FeInt().apply("12"));
        // FeInt accepts text with a fraction and truncates it, turning 12.7 into 12 instead of
        // rejecting it.
        assertEquals(Integer.valueOf(12), new FeInt().apply("12.7"));
        assertEquals(Long.valueOf(123L), new FeLong().apply("123"));
        // A number is narrowed by truncation, so 7.9 becomes 7.
        assertEquals(Short.valueOf((short) 7), new FeShort().apply(7.9d));
        assertEquals(Float.valueOf(1.5f), new FeFloat().apply("1.5"));
        assertEquals(Double.valueOf(2.5d), new FeDouble().apply(2.5f));
        // Unparseable text such as "na" and a null string both give null instead of throwing.
        assertNull(new FeDouble().apply("na"));
        assertNull(new FeInt().apply((String) null));
        // FeLong is also registered under the aliases longint and decimal, and FeShort's signature
        // is smallint.
        assertArrayEquals(new String[]{"longint", "decimal"}, new FeLong().getAliasName());
        assertEquals("smallint", new FeShort().getMethodSignature());
    }

    @Test
    public void listsConvertEachElementAndKeepNulls() {
        // Each element is converted on its own, so a string, a double and a null can be mixed: 2.5
        // becomes 2 and the null stays null.
        assertEquals(Arrays.asList(1, 2, null), new FeInt().apply(Arrays.asList("1", 2.5, null)));
        // assertSame requires the empty input to come back as Collections.EMPTY_LIST itself, not
        // as a new empty list.
        assertSame(Collections.EMPTY_LIST, new FeInt().apply(Collections.emptyList()));
    }

    @Test
    public void outOfRangeAndUnknownTypesFail() {
        try {
            // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so the conversion fails instead
            // of wrapping. The message quotes the input in brackets.
            new FeInt().apply("99999999999");
            fail("int out of range");
        } catch (NumberFormatException expected) {
            assertEquals("[99999999999] can't cast to int", expected.getMessage());
        }
        try {
            // 70000 is above Short.MAX_VALUE (32767), so a whole number is range-checked too.
            new FeShort().apply(70000);
            fail("short out of range");
        } catch (NumberFormatException expected) {
            assertEquals("[70000] can't cast to short", expected.getMessage());
        }
        // dates before the epoch are bounded too
        for (BaseTypeMethod<?> method : Arrays.<BaseTypeMethod<?>>asList(new FeInt(), new FeShort())) {
            // -3000000000 lies below Integer.MIN_VALUE, so both a DateTime and a java.sql.Date
            // holding it must fail for int and for short, through the list form as well.
            for (Object early : Arrays.asList(new DateTime(-3000000000L), new java.sql.Date(-3000000000L))) {
                try {
                    method.apply(Arrays.asList(early));
                    fail(method.getMethodSignature() + " of " + early);
                } catch (NumberFormatException expected) {
                    assertTrue(expected.getMessage().contains("can't cast to"));
                }
            }
        }
        try {
            // A Boolean is not converted to a number, and FeLong throws ClassCastException, yet
            // the message has the same "can't cast to" form as a range error.
            new FeLong().apply(Arrays.asList(Boolean.TRUE));
            fail("boolean is no number");
        } catch (ClassCastException expected) {
            assertEquals("[true] can't cast to long", expected.getMessage());
        }
    }

    @Test
    public void booleanIsTrueOnlyForTrueTextOrNonZero() {
        // Only the text TRUE counts as true; the text "1" is false.
        assertEquals(Boolean.TRUE, new FeBoolean().apply("TRUE"));
        assertEquals(Boolean.FALSE, new FeBoolean().apply("1"));
        // Numbers follow a different rule: zero is false and non-zero values such as -2 are true.
        assertEquals(Boolean.FALSE, new FeBoolean().apply(0));
        assertEquals(Boolean.TRUE, new FeBoolean().apply(-2L));
        // A null input gives null, not false.
        assertNull(new FeBoolean().apply((Double) null));
    }

    @Test
    public void stringDateAndTimestampUseTheConfiguredZone() {
        // 2019-06-04 14:51:25 in Asia/Shanghai
        long millis = 1559631085000L;
        // The hour is 14 only when the millis are read in Asia/Shanghai (UTC+8); in UTC the same
        // instant is 06:51.
        DateTime ts = new FeTimeStamp().apply(millis);
        assertEquals(14, ts.getHourOfDay());
        // Parsing the text form must give back the same instant, so the text is read in the same
        // zone.
        assertEquals(millis, new FeTimeStamp().apply("2019-06-04 14:51:25").getMillis());
        // A timestamp converts to its epoch millis as text, not to a formatted date.
        assertEquals(String.valueOf(millis), new FeString().apply(ts));
        assertEquals("12.5", new FeString().apply(12.5d));

        java.sql.Date day = new FeDate().apply("2019-06-04");
        // 1559577600000 is midnight of 2019-06-04 in Asia/Shanghai, 14:51:25 before the instant
        // above, so the date keeps only the day.
        assertEquals(1559577600000L, day.getTime());
        // A second argument is a pattern for the output text.
        assertEquals("2019/06/04", new FeString().apply(day, "yyyy/MM/dd"));
        // an Integer is taken as seconds, a Long as milliseconds
        assertEquals(1000L, new FeDate().apply(1).getTime());
        assertEquals(1L, new FeDate().apply(1L).getTime());
        // With an explicit pattern the text must match it. Here "04.06.2019" does not match
        // yyyy-MM-dd, and the message starts with date parse error.
        try {
            new FeDate().apply("04.06.2019", "yyyy-MM-dd");
            fail("pattern does not match");
        } catch (IllegalArgumentException expected) {
            assertEquals(true, expected.getMessage().startsWith("date parse error"));
        }
    }
}
