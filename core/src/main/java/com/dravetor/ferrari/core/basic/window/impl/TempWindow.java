/*
 * Holds rows that a function adds through getWindowData and iterates them in list order.
 */
package com.dravetor.ferrari.core.basic.window.impl;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.iterator.impl.SimpleFeIterator;
import com.dravetor.ferrari.core.basic.window.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * A window built by a function (e.g. slide) from rows it computes.
 */
public class TempWindow implements Window {
    private final List<Object[]> windowData = new ArrayList<Object[]>();

    /**
     * Returns the backing list itself, so callers add rows directly to it. Adding while an
     * iterator is in use makes that iterator throw ConcurrentModificationException.
     */
    public List<Object[]> getWindowData() {
        return windowData;
    }

    @Override
    public FeIterator<Object[]> iterator() {
        return new SimpleFeIterator<Object[]>(windowData.iterator());
    }
}
