/*
 * Returns the month, 1 to 12, for a Joda DateTime or a java.sql.Date, or maps that over a list.
 * The list overload sends each element by its runtime type to the single-value overloads. Date
 * values are read in the zone named by FeConfig.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class Month extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "month";
	}

	public List<Integer> apply(List dates) {
		if(null == dates) {
			return null;
		}
		List<Integer> res = new ArrayList<>();
		// Null elements stay as null entries. Elements of any other type, such as a java.util.Date
		// that is not a java.sql.Date, are dropped, which shifts later results left.
		for(Object date : dates) {
			if(null == date) {
				res.add(null);
			} else if(date instanceof DateTime) {
				res.add(apply((DateTime)date));
			} else if(date instanceof Date) {
				res.add(apply((Date)date));
			}
		}
		return res;
	}
	
	/*
	 * return range is [1-12], which stands for month [January - December]
	 */
	public Integer apply(DateTime dateTime) {
		if(null == dateTime) {
			return null;
		}
		return dateTime.getMonthOfYear();
	}
	
	/*
	 * return range is [1-12], which stands for month [January - December]
	 */
	public Integer apply(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so March is 2 and the +1 gives 3, matching the Joda
        // numbering above.
        return calendar.get(Calendar.MONTH) + 1;
	}

}
