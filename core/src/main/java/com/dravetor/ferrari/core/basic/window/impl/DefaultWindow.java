package com.dravetor.ferrari.core.basic.window.impl;

import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.iterator.impl.SimpleFeIterator;
import com.dravetor.ferrari.core.basic.window.Window;

/**
 * The rows of a window read from the table store, in window order, without the current row.
 */
public class DefaultWindow implements Window {
    private final FeRingBufferQueue<Object[]> queue;
    private final WindowConfig windowConfig;

    public DefaultWindow(FeRingBufferQueue<Object[]> queue, WindowConfig windowConfig) {
        this.queue = queue;
        this.windowConfig = windowConfig;
    }

    @Override
    public FeIterator<Object[]> iterator() {
        // Iterates the live queue from head to tail. An add during iteration makes the ArrayDeque
        // iterator throw ConcurrentModificationException.
        return new SimpleFeIterator<Object[]>(queue.iterator());
    }
}
