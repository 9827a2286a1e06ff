/*
 * Extracts the day of the month from Joda DateTime or java.sql.Date values, and also maps that
 * over a list; it answers to "dayofmonth" and the alias "day". DateTime results use the DateTime's
 * own zone, while Date results use the zone named by FeConfig.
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

public class DayOfMonth extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "dayofmonth";
	}
	
	@Override
	public String[] getAliasName() {
		return new String[] {"day"};
	}

	public Integer apply(DateTime dt) {
		if(null == dt) {
			return null;
		}
		return dt.getDayOfMonth();
	}
	
	public Integer apply(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting the zone after setTime keeps the instant; the fields are computed in the
        // configured zone when read.
        calendar.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public List<Integer> apply(List dates) {
		if(null == dates) {
			return null;
		}
		List<Integer> res = new ArrayList<>();
		// Null elements keep their slot as null. Any other type, including a java.util.Date that
		// is not a java.sql.Date, is skipped, so the result can be shorter than the input.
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

}
