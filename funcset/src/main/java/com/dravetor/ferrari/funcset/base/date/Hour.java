/*
 * Returns the hour of day, 0 to 23, of a Joda DateTime in that DateTime's own zone, or null for
 * null input.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.funcset.BaseFuncMethod;

import org.joda.time.DateTime;

public class Hour extends BaseFuncMethod<Integer, DateTime> {

	@Override
	public String getMethodSignature() {
		return "hour";
	}

	@Override
	public Integer apply(DateTime param_1) {
		if(null == param_1) {
			return null;
		}
		return param_1.getHourOfDay();
	}

}
