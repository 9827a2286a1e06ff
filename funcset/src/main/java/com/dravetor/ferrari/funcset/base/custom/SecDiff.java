/*
 * Exposes the number of seconds between two Joda-Time instants.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.TransformForMoreArgs;

import org.joda.time.DateTime;

public class SecDiff extends BaseMethod implements TransformForMoreArgs<DateTime, Long> {
    @Override
    public String getMethodSignature() {
        return "sec_diff";
    }

    /**
     * Returns null if either instant is null. Otherwise it returns the first minus the second in
     * whole seconds, truncated toward zero, so 2500 ms gives 2.
     */
    @Override
    public Long apply(DateTime dateTime1, DateTime dateTime2) {
        if (dateTime1 == null || dateTime2 == null) {
            return null;
        }
        return (dateTime1.getMillis() - dateTime2.getMillis()) / 1000;
    }
}
