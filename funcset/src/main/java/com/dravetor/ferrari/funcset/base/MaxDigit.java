/*
 * Declares the max_digit method signature; no apply overloads are defined here.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;

public class MaxDigit extends BaseMethod {

  @Override
  public String getMethodSignature() {
    return "max_digit";
  }

}
