/*
 * Turns timestamps into binned gaps between consecutive entries. Each entry has the next one
 * subtracted from it, and getValue snaps the difference down to a coarse bucket. A fixed 5184000
 * (60 × 86400) is appended for the last entry. The bucket widths treat values as seconds, with
 * 86400 as one day.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class HxTimeIntervalBin extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "hx_time_interval_bin";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"hxTimeIntervalBin"};
    }

    public Long apply(Long value){
        return getValue(value);
    }

    /**
     * 求列表中的时间间隔序列，最后一笔时间间隔为60天。
     * @param time，时间序列
     */
    public List<Long> apply(List<Long> time){
        List<Long> res=new ArrayList<>(time.size());

        for(int i=0;i<time.size()-1;i++){
            // Subtracts the later entry from the earlier one, so a list ordered newest first gives
            // positive gaps.
            long inteval=time.get(i)-time.get(i+1);
            res.add(getValue(inteval));
        }
        /**
         * 默认订单时间间隔为60,
         */
        res.add(5184000l);
        return res;
    }

    /**
     * 求列表中的时间间隔序列，最后一笔时间间隔为60天。
     * @param time，时间序列
     */
    public List<Long> apply(FeIterator<Long> time){
        List<Long> res=new ArrayList<>(10);
        long last,current;
        // The first element is read before the loop to prime the pairwise difference. Each pass
        // then shifts the later element into current.
        current = time.next();
        while(time.hasNext()){
            last=time.next();
            res.add(getValue(current-last));
            current=last;
        }
        res.add(5184000l);
        return res;
    }


    /**
     * Caps gaps at 90, 60 and 30 days. Below that, they are floored to multiples of 2 days, 1 day,
     * 2 h, 1 h, 30, 10, 5 and 1 minutes; for example, 100000 gives 86400 and 5000 gives 3600. Gaps
     * of 60 or less become (gap/10)*10+1, so 45 gives 41 and 0 gives 1.
     */
    private long getValue(long inteval){

        if(inteval>90*86400l){
            return 90*86400l;
        }else if(inteval>60*86400l){
            return 60*86400l;
        }else if(inteval>2592000l){
            return 30*86400l;
        }else if(inteval>2*86400l){
            return (inteval/(2*86400l))*2*86400l;
        }else if(inteval>86400l){
            return (inteval/86400l*86400l);
        }else if(inteval>7200){
            return (inteval/7200)*7200;
        }else if(inteval>3600){
            return (inteval/3600)*3600;
        }else if(inteval>1800){
            return (inteval/1800)*1800;
        }else if(inteval>600){
            return (inteval/600)*600;
        }else if(inteval>300){
            return (inteval/300)*300;
        }else if(inteval>60){
            return (inteval/60)*60;
        }else{
            return (inteval/10)*10+1;
        }
    }

}
