/*
 * Tests FeQLRtidbSingleExecutor and RtidbTestExecutor on one config over trx. It also supplies the
 * fixtures that the other rtidb tests import: the table schema, a base time, the hour length, a
 * filled store, zoned times and feature signs. The store keys rows by indexed card and puts each
 * row with a put time equal to its ts. The test checks that a window keeps only the card's rows
 * within one day, at most three, and where each kind of feature lands in the result row.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.feature.FeatureSlot;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeQLRtidbSingleExecutorTest {
    static final String TRX = "\"trx\": {\"columns\": [{\"name\": \"card\", \"type\": \"string\"},"
            + " {\"name\": \"ts\", \"type\": \"timestamp\"}, {\"name\": \"amt\", \"type\": \"double\"}]}";
    /**
     * Base time in milliseconds; every row time is an offset from it.
     */
    static final long T0 = 1559631085000L;
    static final long HOUR = 3600000L;

    /**
     * Window of at most 3 rows within 86400000 ms, which is one day. key(card) yields no row
     * entry, so the row holds five features: cnt, total, hour, bin and avg_amt.
     */
    static final String CONFIG = "[[{\"tables\": {" + TRX + "}, \"script\": \""
            + "w = window(table=trx, keys=card, order=ts, max_size=3, offset=86400000)\\n"
            + "card = key(card)\\n"
            + "cnt = continuous(count(w.amt))\\n"
            + "total = continuous(sum(w.amt))\\n"
            + "hour = discrete(hour(ts))\\n"
            + "bin = discrete(amt_bin(amt))\\n"
            + "avg_amt = avg(w.amt)\\n\"}]]";

    /**
     * Card A has a row two days back and four rows an hour apart; card B has one row.
     */
    static TestStore store(String root) throws Exception {
        // card is the indexed column; ts is stored as int64 milliseconds.
        TestStore store = new TestStore(root).table("trx", "card:string:index", "ts:int64", "amt:double");
        // This row is 48 hours back, so it falls outside the one-day window.
        store.put("trx", T0 - 48 * HOUR, "A", T0 - 48 * HOUR, 1000.0);
        for (int i = 0; i < 4; i++) {
            // A's amounts are 10, 20, 30 and 40, at T0, T0+1h, T0+2h and T0+3h.
            store.put("trx", T0 + i * HOUR, "A", T0 + i * HOUR, 10.0 * (i + 1));
        }
        // B's only row is at T0+30min.
        store.put("trx", T0 + HOUR / 2, "B", T0 + HOUR / 2, 7.0);
        return store;
    }

    static DateTime at(long millis) {
        // In this zone hour(ts) reads 17 for T0+3h, as asserted below.
        return new DateTime(millis, DateTimeZone.forID("Asia/Shanghai"));
    }

    static long sign(String text) {
        return Hashing.murmur3_128().hashString(text, StandardCharsets.UTF_8).asLong();
    }

    @Test
    public void featuresCountOnlyTheCardsRowsInsideTheWindow() throws Exception {
        TestStore store = store("/single");
        FeQLRtidbSingleExecutor executor = new FeQLRtidbSingleExecutor(CONFIG, store.client);
        // A at T0+3h: the window holds A's earlier rows of the last day, newest first; with the
        // current row at most three
        FeResult a = executor.process(new Object[]{"A", at(T0 + 3 * HOUR), 40.0});
        Object[] row = a.getRow();
        // A at T0+3h: the window is 40, 30, 20, so cnt is 3 in slot 2 with the sign of "2", total
        // is 90, and avg_amt is the plain 30.0, which is 90 / 3.
        assertEquals(5, row.length);
        FeatureSlot cnt = (FeatureSlot) row[0];
        assertEquals(2, cnt.getSlot());
        assertArrayEquals(new Object[]{3L}, cnt.getValues());
        assertArrayEquals(new long[]{sign("2")}, cnt.getSigns());
        assertArrayEquals(new Object[]{40.0 + 30.0 + 20.0}, ((FeatureSlot) row[1]).getValues());
        FeatureSlot hour = (FeatureSlot) row[2];
        assertArrayEquals(new Object[]{17}, hour.getValues());
        // hour is discrete in slot 4, so it is signed by "4:17".
        assertArrayEquals(new long[]{sign("4:17")}, hour.getSigns());
        assertArrayEquals(new Object[]{"40"}, ((FeatureSlot) row[3]).getValues());
        assertEquals(30.0, row[4]);
        // A row processed without errors has an empty exception list.
        assertTrue(a.getExceptionList().isEmpty());

        // B at T0+1h: the window holds the current 5.0 and the 7.0 from T0+30min, giving a count
        // of 2 and a total of 12.0.
        Object[] b = executor.process(new Object[]{"B", at(T0 + HOUR), 5.0}).getRow();
        assertArrayEquals(new Object[]{2L}, ((FeatureSlot) b[0]).getValues());
        assertArrayEquals(new Object[]{12.0}, ((FeatureSlot) b[1]).getValues());

        // the test executor takes the same path
        Object[] same = new RtidbTestExecutor(CONFIG, store.client)
                .process(new Object[]{"A", at(T0 + 3 * HOUR), 40.0}).getRow();
        // The test executor must match the main executor on both a FeatureSlot value and a plain
        // value.
        assertArrayEquals(cnt.getValues(), ((FeatureSlot) same[0]).getValues());
        assertEquals(row[4], same[4]);
    }
}
