/*
 * Scores location changes between consecutive records by comparing each record with the next one.
 * A country change yields 93600 divided by that record's interval, a city change within the same
 * country yields 50400 divided by it, and no change yields 0. The three overloads take the
 * interval, country and city columns as lists, as iterators, or as an interval list with two
 * iterators. Each one appends a trailing 0.0 for the final record, which has no successor. The
 * shared helpers turn missing names into "NA" and zero intervals into 1 before any comparison or
 * division.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HxAddrTrans extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "hx_addr_trans";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"HxAddrTrans"};
    }

    /**
     * Unequal lengths are rejected before any work. The loop stops one short of the end because
     * row i looks ahead to row i+1. For example, an interval of 7200 with a country change gives
     * 93600/7200 = 13 by long division, stored as 13.0.
     */
    public List<Double> apply(List<Number> interval, List<String> countrys, List<String> citys) {
        if (interval.size() != countrys.size() || interval.size() != citys.size()) {
            throw new IllegalArgumentException("Inconsistent length of col_1 col_2 and col_3");
        }
        List res = new ArrayList<>(interval.size());
        for (int i = 0; i < interval.size() - 1; i++) {

            long time = toLong(interval.get(i));
            String country = setDefault(countrys.get(i));
            String lastCountry = setDefault(countrys.get(i + 1));
            String city = setDefault(citys.get(i));
            String lastCity = setDefault(citys.get(i + 1));

            if (!country.equals(lastCountry)) {
                res.add(setScale(93600L / time));
            } else if (country.equals(lastCountry) && !city.equals(lastCity)) {
                res.add(setScale(50400L / time));
            } else {
                res.add(0.0);
            }
        }
        res.add(0.0);
        return res;
    }

    /**
     * Walks the three iterators in lockstep with a one-record lookahead. The current record's
     * interval is the divisor, and then the next record becomes current. If any iterator still has
     * elements when the loop stops, the columns had different lengths and an exception is thrown.
     */
    public List<Double> apply(FeIterator<Number> interval, FeIterator<String> countrys, FeIterator<String> citys) {
        List res = new ArrayList<>(10);
        long time = toLong(interval.next());
        String country = setDefault(countrys.next());
        String city = setDefault(citys.next());

        long lastTime;
        String lastCountry;
        String lastCity;

        while (interval.hasNext() && countrys.hasNext() && citys.hasNext()) {
            lastTime = toLong(interval.next());
            lastCountry = setDefault(countrys.next());
            lastCity = setDefault(citys.next());

            if (!country.equals(lastCountry)) {

                res.add(setScale(93600L / time));
            } else if (country.equals(lastCountry) && !city.equals(lastCity)) {

                res.add(setScale(50400L / time));
            } else {

                res.add(0.0);
            }
            time = lastTime;
            country = lastCountry;
            city = lastCity;
        }
        if (!interval.hasNext() && !countrys.hasNext() && !citys.hasNext()) {
            res.add(0.0);
        } else {
            throw new IllegalArgumentException("Inconsistent length of col_1 col_2 and col_3");
        }

        return res;
    }

    /**
     * Uses the same lookahead as the iterator overload, but reads intervals by index k. Only the
     * country and city iterators are checked for leftovers, so interval entries beyond their
     * length are ignored.
     */
    public List<Double> apply(List<Number> interval, FeIterator<String> countrys, FeIterator<String> citys) {
        int k = 0;
        List res = new ArrayList<>(10);
        long time = toLong(interval.get(k));
        String country = setDefault(countrys.next());
        String city = setDefault(citys.next());

        long lastTime;
        String lastCountry;
        String lastCity;

        while (interval.size() > (k + 1) && countrys.hasNext() && citys.hasNext()) {
            k++;
            lastTime = toLong(interval.get(k));
            lastCountry = setDefault(countrys.next());
            lastCity = setDefault(citys.next());

            if (!country.equals(lastCountry)) {

                res.add(setScale(93600L / time));
            } else if (country.equals(lastCountry) && !city.equals(lastCity)) {

                res.add(setScale(50400L / time));
            } else {

                res.add(0.0);
            }
            time = lastTime;
            country = lastCountry;
            city = lastCity;
        }
        if (!countrys.hasNext() && !citys.hasNext()) {
            res.add(0.0);
        } else {
            throw new IllegalArgumentException("Inconsistent length of col_2 and col_3");
        }

        return res;
    }


    // a zero interval counts as 1 so it can be used as a divisor
    private long toLong(Number n) {
        Long time = Long.valueOf(String.valueOf(n));
        return time.longValue() == 0L ? 1L : time.longValue();
    }

    /**
     * Null and empty names both become "NA", so two missing values compare equal and count as no
     * change.
     */
    private String setDefault(String v) {
        return (v == null || v.isEmpty()) ? "NA" : v;
    }


    /**
     * The quotient is already integral, so rounding at scale 0 never changes it; this only
     * converts it to double.
     */
    private double setScale(Long value) {

        BigDecimal bigDecimal = new BigDecimal(value.toString());
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

}
