package com.dravetor.ferrari.core.basic.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;

/**
 * Rows a function works over, in window order.
 */
public interface Window {

    /**
     * Each call gives a new iterator that starts from the first row.
     */
    FeIterator<Object[]> iterator();
}
