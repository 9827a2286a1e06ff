// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.tablet;

import com.google.protobuf.ByteString;

public class Tablet {

    /**
     * The answer to a get: the record's bytes, or null when the key has none.
     */
    public static class GetResponse {
        private final ByteString value;

        public GetResponse(ByteString value) {
            this.value = value;
        }

        /**
         * In this stub the value is null when the key has no record, whereas a protobuf getter
         * never returns null and gives an empty ByteString instead.
         */
        public ByteString getValue() {
            return value;
        }
    }
}
