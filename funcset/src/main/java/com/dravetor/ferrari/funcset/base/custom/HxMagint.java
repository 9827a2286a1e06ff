/*
 * Flags mode strings by their first two characters after trimming, returning 1 for a match and 0
 * otherwise. It works on one value or on an iterator of values, and the iterator overload yields
 * one flag per element.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class HxMagint extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "hx_magint";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"hxMagint"};
    }

    public Integer apply(String psemode){
        return getValue(psemode);
    }

    public List<Integer> apply(FeIterator<String> psemode){

        List<Integer> res=new ArrayList(10);

        while (psemode.hasNext()){
            res.add(getValue(psemode.next()));
        }
        return res;
    }

    /**
     * @return 1 if the mode starts with 02, 90 or 80, otherwise 0
     */
    private int getValue(String psemode){

        // A null mode is treated as no match instead of failing.
        if(psemode==null){
            return 0;
        }
        // Only the leading two characters are compared, so "0210" and "02" both match.
        String pse=psemode.trim().substring(0,2);
        if(pse.equals("02")||pse.equals("90")||pse.equals("80")){
            return 1;
        }else{
            return 0;
        }
    }
}
