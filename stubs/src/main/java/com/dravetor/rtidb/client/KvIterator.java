// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

/**
 * Records of a scan or a traverse, one at a time.
 */
public interface KvIterator {

    int getCount();

    boolean valid();

    void next();

    /**
     * Decodes the current record's first {@code length} columns into {@code row} from {@code start} on.
     */
    void getDecodedValue(Object[] row, int start, int length) throws TabletException;

    Object[] getDecodedValue() throws TabletException;
}
