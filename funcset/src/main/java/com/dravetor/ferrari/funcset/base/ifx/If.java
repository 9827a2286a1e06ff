/*
 * Picks one of two values by a Boolean condition, under the "if" signature.
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.method.BaseMethod;

public class If extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "if";
	}
	
	public <V> V apply(Boolean condition, V left, V right) {
		// A null condition throws NullPointerException on unboxing; false picks right.
		if(condition) {
			return left;
		}
		return right;
	}

}
