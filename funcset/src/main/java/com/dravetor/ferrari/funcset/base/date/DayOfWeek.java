/*
 * Returns the day of the week numbered 1 (Sunday) to 7 (Saturday) for a Joda DateTime or a
 * java.sql.Date, under "dayofweek" or the alias "weekday". Both overloads return null for null
 * input.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.sql.Date;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DayOfWeek extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "dayofweek";
	}
	
	@Override
	public String[] getAliasName() {
		return new String[] {"weekday"};
	}
	
	/*
	 * return range is [1-7], which refers to[sunday,monday, ... saturday]
	 */
	public Integer apply(DateTime dt) {
		if(null == dt) {
			return null;
		}
		// Joda numbers Monday 1 to Sunday 7, and mod 7 plus 1 shifts this to Sunday-first: Monday
		// 1 becomes 2, and Sunday 7 becomes 0 + 1 = 1.
		return dt.getDayOfWeek() % 7 + 1;
	}
	
	/*
	 * return range is [1-7], which refers to[sunday,monday, ... saturday]
	 */
	public Integer apply(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // The zone is set before the time so the field is read in the configured zone rather than
        // the JVM default.
        calendar.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        calendar.setTime(date);
        return  calendar.get(Calendar.DAY_OF_WEEK); // Sunday start from 1.
	}

}
