/*
 * Returns the input unless it is null, in which case the supplied default is returned.
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.method.BaseMethod;

public class IfNull extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "ifnull";
	}

	public <V> V apply(V input, V def) {
		if(null == input) {
			return def;
		}
		return input;
	}
	
}
