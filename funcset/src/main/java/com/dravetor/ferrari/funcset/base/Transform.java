/*
 * Generic single-argument function mapping a value of type P to R.
 */
package com.dravetor.ferrari.funcset.base;

public interface Transform<P, R> {

    R apply(P n);

}
