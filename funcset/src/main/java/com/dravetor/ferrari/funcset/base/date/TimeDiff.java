/*
 * Computes the difference in seconds between two Joda DateTime values, for one pair or index by
 * index over two equal-length lists. It also serves as the two-argument form of
 * TransformForMoreArgs.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.TransformForMoreArgs;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TimeDiff extends BaseMethod implements TransformForMoreArgs<DateTime, Long>{

	@Override
	public String getMethodSignature() {
		return "timediff";
	}

	public List<Long> apply(List<DateTime> param_1, List<DateTime> param_2) {
		if(null == param_1 || null == param_2) {
			return null;
		}
		
		// Mismatched lengths throw instead of pairing only part of the lists.
		if(param_1.size() != param_2.size()) {
			throw new IllegalArgumentException("Inconsistent size of param_1 and param_2.");
		}
		
		List<Long> res = new ArrayList<>();
		for(int i=0; i<param_1.size(); i++) {
			res.add(apply(param_1.get(i), param_2.get(i)));
		}
		return res;
	}

	/*
	 * return param_1 - param_2   unit is second
	 */
	@Override
	public Long apply(DateTime param_1, DateTime param_2) {
		if(null == param_1 || null == param_2) {
			return null;
		}
		// Each side is truncated to whole seconds before subtracting, so 2,500 ms minus 1,999 ms
		// gives 2 - 1 = 1, not 0.
		return param_1.getMillis()/1000L - param_2.getMillis()/1000L;
	}
	

}
