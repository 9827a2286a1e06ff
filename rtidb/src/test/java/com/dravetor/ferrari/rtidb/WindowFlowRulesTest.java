/*
 * Builds FeQLRtidbSingleExecutor instances from one-table scripts over TestStore tables and checks
 * what they compute and what they refuse. config wraps a script into the multi-config JSON with
 * the TRX table definition. window prefixes a script with a window over trx keyed by card and
 * ordered by ts, reaching one hour back, so each test only writes its feature lines. Besides row
 * values, the tests pin the exact messages of build-time errors and show that a failing expression
 * is captured per cell. They also show that WindowUnion equality ignores name and size limit.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.feature.FeatureSlot;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.plan.node.WindowUnion;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.HOUR;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.T0;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.TRX;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.at;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WindowFlowRulesTest {

    /**
     * The script sits inside a JSON string, so callers write its line breaks as backslash n, and
     * it must hold no unescaped double quote.
     */
    static String config(String script) {
        return "[[{\"tables\": {" + TRX + "}, \"script\": \"" + script + "\"}]]";
    }

    /**
     * The offset 3600000 is one hour in milliseconds. The trailing line break lets a feature line
     * follow directly.
     */
    static String window(int maxSize) {
        return "w = window(table=trx, keys=card, order=ts, max_size=" + maxSize + ", offset=3600000)\\n";
    }

    @Test
    public void theWindowEndsAboveItsTimeBoundAndHoldsAtMostMaxSizeRows() throws Exception {
        long now = T0;
        TestStore store = new TestStore("/bounds").table("trx", "card:string:index", "ts:int64", "amt:double");
        // exactly one hour back is outside; so is anything less than 2 ms back
        long[] times = {now - HOUR, now - HOUR + 1, now - 1000, now - 2, now - 1};
        // Amounts are the powers of two 1, 2, 4, 8 and 16 in time order, so each sum shows exactly
        // which stored rows were taken; ts repeats the record time.
        for (int i = 0; i < times.length; i++) {
            store.put("trx", times[i], "A", times[i], (double) (1 << i));
        }
        Object[] current = {"A", at(now), 100.0};
        String columns = "cnt = count(w.amt)\\ntotal = sum(w.amt)";
        // With max_size 10, the three stored rows inside the bound (2, 4 and 8) plus the current
        // 100 give count 4 and sum 114. With max_size 2, only the newest stored row, 8, joins the
        // current one, giving 2 and 108. With max_size 1, the current row alone gives 1 and 100.
        assertArrayEquals(new Object[]{4L, 100.0 + 2 + 4 + 8},
                new FeQLRtidbSingleExecutor(config(window(10) + columns), store.client).process(current).getRow());
        // newest first, the current row included
        assertArrayEquals(new Object[]{2L, 100.0 + 8},
                new FeQLRtidbSingleExecutor(config(window(2) + columns), store.client).process(current).getRow());
        // a window of one row reads nothing from the store
        assertArrayEquals(new Object[]{1L, 100.0},
                new FeQLRtidbSingleExecutor(config(window(1) + columns), store.client).process(current).getRow());
    }

    @Test
    public void functionsAreCalledThroughConversionsAndFeaturesFlattened() throws Exception {
        String script = "w = window(table=trx, keys=card, order=ts, max_size=3, offset=86400000)\\n"
                + "avg_gap = avg(slide(w.ts, timediff))\\n"
                + "bin = amt_bin(int(amt))\\n"
                + "text = format_str('%s:%s', card, amt)\\n"
                + "padded = continuous(if_not_enough(w.amt, 5, null))\\n"
                + "words = discrete(split('a,b', ','))";
        // The current row is amt 40 at T0 plus three hours. The window's max_size of 3 takes it
        // and two stored rows.
        Object[] row = new FeQLRtidbSingleExecutor(config(script), FeQLRtidbSingleExecutorTest.store("/calls").client)
                .process(new Object[]{"A", at(T0 + 3 * HOUR), 40.0}).getRow();
        // a window as its first column, a number as the parameter's type, varargs packed
        assertEquals(3600.0, row[0]);
        assertEquals("40", row[1]);
        assertEquals("A:40.0", row[2]);
        // continuous features drop null elements and share the slot's sign
        FeatureSlot padded = (FeatureSlot) row[3];
        // if_not_enough pads the three window values to five with nulls, and continuous drops
        // those nulls again, leaving the three amounts newest first.
        assertArrayEquals(new Object[]{40.0, 30.0, 20.0}, padded.getValues());
        // Sign strings follow each feature's 1-based place in the script. padded is the fourth
        // feature, signed from 4, and words is the fifth, signed from 5 with the value appended.
        long slot = FeQLRtidbSingleExecutorTest.sign("4");
        assertArrayEquals(new long[]{slot, slot, slot}, padded.getSigns());
        // discrete features sign each value
        FeatureSlot words = (FeatureSlot) row[4];
        assertArrayEquals(new Object[]{"a", "b"}, words.getValues());
        assertArrayEquals(new long[]{FeQLRtidbSingleExecutorTest.sign("5:a"), FeQLRtidbSingleExecutorTest.sign("5:b")},
                words.getSigns());
    }

    @Test
    public void unknownFunctionsAndColumnsFailAtBuild() throws Exception {
        TestStore store = new TestStore("/unknown").table("trx", "card:string:index", "ts:int64", "amt:double");
        String[][] cases = {
                {"x = nosuch(amt)", "unknown function nosuch"},
                {"x = count(w.nosuch)", "unknown column w.nosuch: table trx has no column nosuch"},
                {"x = nosuch", "unknown column or function nosuch: table trx has no column nosuch"},
                {"x = key(card, amt)", "column x: key takes one expression"},
        };
        // The constructor itself must throw. Reaching fail means the line was accepted, and fail's
        // AssertionError is not caught by this catch.
        for (String[] c : cases) {
            try {
                new FeQLRtidbSingleExecutor(config(window(3) + c[0]), store.client);
                fail(c[0]);
            } catch (IllegalArgumentException expected) {
                assertEquals(c[1], expected.getMessage());
            }
        }
        try {
            new FeQLRtidbSingleExecutor(config("x = count(amt)"), store.client);
            fail("no window");
        } catch (IllegalArgumentException expected) {
            assertEquals("the script has no window", expected.getMessage());
        }
    }

    @Test
    public void aFailingExpressionLeavesItsCellNullAndIsListed() throws Exception {
        TestStore store = new TestStore("/throws").table("trx", "card:string:index", "ts:int64", "amt:double");
        FeResult result = new FeQLRtidbSingleExecutor(config(window(3) + "bad = int(card)\\nok = amt"), store.client)
                .process(new Object[]{"A", at(T0), 5.0});
        // int(card) throws on A. Its cell stays null while ok still gets amt, and the exception is
        // listed with its own class rather than wrapped.
        assertArrayEquals(new Object[]{null, 5.0}, result.getRow());
        assertEquals(1, result.getExceptionList().size());
        assertEquals(NumberFormatException.class, result.getExceptionList().get(0).getClass());
    }

    @Test
    public void equalWindowUnionsHashAlike() {
        WindowUnion named = new WindowUnion();
        named.setWindowName("w");
        named.setWindowSizeLimit(3);
        // named differs from a fresh WindowUnion only by name and size limit. So equality, and the
        // hash checked through the set's size of 1, leave both out.
        assertEquals(new WindowUnion(), named);
        assertEquals(1, new HashSet<WindowUnion>(Arrays.asList(new WindowUnion(), named)).size());
    }

    @Test
    public void aStoreTableUnlikeTheConfigIsRefused() throws Exception {
        // Each case gives a store path, how trx is shaped in it, and the exact message expected;
        // null creates no trx table at all.
        String[][] cases = {
                {"/missing", null, "rtidb schema error: table trx is not exist in rtidb"},
                {"/narrow", "amt", "rtidb schema error: table trx expect size is 3 but 2"},
                {"/renamed", "time", "rtidb schema error: table trx column[1] name should be ts but time"},
                {"/typed", "int", "rtidb schema error: table trx column[2] type should be kDouble but kInt32"},
                {"/unindexed", "noindex", "rtidb schema error: table trx doesn't has key card"},
        };
        for (String[] c : cases) {
            TestStore store = new TestStore(c[0]);
            if ("amt".equals(c[1])) {
                store.table("trx", "card:string:index", "ts:int64");
            } else if ("time".equals(c[1])) {
                store.table("trx", "card:string:index", "time:int64", "amt:double");
            } else if ("int".equals(c[1])) {
                store.table("trx", "card:string:index", "ts:int64", "amt:int32");
            } else if ("noindex".equals(c[1])) {
                // card is present but unindexed, and the index sits on ts instead.
                store.table("trx", "card:string", "ts:int64:index", "amt:double");
            }
            try {
                // The check runs while the executor is built, so the constructor throws
                // WindowFlowException.
                new FeQLRtidbSingleExecutor(config(window(3) + "x = count(w.amt)"), store.client);
                fail(c[0]);
            } catch (WindowFlowException expected) {
                assertEquals(c[2], expected.getMessage());
            }
        }
    }
}
