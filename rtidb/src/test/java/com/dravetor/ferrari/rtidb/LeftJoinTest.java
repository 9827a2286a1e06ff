/*
 * Tests left_join of trx with a user table keyed by id inside one config. The joined user columns
 * must come from the key's newest user record. A card with no user row must still get its count,
 * with the joined features null.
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
import static org.junit.Assert.assertNull;

public class LeftJoinTest {
    static final String USER = "\"user\": {\"columns\": [{\"name\": \"id\", \"type\": \"string\"},"
            + " {\"name\": \"name\", \"type\": \"string\"}, {\"name\": \"level\", \"type\": \"int\"}]}";
    /**
     * The row holds name, level and cnt in that order; key(card) adds no entry.
     */
    static final String CONFIG = "[[{\"tables\": {" + TRX + ", " + USER + "}, \"script\": \""
            + "j = left_join(trx, user, card=id)\\n"
            + "w = window(table=j, keys=card, order=ts, max_size=3, offset=86400000)\\n"
            + "card = key(card)\\nname = discrete(name)\\nlevel = level\\ncnt = count(w.amt)\"}]]";

    @Test
    public void theUserColumnsComeFromTheKeysNewestRecord() throws Exception {
        TestStore store = store("/join").table("user", "id:string:index", "name:string", "level:int32");
        // A has two user records, and the one put at T0 is newer, so "alice" with level 2 is
        // expected.
        store.put("user", T0 - HOUR, "A", "old", 1).put("user", T0, "A", "alice", 2);
        FeQLRtidbSingleExecutor executor = new FeQLRtidbSingleExecutor(CONFIG, store.client);

        Object[] a = executor.process(new Object[]{"A", at(T0 + 3 * HOUR), 40.0}).getRow();
        assertArrayEquals(new Object[]{"alice"}, ((FeatureSlot) a[0]).getValues());
        // level is assigned directly, so it arrives as the raw int 2, while cnt counts A's rows in
        // the last day capped at 3.
        assertEquals(2, a[1]);
        assertEquals(3L, a[2]);

        // C has neither trx rows nor a user record, so name and level are null and the count of 1
        // is the current row alone.
        Object[] c = executor.process(new Object[]{"C", at(T0), 1.0}).getRow();
        assertNull(c[0]);
        assertNull(c[1]);
        assertEquals(1L, c[2]);
    }
}
