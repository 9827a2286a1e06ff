// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.TableHandler;
import com.dravetor.rtidb.tablet.Tablet;
import com.google.protobuf.ByteString;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.SerializationUtils;

/**
 * The newest record of a key, kept as bytes until a row is asked for. Without a record the value is
 * null and the rows are null.
 */
public class GetFuture implements Future<ByteString> {
    private final Future<Tablet.GetResponse> future;

    public GetFuture(Future<Tablet.GetResponse> f, TableHandler t, long startTime, RTIDBClientConfig config) {
        this.future = f;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    public Object[] getRow(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TabletException, TimeoutException {
        return decode(get(timeout, unit));
    }

    public Object[] getRow() throws InterruptedException, ExecutionException, TabletException {
        return decode(get());
    }

    /**
     * Copies the first {@code length} columns of the record into {@code row} from {@code start} on;
     * without a record the row is left as it is.
     */
    public void getRow(Object[] row, int start, int length)
            throws TabletException, InterruptedException, ExecutionException {
        Object[] decoded = getRow();
        if (decoded != null) {
            System.arraycopy(decoded, 0, row, start, length);
        }
    }

    @Override
    public ByteString get() throws InterruptedException, ExecutionException {
        return future.get().getValue();
    }

    @Override
    public ByteString get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit).getValue();
    }

    private static Object[] decode(ByteString value) throws TabletException {
        if (value == null) {
            return null;
        }
        Serializable row = SerializationUtils.deserialize(value.toByteArray());
        if (!(row instanceof Object[])) {
            throw new TabletException("record is not a row");
        }
        return (Object[]) row;
    }
}
