/*
 * Returns the calendar year of a Joda DateTime, taken in its own zone, or of a java.sql.Date,
 * taken in the zone named by FeConfig. It also maps either over a list, with nulls preserved.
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

public class Year extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "year";
	}

	
	public List<Integer> apply(List dates) {
		if(null == dates) {
			return null;
		}
		List<Integer> res = new ArrayList<>();
		// Elements are handled by runtime type. Those that are neither DateTime nor java.sql.Date
		// add no entry, so output positions can drift from input positions.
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
	
	public Integer apply(DateTime dateTime) {
		if(null == dateTime) {
			return null;
		}
		return dateTime.getYear();
	}
	
	public Integer apply(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // The zone decides the year around New Year: an instant just after midnight on 1 January
        // in one zone can still be 31 December in another.
        calendar.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
	}

}
