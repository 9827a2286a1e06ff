/*
 * Returns true when the single argument is not null, under "isnotnull".
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.method.BaseMethod;

public class IsNotNull extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "isnotnull";
	}

	public Boolean apply(Object input) {
		return input!=null;
	}
	
}
