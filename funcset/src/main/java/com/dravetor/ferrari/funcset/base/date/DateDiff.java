/*
 * Computes whole-day differences between java.sql.Date values. It works on one pair or index by
 * index over two equal-length lists, and null inputs give null results.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class DateDiff extends BaseMethod {
	
	/**
	 * 86,400,000 milliseconds, which fits in an int.
	 */
	private static final int MILLIS_PERDAY = (1000*60*60*24);

	@Override
	public String getMethodSignature() {
		return "datediff";
	}

	public Long apply(Date param_1, Date param_2) {
		if(null == param_1 || null == param_2) {
			return null;
		}
		long diff = param_1.getTime() - param_2.getTime();
		// Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
		// Elapsed time is counted, not calendar boundaries.
		return diff/MILLIS_PERDAY;
	}
	
	public List<Long> apply(List<Date> param_1, List<Date> param_2) {
		if(null == param_1 || null == param_2) {
			return null;
		}
		
		if(param_1.size() != param_2.size()) {
			throw new IllegalArgumentException("Inconsistent size of param_1 and param_2.");
		}
		
		List<Long> res = new ArrayList<>();
		for(int i=0; i<param_1.size(); i++) {
			// A null element in either list yields a null entry rather than stopping the loop.
			res.add(apply(param_1.get(i), param_2.get(i)));
		}
		return res;
	}
	

}
