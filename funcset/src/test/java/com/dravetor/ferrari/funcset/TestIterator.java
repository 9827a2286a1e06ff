package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.iterator.impl.SimpleFeIterator;

import java.util.Arrays;

/**
 * A window column as the functions receive it, for the tests.
 */
public final class TestIterator {

    private TestIterator() {
    }

    @SafeVarargs
    public static <V> FeIterator<V> of(V... values) {
        return new SimpleFeIterator<V>(Arrays.asList(values).iterator());
    }
}
