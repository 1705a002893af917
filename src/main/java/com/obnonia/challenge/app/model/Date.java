package com.obnonia.challenge.app.model;

import java.util.Calendar;

/**
 * A java.util.Date with calendar-day helpers. On the wire it is epoch seconds as a JSON number;
 * the parser handles it as a java.util.Date, so it carries no JSON fields of its own. Days are
 * counted in the device time zone.
 */
public class Date extends java.util.Date {

	/**
	 * 86,400,000 ms, the length of a day without a daylight saving change.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * No-arg constructor lets the parser instantiate; the value is the current time.
	 */
	public Date() {
		super();
	}

	/**
	 * Only the time value is copied; later changes to the argument do not reach this date.
	 */
	public Date(java.util.Date date) {
		super(date.getTime());
	}

	/**
	 * True when both dates fall on the same calendar day, whatever their time of day.
	 */
	public boolean isSameDay(Date other) {
		// Year and day of year are both compared, so the same date in different years does not
		// match.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(this);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(other);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Whole calendar days from other to this date, for example 0 on the same day and 1 for any
	 * time on the next day; negative when this date is on an earlier day.
	 */
	public int daysFrom(Date other) {
		// Rounding absorbs the 23 or 25 hour days of a daylight saving change.
		return (int) Math.round((startOfDay(this) - startOfDay(other)) / (double) DAY_MILLIS);
	}

	/**
	 * Midnight of the date's day in the device time zone, e.g. 14:30 becomes 00:00 of that day.
	 * Across a spring-forward day two midnights are 23 hours apart, 0.958 days, which daysFrom
	 * rounds to 1.
	 */
	private static long startOfDay(java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
