/*
 * Computes num * a + b for single numbers or lists, with a and b given as Numbers or numeric
 * strings. Forms without newScale use double arithmetic. Forms with newScale use BigDecimal and
 * round HALF_UP to that many decimals before converting to Double.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LinearTrans extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "lineartrans";
    }


    /**
     * A null argNum gives null. A null argA or argB throws NullPointerException.
     */
    public Double apply(Number argNum, Number argA, Number argB) {
        if (argNum == null) {
            return null;
        }
        return argNum.doubleValue() * argA.doubleValue() + argB.doubleValue();
    }

    /**
     * There is no null check here, so a null argNum throws. BigDecimal is built from toString so a
     * Double keeps its printed digits. For example 2.5 * 3 + 0.125 gives 7.625, which rounds to
     * 7.63 at scale 2.
     */
    public Double apply(Number argNum, Number argA, Number argB, Integer newScale) {
        BigDecimal bigDecimal = new BigDecimal(argNum.toString());
        BigDecimal bigDecimalA = new BigDecimal(argA.toString());
        BigDecimal bigDecimalB = new BigDecimal(argB.toString());
        return bigDecimal.multiply(bigDecimalA).add(bigDecimalB).setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The coefficients are parsed with Double.parseDouble on every call, and a non-numeric string
     * throws NumberFormatException.
     */
    public Double apply(Number argNum, String argA, String argB) {
        if (argNum == null) {
            return null;
        }
        return argNum.doubleValue() * Double.parseDouble(argA) + Double.parseDouble(argB);
    }

    /**
     * argA and argB must be plain decimal strings that BigDecimal accepts, such as "1.5" or
     * "-2e3".
     */
    public Double apply(Number argNum, String argA, String argB, Integer newScale) {
        BigDecimal bigDecimal = new BigDecimal(argNum.toString());
        BigDecimal bigDecimalA = new BigDecimal(argA);
        BigDecimal bigDecimalB = new BigDecimal(argB);
        return bigDecimal.multiply(bigDecimalA).add(bigDecimalB).setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Null elements map to null at the same index, so the output lines up with the input.
     */
    public List<Double> apply(List<Number> argNum, Number argA, Number argB) {
        if (argNum == null) {
            return null;
        }
        List<Double> res = new ArrayList<>();
        double a = argA.doubleValue();
        double b = argB.doubleValue();
        for (Number n : argNum) {
            if (n == null) {
                res.add(null);
                continue;
            }
            res.add(n.doubleValue() * a + b);
        }
        return res;
    }

    public List<Double> apply(List<Number> argNum, Number argA, Number argB, Integer newScale) {
        if (argNum == null) {
            return null;
        }
        BigDecimal bigDecimalA = new BigDecimal(argA.toString());
        BigDecimal bigDecimalB = new BigDecimal(argB.toString());
        List<Double> res = new ArrayList<>();
        for (Number n : argNum) {
            // Elements must be non-null in this form, because n.toString() is called on each one.
            BigDecimal bigDecimal = new BigDecimal(n.toString());
            res.add(bigDecimal.multiply(bigDecimalA).add(bigDecimalB).setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        return res;
    }


    public List<Double> apply(List<Number> argNum, String argA, String argB) {
        if (argNum == null) {
            return null;
        }
        double a = Double.parseDouble(argA);
        double b = Double.parseDouble(argB);
        List<Double> res = new ArrayList<>();
        for (Number n : argNum) {
            if (n == null){
                res.add(null);
                continue;
            }
            res.add(n.doubleValue() * a + b);
        }
        return res;
    }

    /**
     * Null elements pass through as null here, keeping the output aligned with the input. The
     * coefficients are parsed once, before the loop.
     */
    public List<Double> apply(List<Number> argNum, String argA, String argB, Integer newScale) {
        if (argNum == null) {
            return null;
        }
        BigDecimal bigDecimalA = new BigDecimal(argA);
        BigDecimal bigDecimalB = new BigDecimal(argB);
        List<Double> res = new ArrayList<>();
        for (Number n : argNum) {
            if (n == null){
                res.add(null);
                continue;
            }
            BigDecimal bigDecimal = new BigDecimal(n.toString());
            res.add(bigDecimal.multiply(bigDecimalA).add(bigDecimalB).setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        return res;
    }

}
