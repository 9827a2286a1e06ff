// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

/**
 * A table store call failed: a missing table or index, or a row of the wrong width.
 */
public class TabletException extends Exception {

    public TabletException(String message) {
        super(message);
    }
}
