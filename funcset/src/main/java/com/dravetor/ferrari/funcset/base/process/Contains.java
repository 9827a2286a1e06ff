/*
 * Tests whether one string occurs inside another, giving false rather than null when either string
 * is null. An empty target always matches.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Contains extends BaseMethod {

    /**
     * 主方法
     */
    public Boolean apply(final String srcStr, final String targetStr) {
        if(srcStr == null || targetStr == null){
            return false;
        }
        return srcStr.indexOf(targetStr) > -1;
    }

    @Override
    public String getMethodSignature() {
        return "contains";
    }
}
