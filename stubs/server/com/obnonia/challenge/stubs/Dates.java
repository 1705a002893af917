package com.obnonia.challenge.stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Part of the stub server standing in for the app's outside servers: the date forms those servers
 * use (epoch seconds in the /api family, yyyy-MM-dd'T'HH:mm:ss text in the plain family).
 */
final class Dates {

	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private Dates() {
	}

	static String format(long seconds) {
		return new SimpleDateFormat(PATTERN, Locale.US).format(new java.util.Date(seconds * 1000));
	}

	static long startOfDay(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/**
	 * Reads a date sent by the app: epoch seconds or milliseconds, or yyyy-MM-dd'T'HH:mm:ss (a
	 * date-only yyyy-MM-dd also works); the default when absent or unreadable.
	 */
	static long parse(String value, long def) {
		if (value == null || value.trim().isEmpty()) {
			return def;
		}
		String v = value.trim();
		try {
			double n = Double.parseDouble(v);
			return n > 1e11 ? (long) (n / 1000) : (long) n;
		} catch (NumberFormatException e) {
			// not a number
		}
		for (String pattern : new String[] { PATTERN, "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(v).getTime() / 1000;
			} catch (ParseException e) {
				// next pattern
			}
		}
		try {
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(v).getTime() / 1000;
		} catch (ParseException e) {
			return def;
		}
	}
}
