package com.dravetor.ferrari.core.basic.iterator;

import java.util.Iterator;

/**
 * Iterator over the values of a column. It is not {@link Iterable}: each use of a window column
 * gets a fresh iterator.
 */
public interface FeIterator<V> extends Iterator<V> {

    /**
     * The first value (the current row's, for a window column); when nothing was read yet it moves
     * past it, so the rest of the iteration yields the other values.
     */
    V first();
}
