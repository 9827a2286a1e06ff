/*
 * Returns the number of UTF-16 char units in a string, 0 for an empty string, or null for a null
 * input.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Length extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "length";
    }

    public Integer apply(final String input) {
        // empty is allowed
        if (input == null)
            return null;
        return input.length();
    }
}
