/*
 * Rounds an amount to a coarser bin and returns it as a plain decimal string; the rounding unit
 * grows with the size of the amount.
 */
package com.dravetor.ferrari.funcset.base.custom;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;

public class AmtBin extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "amt_bin";
    }

    /**
     * Negative scales round half-up to tens, hundreds, thousands or ten-thousands. For example, 87
     * gives "90", 456 gives "500" and 12345 gives "10000". Every amount from 100 up to below 200
     * is fixed at "150".
     */
    public String apply(Double amount) {
        if (amount < 100.0) {
            return internalApply(amount, -1);
        } else if (amount < 200.0) {
            return "150";
        } else if (amount <= 1000.0) {
            return internalApply(amount, -2);
        } else if (amount <= 10000.0) {
            return internalApply(amount, -3);
        } else {
            return internalApply(amount, -4);
        }

    }

    private String internalApply(double value, Integer scale) {
        BigDecimal result = new BigDecimal(value);
        return result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
