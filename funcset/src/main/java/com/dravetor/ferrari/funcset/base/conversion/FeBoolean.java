/*
 * Implements the boolean conversion with one overload per input type, and null input returns null
 * in every overload. Strings go through Boolean.parseBoolean, and numbers are true exactly when
 * nonzero.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.core.method.BaseMethod;

public class FeBoolean extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "boolean";
    }

    public Boolean apply(String input) {
        if (input == null) {
            return null;
        }
        // Only "true", ignoring case, gives true; "yes", "1" or any other text gives false.
        return Boolean.parseBoolean(input);
    }

    public Boolean apply(Boolean input) {
        return input;
    }

    public Boolean apply(Integer input) {
        if (input == null) {
            return null;
        }
        if (input != 0) {
            return true;
        }
        return false;
    }

    public Boolean apply(Short input) {
        if (input == null) {
            return null;
        }
        if (input != 0) {
            return true;
        }
        return false;
    }

    public Boolean apply(Long input) {
        if (input == null) {
            return null;
        }
        if (input != 0L) {
            return true;
        }
        return false;
    }

    public Boolean apply(Float input) {
        if (input == null) {
            return null;
        }
        // NaN compares unequal to zero, so it converts to true; negative zero equals zero and
        // converts to false.
        if (input != 0.0F) {
            return true;
        }
        return false;
    }

    public Boolean apply(Double input) {
        if (input == null) {
            return null;
        }
        if (input != 0.0) {
            return true;
        }
        return false;
    }
}
