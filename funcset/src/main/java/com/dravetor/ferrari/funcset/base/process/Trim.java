/*
 * Removes leading and trailing whitespace using String.trim. A null input is returned as null.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Trim extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "trim";
    }

    public String apply(String input) {
        if (input == null) {
            return null;
        }
        return input.trim();
    }

}
