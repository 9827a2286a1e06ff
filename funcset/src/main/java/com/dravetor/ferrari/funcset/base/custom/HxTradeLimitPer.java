/*
 * Computes an amount as a multiple of a credit limit, rounded to one decimal and capped into a
 * small range. It handles a single pair or two iterators read in lockstep.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HxTradeLimitPer extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "hx_trade_limit_per";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"hxTradeLimitPer"};
    }

    public Double apply(String amt,String creditlimit){
        return getValue(toDouble(amt),setDefault(creditlimit));
    }

    public List<Double> apply(FeIterator<String> amt, FeIterator<String> creditlimit){
        List<Double> res=new ArrayList(10);

        while (amt.hasNext()&&creditlimit.hasNext()){
            res.add(getValue(toDouble(amt.next()),setDefault(creditlimit.next())));
        }

        // Leftover elements in either iterator mean the columns had unequal lengths. The rows
        // already read are discarded by the throw.
        if(amt.hasNext()||creditlimit.hasNext()){
            throw new IllegalArgumentException("Inconsistent length of col_2 and col_3");
        }

        return res;
    }

    /**
     * The ratio is rounded half-up before the cap test. For example, 250 against 1000 gives 0.25,
     * returned as 0.3, while 600 against 100 gives 6.0, which is above 5, so 6 is returned. Any
     * negative amount gives -1.
     */
    private double getValue(double amt,double creditlimit){

        double ratio=amt/creditlimit;
        if(round(ratio,1)<=5&&amt>=0){
            return round(ratio,1);
        }else if(amt<0){
            return -1;
        }else{
            return 6;
        }
    }


    /**
     * Missing or zero limits become 0.1 so the divisor is nonzero. With a limit of 0.1, any amount
     * above 0.5 scores 6.
     */
    private double setDefault(String value) {
        return (value == null || value.equals("") || value.equals("0") || value.equals("0.0")) ? 0.1 : Double.parseDouble(value);
    }

    private double toDouble(String value) {
        return (value == null || value.equals("")) ? 0 : Double.parseDouble(value);
    }

    private double round(Double value,Integer scale){
        BigDecimal bigDecimal=new BigDecimal(value.toString());
        return bigDecimal.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
