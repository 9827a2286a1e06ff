/*
 * Formats args with a java.util.Formatter pattern through String.format. It returns null both for
 * a null pattern and when formatting throws, such as on a conversion that does not match its
 * argument.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

public class FormatString extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "format_str";
    }


    public String apply(String format, Object... args) {
        if (null == format) {
            return null;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return null;
        }
    }
}
