/*
 * Registers a method named beta0 whose apply takes no arguments and always returns 1.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Beta0 extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "beta0";
    }


    public Integer apply() {
        return 1;
    }



}
