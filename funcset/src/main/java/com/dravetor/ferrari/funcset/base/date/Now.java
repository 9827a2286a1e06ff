/*
 * Returns the current instant as a Joda DateTime, callable as "now" or "current_timestamp".
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.method.BaseMethod;

import org.joda.time.DateTime;

public class Now extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "now";
	}
	
	@Override
	public String[] getAliasName() {
		return new String[] {"current_timestamp"};
	}
	
	public DateTime apply() {
		// The no-argument constructor uses Joda's default time zone.
		return new DateTime();
	}
	
}
