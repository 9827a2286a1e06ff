/*
 * Generic two-argument function combining two values of type P into R.
 */
package com.dravetor.ferrari.funcset.base;

public interface TransformForMoreArgs<P, R> {

    R apply(P n1, P n2);

}
