/*
 * Checks the window functions of the function set on small inputs: counts, distinct counts,
 * entropy, first and last, lead, index lookups and membership. Inputs are either iterators built
 * by TestIterator.of or plain lists, and first and last also accept a TempWindow whose rows are
 * Object arrays. Each assertion fixes the exact boxed type and value returned, including the null,
 * empty and one-value cases.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.core.basic.window.impl.TempWindow;
import com.dravetor.ferrari.funcset.base.sql.Lead;
import com.dravetor.ferrari.funcset.base.window.CountOfWindow;
import com.dravetor.ferrari.funcset.base.window.DistinctCount;
import com.dravetor.ferrari.funcset.base.window.EntropyOfWindow;
import com.dravetor.ferrari.funcset.base.window.FirstOfWindow;
import com.dravetor.ferrari.funcset.base.window.IndexOfWindow;
import com.dravetor.ferrari.funcset.base.window.IsInWindow;
import com.dravetor.ferrari.funcset.base.window.LastIndexOfWindow;
import com.dravetor.ferrari.funcset.base.window.LastOfWindow;

import java.sql.Date;
import java.util.Arrays;

import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WindowFunctionsTest {

    @Test
    public void countsOverTheWindow() {
        // The one-argument count counts every element, null included, so a, null, b give 3. The
        // two-argument form counts matches of the given value: "a" occurs twice, and null matches
        // nothing in ["a"].
        assertEquals(Long.valueOf(3), new CountOfWindow().apply(of("a", null, "b")));
        assertEquals(Long.valueOf(2), new CountOfWindow().apply("a", of("a", "b", "a")));
        assertEquals(Long.valueOf(0), new CountOfWindow().apply(null, of("a")));
        // Distinct count treats null as one more kind, so a, null, b, a, null give 3. Lists and
        // iterators are both accepted, and a list gives an Integer.
        assertEquals(Integer.valueOf(3), new DistinctCount().apply(of("a", null, "b", "a", null)));
        assertEquals(Integer.valueOf(2), new DistinctCount().apply(Arrays.asList(1, 1, 2)));
    }

    @Test
    public void entropyIsScaledUnlessAskedNotTo() {
        // By default the result is scaled and formatted, here "0.53" for two equally frequent
        // values. Passing false returns the unscaled natural-log entropy as String.valueOf gives
        // it, which is ln 2 for two equally frequent values.
        assertEquals("0.53", new EntropyOfWindow().apply(of("a", "a", "b", "b")));
        assertEquals(String.valueOf(Math.log(2)), new EntropyOfWindow().apply(of("a", "b"), false));
        // one value or one kind of value carries no entropy
        assertEquals("0.0", new EntropyOfWindow().apply(of("a")));
        assertEquals("0.0", new EntropyOfWindow().apply(Arrays.asList("a", "a"), false));
    }

    @Test
    public void firstLastAndLeadFollowWindowOrder() {
        // Positions follow the input order: first is element 0 ("new") and last is the final
        // element ("old"). An empty list gives null rather than throwing.
        assertEquals("new", new FirstOfWindow().apply(of("new", "mid", "old")));
        assertEquals("old", new LastOfWindow().apply(of("new", "mid", "old")));
        assertNull(new FirstOfWindow().apply(Arrays.asList()));
        TempWindow window = new TempWindow();
        window.getWindowData().add(new Object[]{"r1", 1});
        window.getWindowData().add(new Object[]{"r2", 2});
        // With a TempWindow, first and last return whole row arrays in the order they were added
        // to getWindowData.
        assertArrayEquals(new Object[]{"r1", 1}, new FirstOfWindow().apply(window));
        assertArrayEquals(new Object[]{"r2", 2}, new LastOfWindow().apply(window));
        // Lead with offset 1 returns the element one after the head, "mid". When the window has no
        // element at that offset, the result is null for an iterator and a list alike.
        assertEquals("mid", new Lead().apply(of("new", "mid", "old"), 1));
        assertNull(new Lead().apply(of("new"), 1));
        assertNull(new Lead().apply(Arrays.asList("new"), 1));
    }

    @Test
    public void indexesCompareDatesByDayAndNumbersByValue() {
        // Numbers match by value across boxed types, so 2.0 and 2L both match Integer 2. IndexOf
        // gives the first matching position (1), and LastIndexOf gives the last (2).
        assertEquals(Integer.valueOf(1), new IndexOfWindow().apply(2.0, of(1, 2, 2)));
        assertEquals(Integer.valueOf(2), new LastIndexOfWindow().apply(2L, of(1, 2, 2)));
        // Null is looked up like any other value and is found at its position. A value that is
        // absent gives -1.
        assertEquals(Integer.valueOf(1), new IndexOfWindow().apply(null, Arrays.asList("a", null)));
        assertEquals(Integer.valueOf(-1), new LastIndexOfWindow().apply("x", Arrays.asList("a", "b")));
        // Dates compare by day, as the test name states, so a date one hour later still matches at
        // index 0.
        Date day = new Date(1559631085000L);
        assertEquals(Integer.valueOf(0), new IndexOfWindow().apply(day, of(new Date(day.getTime() + 3600000L))));
    }

    @Test
    public void isInWindowLooksForTheCurrentValueAmongTheOthers() {
        // the first value is the current row's; the rest are the window rows
        assertEquals("1", new IsInWindow().apply(of("b", "a", "b")));
        // Results are the strings "1" and "0", not booleans. A null current value yields "0" in
        // both forms. The two-argument form passes the current value separately from the window.
        assertEquals("0", new IsInWindow().apply(of("c", "a", "b")));
        assertEquals("0", new IsInWindow().apply(of((Object) null, "a")));
        assertEquals("1", new IsInWindow().apply("a", Arrays.asList("b", "a")));
        assertEquals("0", new IsInWindow().apply(null, of("a")));
    }
}
