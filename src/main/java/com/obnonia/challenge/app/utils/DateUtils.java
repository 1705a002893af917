/*
 * Date helpers: a countdown split into days, hours, minutes and seconds, and date formatting
 * chosen by the current user's country and language.
 */
package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.User;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Splits the time left until expires into whole units. For example, 90061000 ms ahead gives 1
	 * day, 1 hour, 1 minute and 1 second.
	 */
	public static DateDiff getTimeTo(Date expires) {

		DateDiff df = new DateDiff();

		Calendar now = Calendar.getInstance();

		Calendar expires_cal = Calendar.getInstance();
		expires_cal.setTime(expires);

		// A date in the past makes diff negative, so every unit comes out zero or negative.
		long diff = expires.getTime() - now.getTime().getTime();

		long secs, mins, hours, days;

		secs = (diff / 1000) % 60;
		mins = (diff / (60 * 1000)) % 60;
		hours = (diff / (60 * 60 * 1000)) % 24;
		// Days are not wrapped, so a long span keeps its full count of days.
		days = (diff / (24 * 60 * 60 * 1000));

		df.setDays((int) days);
		df.setHours((int) hours);
		df.setMins((int) mins);
		df.setSecs((int) secs);

		return df;
	}

	/**
	 * Needs a loaded user. Canada uses the French formatter only for French and the EU2 one for
	 * any other language. Austria, Germany and the Netherlands use EU2, and every other country
	 * uses the default.
	 */
	public static String dateTimeFormatter(com.obnonia.challenge.app.model.Date dateCreated) {
		
		User user = ChallengeApp.userController.getUser();

		switch (user.getMainCountry()) {
		case CA:
			switch (user.getLanguage()) {
			case FR:
				return StringUtils.dateTimeFormatterFrench.format(dateCreated);
			case EN:
			default:
				return StringUtils.dateTimeFormatterEU2.format(dateCreated);
			}
		case AT:
		case DE:
		case NL:
			return StringUtils.dateTimeFormatterEU2.format(dateCreated);
		default:
			return StringUtils.dateTimeFormatter.format(dateCreated);
		}
		
	}
	
	/**
	 * Same choice of locale as dateTimeFormatter, applied to the date-only formatters, which are
	 * given the epoch milliseconds.
	 */
	public static String dateFormatter(Date time) {
		
		User user = ChallengeApp.userController.getUser();

		switch (user.getMainCountry()) {
		case CA:
			switch (user.getLanguage()) {
			case FR:
				return StringUtils.dateFormatterFrench.format(time.getTime());
			case EN:
			default:
				return StringUtils.dateFormatterEU2.format(time.getTime());
			}
		case AT:
		case DE:
		case NL:
			return StringUtils.dateFormatterEU2.format(time.getTime());
		default:
			return StringUtils.dateFormatter.format(time.getTime());
		}
		
	}
	
	/**
	 * Wraps epoch milliseconds in a Date so they take the same locale path.
	 */
	public static String dateFormatter(long time) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		
		return dateFormatter(cal.getTime());
		
	}

}
