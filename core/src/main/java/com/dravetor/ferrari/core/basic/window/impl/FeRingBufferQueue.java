package com.dravetor.ferrari.core.basic.window.impl;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A queue that drops its head when a value is added at its full tail; a capacity of 0 or less has
 * no limit.
 */
public class FeRingBufferQueue<T> implements Iterable<T> {
    private final int capacity;
    private final ArrayDeque<T> queue = new ArrayDeque<T>();

    public FeRingBufferQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Always true, as Collection.add returns.
     */
    public boolean add(T e) {
        addLast(e);
        return true;
    }

    public void addLast(T e) {
        // The head is evicted before adding, so the size never passes the capacity, e.g. capacity
        // 3 holding a, b, c leaves b, c, d after d is added.
        if (capacity > 0 && queue.size() >= capacity) {
            queue.pollFirst();
        }
        // ArrayDeque rejects null with NullPointerException.
        queue.addLast(e);
    }

    public int size() {
        return queue.size();
    }

    /**
     * Head to tail.
     */
    @Override
    public Iterator<T> iterator() {
        return queue.iterator();
    }
}
