/*
 * Tests whether a Double is NaN or a String is exactly "NaN"; null gives false.
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.method.BaseMethod;

public class IsNan extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "isnan";
	}

	public Boolean apply(Double input) {
		if(null == input) {
			return false;
		}
		if(input.isNaN()) {
			return true;
		}
		return false;
	}
	
	public Boolean apply(String input) {
		if(null == input) {
			return false;
		}
		// The match is case-sensitive, so "nan" or " NaN" give false.
		if(input.equals("NaN")) {
			return true;
		}
		return false;
	}
	
}
