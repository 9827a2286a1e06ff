/*
 * Returns the current instant as a java.sql.Date under the "current_date" signature.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.sql.Date;

public class CurrentDate extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "current_date";
	}


	public Date apply() {
		// Keeps the full millisecond instant; the time of day is not cleared.
		return new Date(System.currentTimeMillis());
	}

	
}
