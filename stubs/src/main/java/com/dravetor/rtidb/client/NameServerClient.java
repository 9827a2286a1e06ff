// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

import com.dravetor.rtidb.ns.NS;

public interface NameServerClient {

    boolean createTable(NS.TableInfo tableInfo);
}
