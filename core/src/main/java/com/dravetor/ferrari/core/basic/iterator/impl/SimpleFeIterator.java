/*
 * Adds first() to any iterator by remembering the first value that next() returns. hasNext passes
 * straight through to the wrapped iterator.
 */
package com.dravetor.ferrari.core.basic.iterator.impl;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;

import java.util.Iterator;

/**
 * An {@link FeIterator} over any iterator.
 */
public class SimpleFeIterator<V> implements FeIterator<V> {
    private final Iterator<? extends V> it;
    private boolean started = false;
    private V first;

    public SimpleFeIterator(Iterator<? extends V> it) {
        this.it = it;
    }

    @Override
    public V first() {
        if (!started) {
            // Before any read, first() consumes the head itself, so the next call to next() yields
            // the second value. On an empty source it returns null and the iterator stays
            // unstarted.
            return hasNext() ? next() : null;
        }
        return first;
    }

    @Override
    public boolean hasNext() {
        return it.hasNext();
    }

    @Override
    public V next() {
        V value = it.next();
        // Only the first read sets first. Later first() calls return it even after iteration has
        // moved on.
        if (!started) {
            started = true;
            first = value;
        }
        return value;
    }
}
