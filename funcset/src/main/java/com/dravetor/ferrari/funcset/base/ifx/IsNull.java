/*
 * Returns true when the single argument is null, under the "isnull" signature.
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.method.BaseMethod;

public class IsNull extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "isnull";
	}

	public Boolean apply(Object input) {
		return input==null;
	}
	
}
