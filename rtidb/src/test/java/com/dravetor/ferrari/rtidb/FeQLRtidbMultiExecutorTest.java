/*
 * Tests FeQLRtidbMultiExecutor on a multi-config of two groups. Group 0 chains two configs: the
 * first keeps a one-day window of three rows and writes count and total to out-1, and the second
 * reads those as table o1. Group 1 runs the first config alone with a two-row window. Rows come
 * from the shared store of FeQLRtidbSingleExecutorTest, and the third constructor argument picks
 * the group.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.feature.FeatureSlot;

import org.junit.Test;

import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.HOUR;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.T0;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.TRX;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.at;
import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FeQLRtidbMultiExecutorTest {
    /**
     * max_size is left as %d. The offset of 86400000 ms is one day. The output is named o1 with
     * uuid out-1, and key(card) adds no entry to the result row.
     */
    static final String FIRST = "{\"tables\": {" + TRX + "}, \"outputTableName\": \"o1\", \"outputTableUuid\": \"out-1\","
            + " \"script\": \"w = window(table=trx, keys=card, order=ts, max_size=%d, offset=86400000)\\n"
            + "card = key(card)\\ncnt = count(w.amt)\\ntotal = sum(w.amt)\"}";
    /**
     * Declares o1 with uuid out-1 to match FIRST. half is lineartrans(total, 0.5, 0), and same is
     * cnt assigned directly.
     */
    static final String SECOND = "{\"tables\": {\"o1\": {\"columns\": [{\"name\": \"cnt\", \"type\": \"bigint\"},"
            + " {\"name\": \"total\", \"type\": \"double\"}], \"uuid\": \"out-1\", \"output\": true}},"
            + " \"outputTableUuid\": \"out-2\", \"script\": \"w2 = window(table=o1, keys=cnt, order=total, max_size=1)\\n"
            + "half = continuous(lineartrans(total, 0.5, 0))\\ncnt_text = discrete(string(cnt))\\nsame = cnt\"}";
    /**
     * Two groups: [FIRST with 3 rows, SECOND] and [FIRST with 2 rows].
     */
    static final String CONFIG = "[[" + String.format(FIRST, 3) + ", " + SECOND + "], [" + String.format(FIRST, 2) + "]]";

    @Test
    public void theSecondConfigReadsTheFirstsOutput() throws Exception {
        FeQLRtidbMultiExecutor executor = new FeQLRtidbMultiExecutor(CONFIG, store("/multi").client, 0);
        // Card A at T0+3h with amount 40: the three-row window holds 40, 30 and 20, so cnt is 3
        // and total is 90. The row then holds half 45.0, cnt_text "3" and the raw 3L for same.
        Object[] row = executor.process(new Object[]{"A", at(T0 + 3 * HOUR), 40.0}).getRow();
        assertEquals(3, row.length);
        assertArrayEquals(new Object[]{45.0}, ((FeatureSlot) row[0]).getValues());
        assertArrayEquals(new Object[]{"3"}, ((FeatureSlot) row[1]).getValues());
        assertEquals(3L, row[2]);
        executor.stop();
    }

    @Test
    public void theFileIndexChoosesTheGroup() throws Exception {
        TestStore store = store("/multi-index");
        Object[] input = {"A", at(T0 + 3 * HOUR), 40.0};
        // group 1 runs the first config alone, with a window of two rows
        assertArrayEquals(new Object[]{2L, 70.0}, new FeQLRtidbMultiExecutor(CONFIG, store.client, 1).process(input).getRow());
        // The two-argument constructor gives the three-value row of group 0.
        assertEquals(3, new FeQLRtidbMultiExecutor(CONFIG, store.client).process(input).getRow().length);
        try {
            // An index past the last group is rejected with an IllegalArgumentException that
            // states the group count.
            new FeQLRtidbMultiExecutor(CONFIG, store.client, 2);
            org.junit.Assert.fail("there is no group 2");
        } catch (IllegalArgumentException expected) {
            assertEquals("no config group 2: the multi-config has 2", expected.getMessage());
        }
        try {
            // A JSON object instead of an array of groups is rejected.
            new FeQLRtidbMultiExecutor("{}", store.client, 0);
            org.junit.Assert.fail("not an array of groups");
        } catch (IllegalArgumentException expected) {
            assertEquals("a multi-config must be a JSON array of groups", expected.getMessage());
        }
    }
}
