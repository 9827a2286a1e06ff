/*
 * Checks that a WindowFlow built from LeftJoinTest's configuration creates the store tables its
 * script reads. It also checks that an executor still builds over a store table narrower than the
 * configuration. The plan comes from ExecutePlanGenerator. The flow gets the plan, the output
 * table definition, the config and the store's client, and initTableSchema then runs through a
 * name server client built on that same client config. The created tables are judged by their
 * handlers, and by writing records and reading them back, which shows the retention each table was
 * given.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.plan.ExecutePlanGenerator;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.rtidb.client.KvIterator;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.ha.TableHandler;
import com.dravetor.rtidb.client.ha.impl.NameServerClientImpl;
import com.dravetor.rtidb.client.impl.TableAsyncClientImpl;
import com.dravetor.rtidb.client.impl.TableSyncClientImpl;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WindowFlowInitTableSchemaTest {
    static {
        // the tables do not exist yet, so the flow must not insist on them
        System.setProperty("ferrari.validate", "false");
    }

    @Test
    public void createsTheJoinsKvTableAndTheWindowsTimeTable() throws Exception {
        TestStore store = new TestStore("/init");
        // parseMultiConfig gives a list, and only its first configuration is used.
        FeConfig config = FeConfigParser.parseMultiConfig(LeftJoinTest.CONFIG).get(0);
        ExecutePlanGenerator generator = new ExecutePlanGenerator(config);
        WindowFlow flow = new WindowFlow(generator.generate(), generator.getOutputTableDef(), config, store.client);
        // Built from the store client's own config, so the tables it creates are the ones
        // store.client reads afterwards.
        NameServerClientImpl ns = new NameServerClientImpl(store.client.getConfig());
        ns.init();
        // True because this call created the tables; the repeat at the end of the test expects
        // false.
        assertTrue(flow.initTableSchema(ns));

        TableHandler user = store.client.getHandler("user");
        assertEquals(Collections.singletonMap("id", 0), user.getIndexes());
        assertEquals(3, user.getSchema().size());
        TableHandler trx = store.client.getHandler("trx");
        assertEquals(Collections.singletonMap("card", 0), trx.getIndexes());
        assertEquals("ts", trx.getSchema().get(1).getName());

        // kLatestTime 1: a key keeps its newest record only
        store.put("user", 1L, "A", "old", 1).put("user", 2L, "A", "new", 2);
        KvIterator users = new TableSyncClientImpl(store.client).traverse("user");
        assertEquals(1, users.getCount());
        assertEquals("new", users.getDecodedValue()[1]);
        // kAbsoluteTime over the window's offset of one day: a record of 30 days ago is gone
        long now = System.currentTimeMillis();
        store.put("trx", now - 30L * 86400000L, "A", null, 1.0).put("trx", now - 1000L, "A", null, 2.0);
        TableAsyncClient async = new TableAsyncClientImpl(store.client);
        // A scan from now down to 0 also covers the time of the 30-day-old record, so a count of 1
        // shows that retention dropped it, not the range.
        assertEquals(1, async.scan("trx", "A", "card", now, 0).get().getCount());

        // a second flow finds the tables there already
        assertFalse(flow.initTableSchema(ns));
    }

    @Test
    public void aNarrowerStoreTableIsOnlyWarnedOf() throws Exception {
        // trx lacks the amt column the script counts. With no records for A, the window holds only
        // the current row, hence a count of 1.
        TestStore store = new TestStore("/narrow").table("trx", "card:string:index", "ts:int64");
        FeQLRtidbSingleExecutor executor = new FeQLRtidbSingleExecutor(
                WindowFlowRulesTest.config(WindowFlowRulesTest.window(3) + "x = count(w.amt)"), store.client);
        assertArrayEquals(new Object[]{1L},
                executor.process(new Object[]{"A", FeQLRtidbSingleExecutorTest.at(FeQLRtidbSingleExecutorTest.T0), 5.0}).getRow());
    }
}
