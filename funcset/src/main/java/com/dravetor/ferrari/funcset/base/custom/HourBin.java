/*
 * Maps hour-of-day strings to one of five block numbers through getValue, either one string at a
 * time or from an iterator. The iterator overload returns one block per element, in input order.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class HourBin extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "hx_hour_bin";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"hourBin"};
    }

    public Integer apply(String hourbin) {
        return getValue(toInt(hourbin));
    }

    public List<Integer> apply(FeIterator<String> hourbin) {
        List<Integer> res = new ArrayList(10);

        while (hourbin.hasNext()) {
            res.add(getValue(toInt(hourbin.next())));
        }

        return res;
    }

    /**
     * @desc get the block number of the hour attribute
     */
    public int getValue(int hour){
        // 22 and above, and anything below 7, give 1. 18–21 give 2, 14–17 give 3, 11–13 give 4,
        // and 7–10 give 5.
        if(hour>=22){
            return 1;
        }else if(hour>=18){
            return 2;
        }else if(hour>=14){
            return 3;
        }else if(hour>=11){
            return 4;
        }else if(hour>=7){
            return 5;
        }else{
            return 1;
        }
    }

    /**
     * Null or empty input counts as hour 0, which lands in block 1. Any other text goes through
     * Integer.parseInt.
     */
    private int toInt(String x){
        return (x==null||x.equals(""))?0:Integer.parseInt(x);
    }
}
