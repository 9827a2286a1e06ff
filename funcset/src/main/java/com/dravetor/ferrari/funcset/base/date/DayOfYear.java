/*
 * Returns the day of the year for a Joda DateTime, in its own zone, or for a java.sql.Date, in the
 * zone named by FeConfig; null input gives null.
 */
package com.dravetor.ferrari.funcset.base.date;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.sql.Date;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DayOfYear extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "dayofyear";
	}
	
	/*
	 * return range is [1...366]
	 */
	public Integer apply(DateTime dt) {
		if(null == dt) {
			return null;
		}
		return dt.getDayOfYear();
	}
	
	/*
	 * return range is [1...366]
	 */
	public Integer apply(Date dt) {
        if (dt == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Without this the Calendar would use the JVM default zone, and a date near midnight could
        // report the neighbouring day.
        calendar.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        calendar.setTime(dt);
        return  calendar.get(Calendar.DAY_OF_YEAR);
	}

}
