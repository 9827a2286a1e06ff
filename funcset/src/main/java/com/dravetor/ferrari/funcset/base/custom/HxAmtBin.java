/*
 * Bins amounts into fixed buckets via getValue, from one string or from an iterator of strings.
 * Null or empty strings count as 0.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class HxAmtBin extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "hx_amt_bin";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"hxAmtBin"};
    }

    public Double apply(String value){
        return getValue(toDouble(value));
    }

    public List<Double> apply(FeIterator<String> amtBin){
        List<Double> res=new ArrayList<>(10);

        while(amtBin.hasNext()){
            res.add(getValue(toDouble(amtBin.next())));
        }

        return res;
    }

    /**
     * @desc get the block number of the amt attribute
     */
    private double getValue(double amt){
        // Above 10, amounts are floored to a multiple of their order of magnitude and capped at
        // 100000; for example, 2345.6 gives 2000 and 57 gives 50. Amounts in (5,10] give 5, (1,5]
        // give 2, and (0,1] give 0.5. Negatives give -1, and exactly 0 gives 0.
        if(amt>100000){
            return 100000;
        }else if(amt>10000){
            return (int)(amt/10000)*10000;
        }else if(amt>1000){
            return (int)(amt/1000)*1000;
        }else if(amt>100){
            return (int)(amt/100)*100;
        }else if(amt>10){
            return (int)(amt/10)*10;
        }else if(amt>5){
            return 5;
        }else if(amt>1){
            return 2;
        }else if(amt>0){
            return 0.5;
        }else if(amt<0){
            return -1;
        }
        return 0;
    }


    private double toDouble(String value){
       return (value==null||value.equals(""))?0:Double.parseDouble(value);
    }
}
