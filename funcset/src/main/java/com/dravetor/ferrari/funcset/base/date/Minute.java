/*
 * Returns the minute of the hour, 0 to 59, of a Joda DateTime in that DateTime's own zone, or null
 * for null input.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.funcset.BaseFuncMethod;

import org.joda.time.DateTime;

public class Minute extends BaseFuncMethod<Integer, DateTime> {

	@Override
	public String getMethodSignature() {
		return "minute";
	}

	@Override
	public Integer apply(DateTime param_1) {
		if(null == param_1) {
			return null;
			
		}
		return param_1.getMinuteOfHour();
	}

}
