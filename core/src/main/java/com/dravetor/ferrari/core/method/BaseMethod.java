package com.dravetor.ferrari.core.method;

import com.google.common.base.CaseFormat;

/**
 * Base of every function a script can call. The script finds a function by its signature or one of
 * its aliases and calls its public {@code apply} overloads.
 */
public abstract class BaseMethod {

    /**
     * Defaults to the simple class name in snake case, e.g. {@code CountOfWindow} gives
     * {@code count_of_window}.
     */
    public String getMethodSignature() {
        // A subclass gets its own simple name, not its parent's.
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, getClass().getSimpleName());
    }

    /**
     * Other names the function answers to; none by default.
     */
    public String[] getAliasName() {
        // A new array each call, so no caller can change a shared one.
        return new String[0];
    }
}
