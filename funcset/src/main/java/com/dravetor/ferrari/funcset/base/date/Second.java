package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.funcset.BaseFuncMethod;

import org.joda.time.DateTime;

public class Second extends BaseFuncMethod<Integer, DateTime> {

	@Override
	public String getMethodSignature() {
		return "second";
	}

	@Override
	public Integer apply(DateTime param_1) {
		if(null == param_1) {
			return null;
		}
		// Range is 0 to 59; milliseconds are dropped.
		return param_1.getSecondOfMinute();
	}

}
